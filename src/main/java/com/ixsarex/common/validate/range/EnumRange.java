/*
 * Checks a string against a fixed array of allowed values by a linear scan with equals; a null
 * value is never allowed, and the array is kept as passed, not copied.
 */
package com.ixsarex.common.validate.range;

/**
 * Range of allowed values, compared case-sensitively. toString is computed once and cached.
 */
public class EnumRange {
    private final String[] values;

    private String toString = null;

    public EnumRange(String[] values) {
        this.values = values;
    }

    /**
     * 判断某值是否为取定值之一
     */
    public boolean containsEnumValue(String value) {
        if(value == null) {
            return false;
        }
        for(int i = 0; i < values.length; i++) {
            if(value.equals(values[i])) {
                return true;
            }
        }
        return false;
    }

    public String toString() {
        // The text is built on the first call and reused after that: values {"a","b"} give
        // "[a,b]", and an empty array gives "[]".
        if(toString == null) {
            StringBuffer buf = new StringBuffer(32);
            buf.append("[");
            for(int i = 0; i < values.length; i++) {
                if(i > 0) {
                    buf.append(",");
                }
                buf.append(values[i]);
            }
            buf.append("]");
            toString = buf.toString();
        }
        return toString;
    }
}
