package com.ixsarex.dnss.framework.biz;

/**
 * 客户端通道 of a module: delivers notifications to the connected clients.
 */
public interface ClientChannel {

    public void sendNotification(DNSSNotification notification);
}
