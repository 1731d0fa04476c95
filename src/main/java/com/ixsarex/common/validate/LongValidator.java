/*
 * Checks that a string parses as a long and, when a LongRange is set, that the value lies in it.
 * Null or empty input, non-long text and out-of-range values each raise their own ValidateError
 * message, formatted with the field name.
 */
package com.ixsarex.common.validate;

import com.ixsarex.common.validate.range.LongRange;

import java.text.MessageFormat;

/**
 * 验证Java的Long型 <br>
 * (不能验证Java的资源类型参数,如：Long.MAX_VALUE)
 */
public class LongValidator implements Validator {
	/**
	 * Null by default, which means no range check is made. The field is public, so it can be set
	 * directly as well as through the setter.
	 */
	public LongRange longRange = null;

	public LongValidator() {
	}


	public void validate(String name, String value) throws Exception {
		if (value == null || value.equals("")) {
			throw new Exception(MessageFormat.format(ValidateError.getInstance().PARAM_IS_NULL, name));
		}

		long paramValue;
		try {
			// parseLong refuses text beyond the long range, so such a value raises the
			// type-mismatch message rather than the over-range one.
			paramValue = Long.parseLong(value);
		} catch (NumberFormatException ex) {
			throw new Exception(MessageFormat.format(ValidateError.getInstance().PARAM_TYPE_MISMATCH,
					name, "long"));
		}

		// 取消范围必须设置,以方便扩展或未提供范围可取任意值
		if (null == longRange)
			return;

		if (!longRange.containsLong(paramValue)) {
			throw new Exception(MessageFormat.format(ValidateError.getInstance().PARAM_OVER_RANGE, name,
					getLongRange().toString()));
		}
	}

	public LongRange getLongRange() {
		return longRange;
	}

	public void setLongRange(LongRange longRange) {
		this.longRange = longRange;
	}

	public static void main(String[] args) throws Exception {
		ValidateError validateError = ValidateError.getInstance();
		LongRange longRange = new LongRange(287777l, false, 1899, true);
		LongValidator longValidator = new LongValidator();
		longValidator.setLongRange(longRange);
		longValidator.validate("SAG_NO", "1894");
	}
}
