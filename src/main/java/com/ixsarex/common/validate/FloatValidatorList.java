/*
 * Checks that a string parses as a float and falls in at least one of several FloatRange
 * intervals. Null entries in the array are dropped, and if none remain, any parsed value passes.
 * Otherwise the field is replaced by the compacted array and the ranges are tried in order until
 * one contains the value. If none does, the message lists every interval.
 */
package com.ixsarex.common.validate;

import com.ixsarex.common.validate.range.FloatRange;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 验证Float 字段 <br>
 * (不能验证Java的资源类型参数,如：Float.MAX_VALUE)
 * 
 */
public class FloatValidatorList implements Validator {
	/**
	 * Must be non-null when validate runs, because its length is read directly. After validate it
	 * may hold a shorter copy with the null entries removed.
	 */
	public FloatRange[] floatRangeList = null;

	public FloatValidatorList() {
	}


	/**
	 * @param name
	 * @param value
	 * @see com.ixsarex.common.validate.Validator#validate(java.lang.String,
	 *      java.lang.String)
	 */
	public void validate(String name, String value) throws Exception {
		if (value == null || value.equals("")) {
			throw new Exception(MessageFormat.format(ValidateError.getInstance().PARAM_IS_NULL, name));
		}

		float paramValue;
		try {
			paramValue = Float.parseFloat(value);
		} catch (NumberFormatException ex) {
			throw new Exception(MessageFormat.format(ValidateError.getInstance().PARAM_TYPE_MISMATCH,
					name, "float"));
		}

		// 去除数组中的 空元素
		List floatRangeListArray = new ArrayList();
		for (int i = 0; i < floatRangeList.length; i++) {
			if (floatRangeList[i] != null)
				floatRangeListArray.add(floatRangeList[i]);
		}

		// 取消范围必须设置,以方便扩展或未提供范围可取任意值
		if (floatRangeListArray.size() == 0)
			return;

		// Storing the compacted array back lets getAllRange walk it without meeting a null entry.
		floatRangeList = (FloatRange[]) floatRangeListArray.toArray(new FloatRange[0]);

		boolean include = false;
		// The loop stops at the first range that contains the value, so the order of the ranges
		// changes only how many are tried.
		for (int i = 0; i < floatRangeList.length; i++) {
			if (floatRangeList[i].containsFloat(paramValue)) {
				include = true;
				break;
			}
		}
		if (!include) {
			throw new Exception(MessageFormat.format(ValidateError.getInstance().PARAM_OVER_RANGE, name,
					getAllRange()));
		}

	}

	/**
	 * Writes each range as an interval: a bracket for an included bound, a parenthesis for an open
	 * one, and a comma after each. The last comma is then deleted. It is reached only after
	 * compaction leaves at least one range. For main's ranges this gives
	 * (28.0,189.0],[200.0,1000.0),[2000.0,2300.0].
	 */
	private String getAllRange() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < floatRangeList.length; i++) {
			FloatRange floatRange = floatRangeList[i];
			if (floatRange.isIncludeMinFloat())
				buf.append("[");
			else
				buf.append("(");

			buf.append(floatRange.getMinimumFloat());
			buf.append(",");
			buf.append(floatRange.getMaximumFloat());

			if (floatRange.isIncludeMaxFloat())
				buf.append("]");
			else
				buf.append(")");

			buf.append(",");

		}
		buf = buf.deleteCharAt(buf.length() - 1);
		return buf.toString();
	}

	public FloatRange[] getFloatRangeList() {
		return floatRangeList;
	}

	public void setFloatRangeList(FloatRange[] floatRangeList) {
		this.floatRangeList = floatRangeList;
	}

	public static void main(String[] args) throws Exception {
		ValidateError validateError = ValidateError.getInstance();
		validateError.load();
		/**
		 * public FloatRange(float minimumFloat,
                   boolean includeMinFloat,
                   float maximumFloat,
                   boolean includeMaxFloat) <br>
		     指定最小值、最大值的参数值。<br>
		    参数:<br>
        minimumFloat - 参数值的最小值。<br>
        includeMinFloat - 如果等于最小值也可以接受，则为 true。 <br>
        maximumFloat - 参数值的最大值。<br>
        includeMaxFloat - 如果等于最大值也可以接受，则为 true。<br>
		 */
		FloatRange floatRange = new FloatRange(28.0f, false, 189.0f, true);
		FloatRange floatRange1 = new FloatRange(200.0f, true, 1000f, false);
		FloatRange floatRange2 = new FloatRange(2000.0f, true, 2300.0f, true);
		FloatValidatorList floatValidator = new FloatValidatorList();
		floatValidator.setFloatRangeList(new FloatRange[] {
				floatRange,
				floatRange1,
				floatRange2 });
		// 190 lies between the first and second intervals, so no range contains it and the message
		// lists all three.
		floatValidator.validate("SAG_NO", "190");
	}
}
