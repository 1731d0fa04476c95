/*
 * Converts IPv4 addresses between dotted strings, 4-byte arrays and 32-bit numbers, checks dotted
 * strings, and formats longs as fixed-width hex. The string-to-number paths parse each dotted part
 * separately, and the number-to-string paths shift out the octets from high to low.
 */
package com.ixsarex.common.util;

/**
 * 字符串操作辅助类
 *
 */
public class ConvertUtil {
	public static byte[] toBytesIgnoringDot(String ip) {
		byte result[] = new byte[4];
		if (ip == null || ip.length() < 7) return result;
		int startPos = 0;
		int dotPos = -1;
		for (int i = 0; i < 3; i++) {
			dotPos = ip.indexOf('.', startPos);
			result[i] = (byte) Integer.parseInt(ip.substring(startPos, dotPos));
			startPos = dotPos + 1;
		}
		result[3] = (byte) Integer.parseInt(ip.substring(startPos));
		return result;
	}
	
	public static String toIPString(byte[] ip) {
		return toIPString(ip, 0);
		
	}
	/**
	 * Masks each byte with 0xff so that values above 127 print unsigned; for example, byte -64
	 * prints as 192. Reads four bytes starting at offset.
	 */
	public static String toIPString(byte[] array, int offset) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < 3; i++) {
			buf.append(array[i + offset] & 0xff);
			buf.append('.');
		}
		buf.append(array[3 + offset] & 0xff);
		return buf.toString();
	}

	/**
	 * Rejects short input, then parses the dot-separated parts again as ints and checks that each
	 * lies in 0..255.
	 */
	public static boolean check(String ip) {
		if (ip == null || ip.trim().length() < 7) {
			return false;
		} else {
			byte[] ipByte = ConvertUtil.toBytesIgnoringDot(ip);
			if (ipByte.length < 4) {
				return false;
			}
			// Each part is read as written: the byte cast has already wrapped a part over 255.
			String[] parts = ip.split("\\.");
			for (int i = 0; i < ipByte.length; i++) {
				int temp = Integer.parseInt(parts[i]);
				if (temp > 255 || temp < 0) {
					return false;
				}

			}
		}
		return true;
	}


	/**
	 * 将 Integer 类型数据转为 String 类型的 IP字符串
	 * 
	 * @param value
	 *            Integer 数据
	 * @return String 类型的 IP字符串
	 */
	public static String integerToIp(Integer value) {
		long ipValue = 0;
		if (value != null) {
			ipValue = value.longValue();
		}
		return longToIp(ipValue);
	}

	/**
	 * 将 Long 类型数据转为 IP字符串
	 * 
	 * @param ip
	 *            ip 数据
	 * @return 字符串形式IP
	 */

	public static String longToIp(Long ip) {
		long ipValue = 0;
		if (ip != null) {
			ipValue = ip.longValue();
		}
		return longToIp(ipValue);
	}
	public static String longToIp(long ip) {
		StringBuffer ret = new StringBuffer();
		long temp = 0;

		temp = (ip >> 24) & 0xff;
		ret.append(temp).append(".");

		temp = (ip >> 16) & 0xff;
		ret.append(temp).append(".");

		temp = (ip >> 8) & 0xff;
		ret.append(temp).append(".");

		temp = (ip) & 0xff;
		ret.append(temp);

		return ret.toString();
	}


	/**
	 * 将Ip地址Char类型转换为 Long类型
	 * 
	 * @param ip
	 *            字符串类型 IP地址
	 * @return 长整型 IP地址
	 */
	public static long ipToLong(String ip) {
		if (ip == null) {
			return 0;
		}
		String[] temp = ip.trim().split("\\.");
		if (temp.length != 4) {
			return 0;
		}
		long ret = 0;
		try {
			for (int i = 0; i < temp.length; i++) {
				ret += Long.parseLong(temp[i]) << ((3 - i) * 8);
			}
		} catch (Exception ex) {
			return 0;
		}
		return ret;
	}


	/**
	 * 把一个long型数字转换成16进制字符串，长度小于length时在前面补0，超过时截取前length位
	 * 
	 * @param value
	 *            整形值
	 * @param length
	 *            16进制区域宽度，一字节为2
	 * @return 16进制字符串
	 */
	public static String convertLong2HexString(long value, int length) {
		// A negative value has 16 hex digits, so with length 8 only its top 8 digits remain.
		// Example: value 255 with length 4 gives "00ff".
		String ret = Long.toHexString(value);
		if (ret.length() >= length)
			return ret.substring(0, length);

		StringBuffer buf = new StringBuffer(Long.toHexString(value));
		while (buf.length() < length)
			buf.insert(0, "0");
		return buf.toString();
	}
}
