package com.ixsarex.common.util;

/**
 * 方法过滤器接口
 *
 */
public interface FunctionFilter {
	/**
	 * 方法是否通过过滤器
	 * @param functionName
	 * @return true 表示通过
	 */
	public boolean accept(String functionName);
}
