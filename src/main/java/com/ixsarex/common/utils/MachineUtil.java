/*
 * Reads this machine's network hardware addresses through a native library and compares them with
 * a given address. Both public methods call the native getLocalMacAddress and cast its list
 * entries to byte[]; checkMacAddress compares each entry byte for byte using isEqual.
 */
package com.ixsarex.common.utils;

import java.util.Iterator;
import java.util.List;

public class MachineUtil {
	// 动态链接库
	static {
		// loadLibrary maps the name to a platform file such as MacUtil.dll or libMacUtil.so on
		// java.library.path; if it is not found, class initialization fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("MacUtil");
	}

	/**
	 * 调用动态链接库的本地方法获取本机网卡物理地址（MAC地址）
	 */
	public static native List getLocalMacAddress();

	/**
	 * 获取本机网卡物理地址
	 */
	public static byte[] getMacAddress() {
		// Six zero bytes are returned when the native call gives null, while an empty list makes
		// get(0) throw.
		byte[] b = new byte[6];
		List localMacAddressList = MachineUtil.getLocalMacAddress();
		if (localMacAddressList != null) {
			b = (byte[]) localMacAddressList.get(0);
		}
		return b;
	}

	/**
	 * 检查网卡物理地址
	 */
	public static boolean checkMacAddress(byte[] macAddress) {
		List localMacAddressList = MachineUtil.getLocalMacAddress();
		if (localMacAddressList != null) {
			Iterator localMacAddressIterator = localMacAddressList.iterator();
			while (localMacAddressIterator.hasNext()) {
				byte[] localMacAddress = (byte[]) localMacAddressIterator
						.next();
				if (isEqual(localMacAddress, macAddress)) {
					return true;
				}
			}
		}
		return false;
	}

	/** 判断两个字节数组是否相等 */
	private static boolean isEqual(byte[] b1, byte[] b2) {
		if (b1 == null || b2 == null || b1.length != b2.length) {
			return false;
		}
		for (int i = 0; i < b1.length; i++) {
			if (b1[i] != b2[i]) {
				return false;
			}
		}
		return true;
	}

}
