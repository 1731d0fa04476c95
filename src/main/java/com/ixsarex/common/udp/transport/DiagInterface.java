/*
 * Callbacks the connector calls on sends, receives, resends and discarded messages, plus a flag
 * accessor that the connector never reads.
 */
package com.ixsarex.common.udp.transport;

import com.ixsarex.common.udp.vo.UdpPacket;

import java.util.Map;

public interface DiagInterface {

	public void setDiagFlag(boolean flag);

	public boolean getDiagFlag();

	/**
	 * 通知重发消息
	 * 
	 */
	public void notifyResend(MsgKey msgkey, UdpPacket udpPacket);

	/**
	 * 通知丢弃重发消息
	 * 
	 */
	public void notifyDiscardResendMsg(MsgKey msgkey, UdpPacket udpPacket);

	/**
	 * Receives the parts collected for a partial message dropped after the assemble timeout.
	 */
	public void notifyDiscardAssembleMsg(Map<MsgKey, UdpPacket> discardmap);

	public void notifMsgSend(int datalen);

	public void notifyMsgReceive(int datalen);

	public void notifyDiscardReceivedMsg(UdpPacket udppacket);
}
