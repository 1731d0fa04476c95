package com.ixsarex.common.udp;

import java.net.DatagramPacket;

/**
 * UDP消息日志接口。
 * 
 */
public interface UdpMessageLogger {
	/**
	 * 记录发送的UDP消息。
	 */
	public void logSentMessage(DatagramPacket dp);
	
	/**
	 * 记录接收的UDP消息。
	 */
	public void logReceivedMessage(DatagramPacket dp);
}
