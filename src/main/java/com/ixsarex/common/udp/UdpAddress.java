/*
 * Holds a UDP destination as a port plus both a textual ip and an InetAddress, and keeps the two
 * in step. Setting the InetAddress derives dotted text from its raw bytes, and setting the text
 * resolves it. Equality and hashing use the ip text and the port.
 */
package com.ixsarex.common.udp;

import com.ixsarex.common.utils.HashCodeGenerator;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * UDP地址。
 * 
 */
public class UdpAddress {
	private String ip;
	private int port;
	
	private InetAddress inetAddress;

	public UdpAddress() {
		
	}

	public UdpAddress(String ip, int port) {
		setIp(ip);
		setPort(port);
	}
	
	public UdpAddress(InetAddress inetAddress, int port) {
		setInetAddress(inetAddress);
		setPort(port);
	}
	
	public InetAddress getInetAddress() {
		return inetAddress;
	}

	public void setInetAddress(InetAddress inetAddress) {
		this.inetAddress = inetAddress;
		
		// dotted form of the raw address bytes
		StringBuffer ipBuf = new StringBuffer();
        // Masking with 255 maps each signed byte into 0..255, so a byte of -1 prints as 255. An
        // IPv6 address gives sixteen numbers in the same way.
        byte[] bytes = inetAddress.getAddress();
        for (int i=0; i<bytes.length; i++) {
        	int num = bytes[i] & 255;
        	ipBuf.append(num).append(".");
        }
        // Removes the dot appended after the last number.
        ipBuf.deleteCharAt(ipBuf.length() - 1);
		
        this.ip = ipBuf.toString();
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getIp() {
		return ip;
	}

	/**
	 * 如果未指定正确的IP地址，解析InetAddress则为null，可能produce UnknownHostException。
	 */
	public void setIp(String ip) {
		this.ip = ip;
		// A name that cannot be resolved leaves inetAddress as it was, null on a new object, while
		// ip keeps the given text.
		try {
			inetAddress = InetAddress.getByName(ip);
		} catch (UnknownHostException e) {
			
		}
	}

	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof UdpAddress)) {
			return false;
		}
		UdpAddress another = (UdpAddress)obj;
		boolean isEqual = false;
		try {
			// Any exception here, such as a null ip on the other object, leaves the result false.
			isEqual = another.getIp().equals(getIp()) && another.getPort() == getPort();
		} catch (Exception e) {
		}		
		return isEqual;
	}
	
	public int hashCode() {
		int hashCode = 17;
		hashCode = 37 * hashCode + HashCodeGenerator.generate(ip);
		hashCode = 37 * hashCode + HashCodeGenerator.generate(port);
		return hashCode;
	}
	
	/**
	 * Resolves a literal address and passes it through setInetAddress; output appears only if that
	 * fails.
	 */
	public static void main(String[] args) {
		UdpAddress addr = new UdpAddress();
		try {
			InetAddress inetAddress = InetAddress.getByName("172.16.2.27");
			addr.setInetAddress(inetAddress);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
