/*
 * Checked exception signalling that a device is offline; the no-argument form supplies a fixed
 * message.
 */
package com.ixsarex.dnss.common.exception;

/**
 * 设备离线异常
 * 
 */
public class DeviceOfflineException extends Exception {

	public DeviceOfflineException() {
		super("device is offline,cann't send msg!");
	}

	public DeviceOfflineException(String name) {
		super(name);
	}

}
