package com.ixsarex.common.udp;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.BlockingQueue;

/**
 * UDP发送和接收处理中心。
 * 
 */
public interface UdpServer {
	/**
	 * 启动。
	 */
	public void start() throws Exception;
	
	/**
	 * 停止。
	 */
	public void shutdown() throws Exception;
	
	/**
	 * UDP服务的侦听端口。
	 */
	public int getPort();
	
	/**
	 * 设置过滤器。
	 */
	public void setUdpFilter(UdpFilter udpFilter);
	
	/**
	 * 获取过滤器。
	 */
	public UdpFilter getUdpFilter();
	
	/**
	 * 返回接收队列。
	 */
	public BlockingQueue getReceiveQueue();
	
	/**
	 * 发送UDP消息。
	 */ 
	public void send(InetAddress inetAddress, int port, byte[] message) throws Exception;
	
	/**
	 * 发送UDP消息。
	 */
	public void send(List<UdpAddress> udpAddressList, byte[] message) throws Exception;
	
	/**
	 * 接收的消息总数。
	 */
	public long getReceivedMsgNum();
	
	/**
	 * 获取UDP消息日志实现。
	 */
	public UdpMessageLogger getUdpMessageLogger();
	
	/**
	 * 设置UDP消息日志实现。
	 */
	public void setUdpMessageLogger(UdpMessageLogger udpMessageLogger);
}
