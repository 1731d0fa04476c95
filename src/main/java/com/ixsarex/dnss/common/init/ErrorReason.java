/*
 * Localized message strings, read once when the class is initialized from the DNSSConfig resource
 * bundle; each field holds the text under the key shown. The fields are static and not final, so
 * every user shares one copy. A missing key makes getString throw, which fails the class
 * initialization. DEVICE_INITIALIZATION and FAILED_CONNECT_DEVICE are read from keys with a
 * DEVICE_INIT_ prefix. Callers use them as MessageFormat patterns with the device SN as the sole
 * argument.
 */
package com.ixsarex.dnss.common.init;

import com.ixsarex.dnss.framework.biz.DNSSConfig;

/**
 * 封装ErrorReason类
 */
public class ErrorReason {
	
	/**
	 * 前端不能处理请求
	 */
	public static String REASON_CANNOT_PROCESS = DNSSConfig.getInstance()
		.getResourceBundle().getString("REASON_CANNOT_PROCESS");
	
	/**
	 * 装置初始化中
	 */
	public static String DEVICE_INITIALIZATION = DNSSConfig.getInstance()
		.getResourceBundle().getString("DEVICE_INIT_INITIALIZATION");
	
	/**
	 * IE连接不上装置
	 */
	public static String FAILED_CONNECT_DEVICE = DNSSConfig.getInstance()
		.getResourceBundle().getString("DEVICE_INIT_FAILED_CONNECT");
	
	public static String REASON_DB_ERROR = DNSSConfig.getInstance()
		.getResourceBundle().getString("REASON_DB_ERROR");

	public static String SUCCESS = DNSSConfig.getInstance()
		.getResourceBundle().getString("SUCCESS");

	public static String FAIL = DNSSConfig.getInstance()
		.getResourceBundle().getString("FAIL");

	public static String UNFINISH = DNSSConfig.getInstance()
		.getResourceBundle().getString("UNFINISH");
	
	public static String NODATA = DNSSConfig.getInstance()
	.getResourceBundle().getString("NODATA");

	public static String REASON_NECESSARY_ITEM_ERROR = DNSSConfig
		.getInstance().getResourceBundle().getString(
			"REASON_NECESSARY_ITEM_ERROR");

	public static String REASON_NETWORK_ERROR = DNSSConfig.getInstance()
		.getResourceBundle().getString("REASON_NETWORK_ERROR");

	public static String REASON_INIT_EXCEPTION = DNSSConfig.getInstance()
		.getResourceBundle().getString("REASON_INIT_EXCEPTION");

	public static String REASON_DEVICEFAIL_OR_TIMEOUT = DNSSConfig
		.getInstance().getResourceBundle().getString(
			"REASON_DEVICEFAIL_OR_TIMEOUT");
	
	public static String REASON_CONNECTION_BREAK = DNSSConfig
	.getInstance().getResourceBundle().getString(
			"REASON_CONNECTION_BREAK");
}
