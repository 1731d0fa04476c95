/*
 * Detects Windows by a case-insensitive prefix of the os.name system property.
 */
package com.ixsarex.common.utils;

/**
 * 操作系统平台的辅助类
 *
 */
public final class PlatformUtil {

	private PlatformUtil() {

	}

	public static boolean isWindowsPlatform() {
		return System.getProperty("os.name").toLowerCase().startsWith("windows");
	}
}
