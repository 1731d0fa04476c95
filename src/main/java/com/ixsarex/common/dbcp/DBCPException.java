/*
 * Checked exception that carries only a message and no cause.
 */
package com.ixsarex.common.dbcp;

/**
 * 数据源配置或获取失败时抛出的异常
 */
public class DBCPException extends Exception {

	public DBCPException(String message) {
		super(message);
	}
}
