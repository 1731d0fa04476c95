/*
 * Contract for the transport: lifecycle, splitting sends with optional ACK retries, the queue that
 * receives whole messages, and the diagnostics hook.
 */
package com.ixsarex.common.udp.transport;

import com.ixsarex.common.udp.vo.UdpPacket;

import java.util.concurrent.BlockingQueue;

public interface UdpConnector {
	// 启动服务器
	public void start() throws Exception;

	// 关闭服务器
	public void stop() throws Exception;

	// 发送消息，retryTime:ack超时重发次数
	public void sendMsgWithRetry(UdpPacket udppacket, int retryTime)
			throws Exception;

	public void setUplayerReceiveQueue(
			BlockingQueue<UdpPacket> uplayerReceiveQueue);

	public BlockingQueue getUplayerReceiveQueue();

	public DiagInterface getDiagInterface();

	public void setDiagInterface(DiagInterface diagInterface);

}
