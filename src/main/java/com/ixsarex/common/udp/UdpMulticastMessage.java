/*
 * Holder pairing one byte payload with the list of UDP addresses it is sent to; both are stored
 * and returned as given, with no copy or check.
 */
package com.ixsarex.common.udp;

import java.util.List;

/**
 * 发送给一组UdpAddress的同一个消息。
 * 
 */
public class UdpMulticastMessage {
	private List<UdpAddress> udpAddressList;
	
	private byte[] message;

	public List<UdpAddress> getUdpAddressList() {
		return udpAddressList;
	}

	public void setUdpAddressList(List<UdpAddress> udpAddressList) {
		this.udpAddressList = udpAddressList;
	}

	public byte[] getMessage() {
		return message;
	}

	public void setMessage(byte[] message) {
		this.message = message;
	}
}
