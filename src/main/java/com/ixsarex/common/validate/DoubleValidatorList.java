/*
 * Checks that a string parses as a double and falls in at least one of several DoubleRange
 * intervals. Null entries in the array are dropped, and if none remain, any parsed value passes.
 * Otherwise the field is replaced by the compacted array and the ranges are tried in order. If
 * none contains the value, the message lists every interval.
 */
package com.ixsarex.common.validate;

import com.ixsarex.common.validate.range.DoubleRange;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 验证Double 字段 <br>
 * (不能验证Java的资源类型参数,如：Double.MAX_VALUE)
 * 
 */
public class DoubleValidatorList implements Validator {
	/**
	 * Must be non-null when validate runs, because its length is read directly. After validate it
	 * may hold a shorter copy with the null entries removed.
	 */
	public DoubleRange[] doubleRangeList = null;

	public DoubleValidatorList() {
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

		double paramValue;
		try {
			paramValue = Double.parseDouble(value);
		} catch (NumberFormatException ex) {
			throw new Exception(MessageFormat.format(ValidateError.getInstance().PARAM_TYPE_MISMATCH, name,
					"double"));
		}

		// 去除数组中的 空元素
		List doubleRangeListArray = new ArrayList();
		for (int i = 0; i < doubleRangeList.length; i++) {
			if (doubleRangeList[i] != null)
				doubleRangeListArray.add(doubleRangeList[i]);
		}

		// 取消范围必须设置,以方便扩展或未提供范围可取任意值
		if (doubleRangeListArray.size() == 0)
			return;

		// Storing the compacted array back lets getAllRange walk it without meeting a null entry.
		doubleRangeList = (DoubleRange[]) doubleRangeListArray.toArray(new DoubleRange[0]);

		boolean include = false;
		// The loop stops at the first range that contains the value, so the order of the ranges
		// changes only how many are tried.
		for (int i = 0; i < doubleRangeList.length; i++) {
			if (doubleRangeList[i].containsDouble(paramValue)) {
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
	 * compaction leaves at least one range, so that comma exists. For main's ranges this gives
	 * (28.0,189.0],[200.0,1000.0),[2000.0,2300.0].
	 */
	private String getAllRange() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < doubleRangeList.length; i++) {
			DoubleRange doubleRange = doubleRangeList[i];
			if (doubleRange.isIncludeMinDouble())
				buf.append("[");
			else
				buf.append("(");

			buf.append(doubleRange.getMinimumDouble());
			buf.append(",");
			buf.append(doubleRange.getMaximumDouble());

			if (doubleRange.isIncludeMaxDouble())
				buf.append("]");
			else
				buf.append(")");

			buf.append(",");

		}
		buf = buf.deleteCharAt(buf.length() - 1);
		return buf.toString();
	}

	public DoubleRange[] getDoubleRangeList() {
		return doubleRangeList;
	}

	public void setDoubleRangeList(DoubleRange[] doubleRangeList) {
		this.doubleRangeList = doubleRangeList;
	}

	public static void main(String[] args) throws Exception {
		ValidateError validateError = ValidateError.getInstance();
		/**
		 * public DoubleRange(double minimumDouble,
                   boolean includeMinDouble,
                   double maximumDouble,
                   boolean includeMaxDouble) <br>
		     指定最小值、最大值的参数值。<br>
		    参数:<br>
        minimumDouble - 参数值的最小值。<br>
        includeMinDouble - 如果等于最小值也可以接受，则为 true。 <br>
        maximumDouble - 参数值的最大值。<br>
        includeMaxDouble - 如果等于最大值也可以接受，则为 true。<br>
		 */
		DoubleRange doubleRange = new DoubleRange(28.0, false, 189.0, true);
		DoubleRange doubleRange1 = new DoubleRange(200.0, true, 1000, false);
		DoubleRange doubleRange2 = new DoubleRange(2000.0, true, 2300.0, true);
		DoubleValidatorList doubleValidator = new DoubleValidatorList();
		doubleValidator.setDoubleRangeList(new DoubleRange[] { doubleRange, doubleRange1,
				doubleRange2 });
		// 190 lies between the first and second intervals, so no range contains it and the message
		// lists all three.
		doubleValidator.validate("SAG_NO", "190");
	}

}
