/*
 * Pairs a reflected Method with the object it is called on, so a caller can invoke it with
 * arguments alone; toString gives the bare method name.
 */
package com.ixsarex.common.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Function {
	private Method method;
	private Object object;
	
	public Function(Object obj, Method method) {
		this.object = obj;
		this.method = method; 
	}
	
	public void invoke(Object[] args) throws InvocationTargetException,
			IllegalAccessException {
		method.invoke(object, args);
	}
	/**
	 * 获取方法名,不包括参数
	 */
	public String toString() {
		return method.getName();
	}
}
