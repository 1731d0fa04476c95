/*
 * Immutable interval of doubles whose two ends are each inclusive or exclusive, used to test
 * whether a value falls inside it. The constructor normalises the bounds so min never exceeds max,
 * and every other method only reads those four final fields. toString and hashCode are computed on
 * first call and cached in two mutable fields, which works because the values they derive from
 * never change.
 */
package com.ixsarex.common.validate.range;

public class DoubleRange {
    private final double min;

    private final boolean includeMin;

    private final double max;

    private final boolean includeMax;

    private String toString = null;

    /**
     * Cache for hashCode; 0 means not yet computed, so a hash that happens to come out 0 is
     * recomputed on every call.
     */
    private int hashCode = 0;

    public DoubleRange(double min, boolean includeMin, double max, boolean includeMax) {
        if(Double.isNaN(min) || Double.isNaN(max)) {
            throw new IllegalArgumentException("The numbers must not be NaN");
        }

        // Reversed bounds are swapped together with their flags: (5, true, 1, false) becomes min 1
        // exclusive, max 5 inclusive.
        if(max < min) {
            this.min = max;
            this.includeMin = includeMax;
            this.max = min;
            this.includeMax = includeMin;
        } else {
            this.min = min;
            this.includeMin = includeMin;
            this.max = max;
            this.includeMax = includeMax;
        }

    }

    public DoubleRange(double number) {
        this(number, true, number, true);
    }

    /**
     * 判断某数值是否在范围内
     */
    public boolean containsDouble(double value) {
        // Infinite bounds are accepted, and a NaN argument fails every comparison below, so
        // containsDouble(NaN) returns false in all four branches.
        if(includeMin && includeMax) {
            return value >= min && value <= max;
        }
        if(!includeMin && !includeMax) {
            return value > min && value < max;
        }
        if(!includeMin && includeMax) {
            return value > min && value <= max;
        }
        return value >= min && value < max;
    }

    /**获取最大值*/
    public double getMaximumDouble() {
        return this.max;
    }

    /**获取最小值*/
    public double getMinimumDouble() {
        return this.min;
    }

    /**是否包含最大值*/
    public boolean isIncludeMaxDouble() {
        return this.includeMax;
    }

    /**是否包含最小值*/
    public boolean isIncludeMinDouble() {
        return this.includeMin;
    }

    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }
        if(!(obj instanceof DoubleRange)) {
            return false;
        }
        DoubleRange range = (DoubleRange) obj;
        // Bit patterns are compared rather than values, so -0.0 and 0.0 make different bounds here
        // although containsDouble treats them alike.
        return Double.doubleToLongBits(min) == Double.doubleToLongBits(range.min) &&
            includeMin == range.includeMin &&
            Double.doubleToLongBits(max) == Double.doubleToLongBits(range.max) &&
            includeMax == range.includeMax;
    }

    public int hashCode() {
        if(hashCode == 0) {
            hashCode = 17;
            // Class does not override hashCode, so this term is an identity hash that can differ
            // between JVM runs; the inclusion flags are left out, which still gives equal ranges
            // equal hashes.
            hashCode = 37 * hashCode + getClass().hashCode();

            long lng = Double.doubleToLongBits(min);
            // Folds the 64-bit pattern into 32 bits by XOR of its high and low halves.
            hashCode = 37 * hashCode + ((int) (lng ^ (lng >> 32)));
            lng = Double.doubleToLongBits(max);
            hashCode = 37 * hashCode + ((int) (lng ^ (lng >> 32)));
        }
        return hashCode;
    }

    public String toString() {
        if(toString == null) {
            StringBuffer buf = new StringBuffer(32);
            if(includeMin) {
                buf.append("[");
            } else {
                buf.append("(");
            }
            buf.append(min);
            buf.append(",");
            buf.append(max);
            if(includeMax) {
                buf.append("]");
            } else {
                buf.append(")");
            }
            toString = buf.toString();
        }
        return toString;
    }

    public static void main(String[] args) {
        // The lower bound is inclusive, so this prints true, then [50.23,85.412).
        DoubleRange range = new DoubleRange(50.23, true, 85.412, false);
        System.out.println("Include? " + range.containsDouble(50.23));
        // 验证范围
        System.out.println(range.toString());
    }
}
