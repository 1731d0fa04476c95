/*
 * Checks that a string parses as an int and, when an IntRange is set, that the value lies inside
 * it. DateValidator and IPValidator reuse it for their numeric parts. Null or empty input, non-int
 * text and out-of-range values each raise their own ValidateError message.
 */
package com.ixsarex.common.validate;

import com.ixsarex.common.validate.range.IntRange;

import java.text.MessageFormat;

/**
 * 验证整型 字段
 *
 */
public class IntValidator implements Validator {
	public IntRange intRange = null;

	public IntValidator() {
	}


	public void validate(String name, String value) throws Exception {
		if (value == null || value.equals("")) {
			throw new Exception(MessageFormat.format(ValidateError.getInstance().PARAM_IS_NULL, name));
		}

		int paramValue;
		try {
			// parseInt refuses values beyond the int range, such as 2147483648. Those raise the
			// type-mismatch message, not the over-range one.
			paramValue = Integer.parseInt(value);
		} catch (NumberFormatException ex) {
			throw new Exception(MessageFormat.format(ValidateError.getInstance().PARAM_TYPE_MISMATCH,
					name, "int"));
		}

		// 取消范围必须设置,以方便扩展或未提供范围可取任意值
		if (null == intRange)
			return;

		if (!intRange.containsInteger(paramValue)) {
			throw new Exception(MessageFormat.format(ValidateError.getInstance().PARAM_OVER_RANGE, name,
					getIntRange().toString()));
		}
	}

	public IntRange getIntRange() {
		return intRange;
	}

	public void setIntRange(IntRange intRange) {
		this.intRange = intRange;
	}

	public static void main(String[] args) throws Exception {
		ValidateError validateError = ValidateError.getInstance();
		long begin = System.currentTimeMillis();
		System.out.println(begin);
		IntRange intRange = new IntRange(28, false, 189, true);
		IntValidator intValidator = new IntValidator();
		intValidator.setIntRange(intRange);
		// In this range 28 is an open lower bound, so the call is expected to throw.
		intValidator.validate("SAG_NO", "28");
		long end = System.currentTimeMillis();
		System.out.println(end);
		System.out.println(end - begin);
	}
}
