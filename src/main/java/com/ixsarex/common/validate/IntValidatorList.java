/*
 * Checks that a string parses as an int and falls in at least one of several IntRange intervals.
 * Null entries in the array are dropped, and if none remain, any int passes. Otherwise the field
 * is replaced by the compacted array and the ranges are tried in order until one contains the
 * value. If none does, the message lists every interval.
 */
package com.ixsarex.common.validate;

import com.ixsarex.common.validate.range.IntRange;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 验证整型 字段
 *
 */
public class IntValidatorList implements Validator {
	/**
	 * Must be non-null when validate runs, because its length is read directly. After validate it
	 * may hold a shorter copy with the null entries removed.
	 */
	public IntRange[] intRangeList = null;

	public IntValidatorList() {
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

		int paramValue;
		try {
			paramValue = Integer.parseInt(value);
		} catch (NumberFormatException ex) {
			throw new Exception(MessageFormat.format(ValidateError.getInstance().PARAM_TYPE_MISMATCH,
					name, "int"));
		}

		// 去除数组中的 空元素
		List intRangeListArray = new ArrayList();
		for (int i = 0; i < intRangeList.length; i++) {
			if (intRangeList[i] != null)
				intRangeListArray.add(intRangeList[i]);
		}

		// 取消范围必须设置,以方便扩展或未提供范围可取任意值
		if (intRangeListArray.size() == 0)
			return;

		// Storing the compacted array back lets getAllRange walk it without meeting a null entry.
		intRangeList = (IntRange[]) intRangeListArray.toArray(new IntRange[0]);

		boolean include = false;
		for (int i = 0; i < intRangeList.length; i++) {
			if (intRangeList[i].containsInteger(paramValue)) {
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
	 * Writes each range as an interval, with a bracket for an included bound and a parenthesis for
	 * an open one, joined by commas. The trailing comma is then removed. For main's ranges this
	 * gives (28,189],[200,1000),[2000,2300].
	 */
	private String getAllRange() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < intRangeList.length; i++) {
			IntRange intRange = intRangeList[i];
			if (intRange.isIncludeMinInteger())
				buf.append("[");
			else
				buf.append("(");

			buf.append(intRange.getMinimumInteger());
			buf.append(",");
			buf.append(intRange.getMaximumInteger());

			if (intRange.isIncludeMaxInteger())
				buf.append("]");
			else
				buf.append(")");

			buf.append(",");

		}
		buf = buf.deleteCharAt(buf.length() - 1);
		return buf.toString();
	}

	public IntRange[] getIntRangeList() {
		return intRangeList;
	}

	public void setIntRangeList(IntRange[] intRangeList) {
		this.intRangeList = intRangeList;
	}

	public static void main(String[] args) throws Exception {
		ValidateError validateError = ValidateError.getInstance();
		IntRange intRange = new IntRange(28, false, 189, true);
		IntRange intRange1 = new IntRange(200, true, 1000, false);
		IntRange intRange2 = new IntRange(2000, true, 2300, true);
		IntValidatorList intValidator = new IntValidatorList();
		intValidator.setIntRangeList(new IntRange[] {
				intRange,
				intRange1,
				intRange2 });
		// 190 lies between the first and second intervals, so the over-range message is thrown.
		intValidator.validate("SAG_NO", "190");
	}

}
