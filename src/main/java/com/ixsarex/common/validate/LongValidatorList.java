/*
 * Checks that a string parses as a long and falls in at least one of several LongRange intervals.
 * Null entries in the array are dropped, and if none remain, any long passes. Otherwise the field
 * is replaced by the compacted array and the ranges are tried in order until one contains the
 * value. If none does, the message lists every interval.
 */
package com.ixsarex.common.validate;

import com.ixsarex.common.validate.range.LongRange;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Java的Long型 <br>
 * (不能验证Java的资源类型参数,如：Long.MAX_VALUE)
 */
public class LongValidatorList implements Validator {
	/**
	 * Must be non-null when validate runs, because its length is read directly. After validate it
	 * may hold a shorter copy with the null entries removed.
	 */
	public LongRange[] longRangeList = null;

	public LongValidatorList() {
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

		long paramValue;
		try {
			paramValue = Long.parseLong(value);
		} catch (NumberFormatException ex) {
			throw new Exception(MessageFormat.format(ValidateError.getInstance().PARAM_TYPE_MISMATCH,
					name, "long"));
		}

		// 去除数组中的 空元素
		List longRangeListArray = new ArrayList();
		for (int i = 0; i < longRangeList.length; i++) {
			if (longRangeList[i] != null)
				longRangeListArray.add(longRangeList[i]);
		}

		// 取消范围必须设置,以方便扩展或未提供范围可取任意值
		if (longRangeListArray.size() == 0)
			return;

		// Storing the compacted array back lets getAllRange walk it without meeting a null entry.
		longRangeList = (LongRange[]) longRangeListArray.toArray(new LongRange[0]);

		boolean include = false;
		for (int i = 0; i < longRangeList.length; i++) {
			if (longRangeList[i].containsLong(paramValue)) {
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
		for (int i = 0; i < longRangeList.length; i++) {
			LongRange longRange = longRangeList[i];
			if (longRange.isIncludeMinLong())
				buf.append("[");
			else
				buf.append("(");

			buf.append(longRange.getMinimumLong());
			buf.append(",");
			buf.append(longRange.getMaximumLong());

			if (longRange.isIncludeMaxLong())
				buf.append("]");
			else
				buf.append(")");

			buf.append(",");

		}
		buf = buf.deleteCharAt(buf.length() - 1);
		return buf.toString();
	}

	public LongRange[] getLongRangeList() {
		return longRangeList;
	}

	public void setLongRangeList(LongRange[] longRangeList) {
		this.longRangeList = longRangeList;
	}

	public static void main(String[] args) throws Exception {
		ValidateError validateError = ValidateError.getInstance();
		LongRange longRange = new LongRange(28l, false, 189, true);
		LongRange longRange1 = new LongRange(200l, true, 1000, false);
		LongRange longRange2 = new LongRange(2000l, true, 2300l, true);
		LongValidatorList longValidator = new LongValidatorList();
		longValidator.setLongRangeList(new LongRange[] {
				longRange,
				longRange1,
				longRange2 });
		// d is not a long, so the type-mismatch message is thrown before any range is looked at.
		longValidator.validate("SAG_NO", "d");
	}

}
