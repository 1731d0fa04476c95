package com.ixsarex.dnss.framework.necomm;

import EDU.oswego.cs.dl.util.concurrent.TimeoutException;

import com.ixsarex.common.queue.BlockingQueue;
import com.ixsarex.dnss.common.exception.DeviceOfflineException;
import com.ixsarex.dnss.common.exception.UnconnectedException;

/**
 * 网元消息发送代理 of a module: sends messages to devices and hands back their replies.
 */
public interface SendMsgProxy {

    /**
     * Sends the message; every reply with its sequence goes to receiveQueue until
     * unregisterFromCache is called with that sequence.
     */
    public void sendNeMsg(NEMessage msg, BlockingQueue receiveQueue) throws UnconnectedException,
            DeviceOfflineException;

    /**
     * Sends the message and waits at most timeoutMs for its reply.
     */
    public NEMessage sendNeMsg(int timeoutMs, NEMessage msg) throws UnconnectedException,
            TimeoutException, DeviceOfflineException;

    public void unregisterFromCache(Object sequence);
}
