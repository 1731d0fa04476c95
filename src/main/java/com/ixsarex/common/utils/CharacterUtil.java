/*
 * Tests a character for being a hex digit by ASCII ranges: 0-9, A-F and a-f.
 */
package com.ixsarex.common.utils;

/**
 * 字符转换的辅助类
 *
 */
public final class CharacterUtil {
	
	private CharacterUtil() {
		
	}
	
	/**
	 * 判断字符是否为一个十六进制数字
	 */
	public static boolean isHexDigit(char ch) {
		return ((ch > '/') && (ch < ':')) 
				|| ((ch > '@') && (ch < 'G'))
				|| ((ch > '`') && (ch < 'g'));
	}

}
