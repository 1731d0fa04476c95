/*
 * Turns the four-string form {minValue, minInclude, maxValue, maxInclude}, which
 * ValidateXMLParser.processRange builds, into a typed range. There is one method per number type,
 * and all use the same branching. A side whose include string is empty is left open by using the
 * type's extreme value, inclusive. When both include strings are empty, no range is built and null
 * is returned.
 */
package com.ixsarex.common.validate;

import com.ixsarex.common.validate.range.DoubleRange;
import com.ixsarex.common.validate.range.FloatRange;
import com.ixsarex.common.validate.range.IntRange;
import com.ixsarex.common.validate.range.LongRange;

class RangeFactory {

	/**
	 * Emptiness is judged on the include strings at indexes 1 and 3, not on the values, because
	 * checkRangeFormat skips the value check when include is empty. Boolean.valueOf yields true
	 * only for "true", so "false" means an exclusive bound.
	 */
	public static IntRange createIntRange(String[] values) {
		IntRange range = null;
		if (values[1].equals("") && values[3].equals(""))
			range = null;
		else if (values[1].equals("") && !values[3].equals("")) {
			// Example: {"", "", "100", "false"} gives IntRange(Integer.MIN_VALUE, true, 100,
			// false), so every int below 100 is in range.
			range = new IntRange(Integer.MIN_VALUE,true,Integer.parseInt(values[2]), Boolean.valueOf(values[3]).booleanValue());
		} 
		else if(!values[1].equals("") && values[3].equals("")){
			// With no min, the lower bound is given by the caller; with no max, the upper bound
			// becomes Integer.MAX_VALUE inclusive, so no int can lie above it.
			range = new IntRange(Integer.parseInt(values[0]), Boolean.valueOf(values[1]).booleanValue(),Integer.MAX_VALUE, true);
		}else {
			range = new IntRange(Integer.parseInt(values[0]), Boolean.valueOf(values[1]).booleanValue(),Integer.parseInt(values[2]), Boolean.valueOf(values[3]).booleanValue());
		}
		return range;
	}

	public static LongRange createLongRange(String[] values) {
		LongRange range = null;
		if (values[1].equals("")&&values[3].equals(""))
			range = null;
		else if (values[1].equals("") && !values[3].equals("")) {
			range = new LongRange(Long.MIN_VALUE,true,Long.parseLong(values[2]), Boolean.valueOf(values[3]).booleanValue());
		} else if(!values[1].equals("") && values[3].equals("")){
			range = new LongRange(Long.parseLong(values[0]), Boolean.valueOf(values[1]).booleanValue(),Long.MAX_VALUE,true);
		}else {
			range = new LongRange(Long.parseLong(values[0]), Boolean.valueOf(values[1]).booleanValue(),Long.parseLong(values[2]), Boolean.valueOf(values[3]).booleanValue());
		}
		return range;
	}

	public static FloatRange createFloatRange(String[] values) {
		FloatRange range = null;
		if(values[1].equals("") && values[3].equals(""))
			range= null;
		else if (values[1].equals("") && !values[3].equals("")) {
			// -Float.MAX_VALUE is the most negative finite float; Float.MIN_VALUE would be the
			// smallest positive float, not a lower limit.
			range = new FloatRange(-Float.MAX_VALUE,true,Float.parseFloat(values[2]), Boolean.valueOf(values[3]).booleanValue());
		}else if(!values[1].equals("") && values[3].equals(""))
			range = new FloatRange(Float.parseFloat(values[0]), Boolean.valueOf(values[1]).booleanValue(),Float.MAX_VALUE,true);
		else {
			range = new FloatRange(Float.parseFloat(values[0]), Boolean.valueOf(values[1]).booleanValue(),Float.parseFloat(values[2]), Boolean.valueOf(values[3]).booleanValue());
		}
		return range;
	}

	public static DoubleRange createDoubleRange(String[] values) {
		DoubleRange range = null;
		if(values[1].equals("") && values[3].equals(""))
			range =null;
		else if (values[1].equals("") && !values[3].equals("")) {
			// As for float, -Double.MAX_VALUE is the lowest finite double.
			range = new DoubleRange(-Double.MAX_VALUE,true,Double.parseDouble(values[2]), Boolean.valueOf(values[3]).booleanValue());
		} 
		else if(!values[1].equals("") && values[3].equals(""))
			range = new DoubleRange(Double.parseDouble(values[0]), Boolean.valueOf(values[1]).booleanValue(),Double.MAX_VALUE, true);
		else {
			range = new DoubleRange(Double.parseDouble(values[0]), Boolean.valueOf(values[1]).booleanValue(),Double.parseDouble(values[2]), Boolean.valueOf(values[3]).booleanValue());
		}
		return range;
	}
}
