package com.ixsarex.common.utils;

/**
 * 字节数组的辅助类
 *
 */
public class ByteArrayUtil {

	/**
	 * Reads len bytes from offset as an unsigned big-endian value: 0x01 0x02 gives 258.
	 */
	public static int toInt(byte[] buf, int offset, int len) {
		int value = 0;
		for (int i = 0; i < len; i++) {
			value = (value << 8) | (buf[offset + i] & 0xFF);
		}
		return value;
	}
}
