/*
 * Builds a registry from method name to Function out of an object's public methods, keyed by name
 * alone. Overloads, and the same name coming from a second object, therefore clash. The
 * one-argument addFunctions uses the default filter.
 */
package com.ixsarex.common.util;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;

/**
 * 方法提取器
 */
public class FunctionMap {
	private Map functionMap = new Hashtable();

	public FunctionMap() {
	}

	public void addFunctions(Object obj) throws Exception {
		addFunctions(obj, new DefaultFunctionFilter());
	}

	public void addFunctions(Object obj, FunctionFilter filter) throws Exception {
		Class c = obj.getClass();
		Method[] methods = c.getMethods();
		Function function = null;
		for (int i = 0; i < methods.length; i++) {
			String methodName = methods[i].getName();
			if (filter.accept(methodName)) {
				// A repeated name throws before the put. The entry already registered stays, and
				// so do the methods added earlier in this loop.
				if (functionMap.containsKey(methodName)) {
					throw new Exception("Function name already exist,name="
							+ methodName);
				} else {
					function = new Function(obj, methods[i]);
					functionMap.put(methodName, function);
				}
			}
		}
	}

	/**
	 * Returns null for an unknown name.
	 */
	public Function get(String name) {
		return (Function) functionMap.get(name);
	}
	
	
	private class DefaultFunctionFilter implements FunctionFilter {

		// Object's own methods, the overloaded wait among them, are left out.
		public boolean accept(String functionName) {
			Method[] objectMethods = Object.class.getMethods();
			for (int i = 0; i < objectMethods.length; i++) {
				if (objectMethods[i].getName().equals(functionName)) {
					return false;
				}
			}
			return true;
		}
	}
}
