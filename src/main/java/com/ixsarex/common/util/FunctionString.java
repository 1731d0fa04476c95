/*
 * Formats a long as lowercase hex, left-padded with zeros to at least eight digits.
 */
package com.ixsarex.common.util;

public class FunctionString {
	public static String uidToHexString(long anUid) {
		String suid = Long.toHexString(anUid);
		for (int len = suid.length(); len < 8; len++) {
			suid = "0" + suid;
		}
		return suid;	
	}
}
