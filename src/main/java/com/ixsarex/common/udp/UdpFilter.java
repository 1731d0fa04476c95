package com.ixsarex.common.udp;

import java.net.DatagramPacket;

/**
 * UDP包过滤器。
 * 
 */
public interface UdpFilter {
	/**
	 * 过滤DatagramPacket，不符合条件的UdpPacket不放入接收队列。
	 * @param dp
	 * @return true - 拒绝，false - 允许。
	 */
	public boolean filter(DatagramPacket dp); 
}
