/*
 * Counts connector events in plain long fields, one increment per callback, ignoring data lengths
 * and packets. toString reports the flag and counters one per line using the platform line
 * separator.
 */
package com.ixsarex.common.udp.transport;

import com.ixsarex.common.udp.vo.UdpPacket;

import java.util.Map;

public class DiagInterfaceImpl implements DiagInterface {

	/**
	 * Stored and reported only; it does not gate any counting here.
	 */
	private boolean flag;

	private long sendMsgnum;// 正常发送消息数

	private long receiveMsgnum;// 正常接受消息数

	private long discardSendMsgnum;

	private long discardReceiveMsgnum;

	private long resendNum;

	public boolean getDiagFlag() {
		return flag;
	}

	public void notifMsgSend(int datalen) {
		sendMsgnum++;
	}

	/**
	 * One increment per dropped partial message, however many parts it held.
	 */
	public void notifyDiscardAssembleMsg(Map<MsgKey, UdpPacket> discardmap) {
		discardReceiveMsgnum++;

	}

	public void notifyDiscardReceivedMsg(UdpPacket udppacket) {

	}

	public void notifyDiscardResendMsg(MsgKey msgkey, UdpPacket udpPacket) {
		discardSendMsgnum++;

	}

	public void notifyMsgReceive(int datalen) {
		receiveMsgnum++;

	}

	public void notifyResend(MsgKey msgkey, UdpPacket udpPacket) {
		resendNum++;
	}

	public void setDiagFlag(boolean flag) {
		this.flag = flag;

	}

	@Override
	public String toString() {
		StringBuilder strbuilder = new StringBuilder();
		strbuilder.append("flag=" + flag
				+ System.getProperty("line.separator"));
		strbuilder.append("sendMsgnum=" + sendMsgnum
				+ System.getProperty("line.separator"));
		strbuilder.append("receiveMsgnum=" + receiveMsgnum
				+ System.getProperty("line.separator"));
		strbuilder.append("discardSendMsgnum=" + discardSendMsgnum
				+ System.getProperty("line.separator"));
		strbuilder.append("discardSendMsgnum=" + discardSendMsgnum
				+ System.getProperty("line.separator"));
		strbuilder.append("discardReceiveMsgnum=" + discardReceiveMsgnum
				+ System.getProperty("line.separator"));
		strbuilder.append("resendNum=" + resendNum
				+ System.getProperty("line.separator"));
		return strbuilder.toString();
	}
}
