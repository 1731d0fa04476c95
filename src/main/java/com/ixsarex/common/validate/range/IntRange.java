/*
 * Immutable integer interval whose two ends are each inclusive or exclusive, used for membership
 * tests. The constructor puts the smaller number in min, and the remaining methods only read the
 * four final fields, caching the hash and the text after their first use.
 */
package com.ixsarex.common.validate.range;

public class IntRange {
    private final int min;

    private final boolean includeMin;

    private final int max;

    private final boolean includeMax;

    private String toString = null;

    /**
     * Filled lazily by hashCode; 0 means not yet computed.
     */
    private int hashCode = 0;


    /**
     * Unlike the floating-point ranges there is no NaN to reject, so any pair of ints is accepted.
     */
    public IntRange(int min, boolean includeMin, int max, boolean includeMax) {

        // Equal bounds take the else branch unchanged; with one end exclusive, as in (4, true, 4,
        // false), no value is contained.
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

    public IntRange(int number) {
        this(number, true, number, true);
    }

    /**
     * 判断某数值是否在范围内
     */
    public boolean containsInteger(int value) {
        // Only comparisons are used, so bounds of Integer.MIN_VALUE or Integer.MAX_VALUE cause no
        // overflow.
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
    public int getMaximumInteger() {
        return this.max;
    }

    /**获取最小值*/
    public int getMinimumInteger() {
        return this.min;
    }

    /**是否包含最大值*/
    public boolean isIncludeMaxInteger() {
        return this.includeMax;
    }

    /**是否包含最小值*/
    public boolean isIncludeMinInteger() {
        return this.includeMin;
    }

    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }
        if(!(obj instanceof IntRange)) {
            return false;
        }
        IntRange range = (IntRange) obj;
        return min == range.min &&
            max == range.max &&
            includeMin == range.includeMin &&
            includeMax == range.includeMax;
    }

    public int hashCode() {
        if(hashCode == 0) {
            hashCode = 17;
            hashCode = 37 * hashCode + getClass().hashCode();

            // The bounds are summed into the hash with int wraparound; the inclusion flags are not
            // part of it.
            hashCode = 37 * hashCode + min;
            hashCode = 37 * hashCode + max;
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
        IntRange rangeNew = new IntRange(Integer.MIN_VALUE, true, 888, false);
        // The minimum is inclusive, so this prints true, then [-2147483648,888).
        System.out.println("Include1? " + rangeNew.containsInteger(Integer.MIN_VALUE));

        System.out.println(rangeNew.toString());

        IntRange rangeNew1 = new IntRange(Integer.MIN_VALUE, true, 888, true);

        // The two ranges differ only in whether 888 is included, so this prints false even though
        // both have the same hash.
        System.out.println("equals? " + rangeNew.equals(rangeNew1));

    }
}
