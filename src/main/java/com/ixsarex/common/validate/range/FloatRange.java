/*
 * Float counterpart of the double interval: an immutable span with independently inclusive or
 * exclusive ends, normalised at construction so min is at most max. Membership, accessors,
 * equality and the lazily cached hash and text all read the same four final fields.
 */
package com.ixsarex.common.validate.range;

public class FloatRange {
    private final float min;

    private final boolean includeMin;

    private final float max;

    private final boolean includeMax;

    private String toString = null;

    /**
     * Zero doubles as the not-yet-computed marker, so a hash of 0 is rebuilt on each call.
     */
    private int hashCode = 0;

    public FloatRange(float min, boolean includeMin, float max, boolean includeMax) {
        if(Float.isNaN(min) || Float.isNaN(max)) {
            throw new IllegalArgumentException("The numbers must not be NaN");
        }

        // The swap keeps each flag with its bound: (2f, false, -1f, true) yields min -1 inclusive,
        // max 2 exclusive.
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

    public FloatRange(float number) {
        this(number, true, number, true);
    }

    /**
     * 判断某数值是否在范围内
     */
    public boolean containsFloat(float value) {
        // The branches cover the four flag combinations; a NaN argument fails every comparison and
        // returns false.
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
    public float getMaximumFloat() {
        return this.max;
    }

    /**获取最小值*/
    public float getMinimumFloat() {
        return this.min;
    }

    /**是否包含最大值*/
    public boolean isIncludeMaxFloat() {
        return this.includeMax;
    }

    /**是否包含最小值*/
    public boolean isIncludeMinFloat() {
        return this.includeMin;
    }

    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }
        if(!(obj instanceof FloatRange)) {
            return false;
        }
        FloatRange range = (FloatRange) obj;
        // Comparing floatToIntBits means -0.0f and 0.0f count as different bounds; NaN cannot
        // reach this point because the constructor rejects it.
        return Float.floatToIntBits(min) == Float.floatToIntBits(range.min) &&
            includeMin == range.includeMin &&
            Float.floatToIntBits(max) == Float.floatToIntBits(range.max) &&
            includeMax == range.includeMax;
    }

    public int hashCode() {
        if(hashCode == 0) {
            hashCode = 17;
            hashCode = 37 * hashCode + getClass().hashCode();

            // Raw bit patterns are added with int wraparound; the flags are not mixed in, so
            // ranges that differ only in inclusiveness share a hash.
            hashCode = 37 * hashCode + Float.floatToIntBits(min);
            hashCode = 37 * hashCode + Float.floatToIntBits(max);
        }
        return hashCode;
    }

    public String toString() {
        if(toString == null) {
            // Built once and then reused; the fields are final, so the cached text cannot go
            // stale.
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
        FloatRange range = new FloatRange(50.23f, true, 85.412f, false);
        // 50.22f lies just below the inclusive minimum, so this prints false, then [50.23,85.412).
        System.out.println("Include? " + range.containsFloat(50.22f));
        // 验证范围
        System.out.println(range.toString());
    }
}
