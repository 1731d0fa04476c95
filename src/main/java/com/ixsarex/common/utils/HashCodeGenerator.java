/*
 * Hash codes for key values: a string gives its own hashCode and an int is returned as it is, so
 * generate(7) is 7.
 */
package com.ixsarex.common.utils;

/**
 * 生成hashCode的辅助类
 *
 */
public final class HashCodeGenerator {

	private HashCodeGenerator() {

	}

	/**
	 * A null string gives 0.
	 */
	public static int generate(String value) {
		return (value == null) ? 0 : value.hashCode();
	}

	public static int generate(int value) {
		return value;
	}
}
