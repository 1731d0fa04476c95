package com.ixsarex.common.udp;

import java.net.DatagramPacket;

/**
 * DatagramPacket的辅助类。
 * 
 */
public final class DatagramUtil {
	
	private DatagramUtil() {
		
	}
	
	/**
	 * The packet's data as text, only its received length.
	 */
	public static String toString(DatagramPacket dp) {
		return new String(dp.getData(), dp.getOffset(), dp.getLength());
	}
}
