/*
 * Sample Codeable used by the UDP tests: encode writes x then y as 2-byte fields, and decode reads
 * them back at the same offsets. Each returns the offset just past the 4 bytes, which getLength
 * must match.
 */
package com.ixsarex.common.udp.vo;

import com.ixsarex.common.udp.service.Codeable;
import com.ixsarex.common.udp.util.TagUtil;
import com.ixsarex.common.udp.util.UdpMessageUtil;
import com.ixsarex.common.utils.ByteArrayUtil;

/**
 * A Codeable parameter as a caller writes one: two 2-byte numbers.
 */
public class PointParam implements Codeable {
	/**
	 * Tag that the parser maps to this class once register has run.
	 */
	public static final int TAG = 0x0101;

	public int x;

	public int y;

	/**
	 * Leaves x and y at 0 until decode fills them.
	 */
	public PointParam() {
	}

	public PointParam(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Registers this class as the only Codeable, under TAG.
	 */
	public static void register() throws Exception {
		TagUtil.getInstance().clear();
		// Registered by class name, not by instance.
		TagUtil.getInstance().registerCodeable(TAG, PointParam.class.getName());
	}

	public int encode(byte[] buffer, int offset) {
		// Values above 65535 don't fit the 2-byte field; the codec test round-trips 65535 as the
		// largest.
		UdpMessageUtil.putInt(buffer, offset, x, 2);
		UdpMessageUtil.putInt(buffer, offset + 2, y, 2);
		return offset + 4;
	}

	public int decode(byte[] buffer, int offset) {
		x = ByteArrayUtil.toInt(buffer, offset, 2);
		y = ByteArrayUtil.toInt(buffer, offset + 2, 2);
		return offset + 4;
	}

	public int getLength() {
		return 4;
	}

	public String toString() {
		return x + "," + y;
	}
}
