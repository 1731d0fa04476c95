/*
 * Immutable interval of longs whose ends are each inclusive or exclusive, normalised so min never
 * exceeds max. containsLong tests membership against the flags, while equals, the cached hashCode
 * and the cached bracket notation from toString are all derived from the same four final fields.
 */
package com.ixsarex.common.validate.range;

public class LongRange {
    private final long min;

    private final boolean includeMin;

    private final long max;

    private final boolean includeMax;

    private String toString = null;

    /**
     * 0 marks an uncomputed hash, so a real hash of 0 is recomputed each time.
     */
    private int hashCode = 0;


    public LongRange(long min, boolean includeMin, long max, boolean includeMax) {

        // Flags follow their numbers on a swap: (10, true, 3, false) becomes (3,10].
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

    public LongRange(long number) {
        this(number, true, number, true);
    }

    /**
     * 判断某数值是否在范围内
     *
     * @param value the number to check
     * @return <code>true</code> if the number is within the range
     */
    public boolean containsLong(long value) {
        // Each branch handles one flag combination; (3,10] contains 10 but not 3.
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
    public long getMaximumLong() {
        return this.max;
    }

    /**获取最小值*/
    public long getMinimumLong() {
        return this.min;
    }

    /**是否包含最大值*/
    public boolean isIncludeMaxLong() {
        return this.includeMax;
    }

    /**是否包含最小值*/
    public boolean isIncludeMinLong() {
        return this.includeMin;
    }

    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }
        if(!(obj instanceof LongRange)) {
            return false;
        }
        LongRange range = (LongRange) obj;
        // All four fields must match; the flags matter here even though hashCode ignores them.
        return min == range.min &&
            max == range.max &&
            includeMin == range.includeMin &&
            includeMax == range.includeMax;
    }

    public int hashCode() {
        if(hashCode == 0) {
            hashCode = 17;
            hashCode = 37 * hashCode + getClass().hashCode();

            long lng = min;
            // Folds 64 bits into 32 by XOR of the upper and lower halves: -1 gives -1 ^ -1 = 0,
            // and 5 gives 5 ^ 0 = 5.
            hashCode = 37 * hashCode + ((int) (lng ^ (lng >> 32)));
            lng = max;
            hashCode = 37 * hashCode + ((int) (lng ^ (lng >> 32)));
        }
        return hashCode;
    }

    public String toString() {
        if(toString == null) {
            // Produces interval notation such as [3,10), built on the first call and reused
            // afterwards.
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
        LongRange range = new LongRange(505678990L, true, 854123344L, false);
        // The argument is one below the inclusive minimum, so this prints false, then
        // [505678990,854123344).
        System.out.println("Include? " + range.containsLong(505678989L));
        // 验证范围
        System.out.println(range.toString());
    }
}
