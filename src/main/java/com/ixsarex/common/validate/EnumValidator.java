/*
 * Accepts a value only when its EnumRange reports it as one of the allowed values; otherwise it
 * raises the over-range message with the range's text. setEnumRange must be called before
 * validate, since the field is used with no null check.
 */
package com.ixsarex.common.validate;

import com.ixsarex.common.validate.range.EnumRange;

import java.text.MessageFormat;

/**
 * 验证取定值的字段,其实就是当提供的值不是取定值中的其中一个值时,抛出异常
 * 
 */
public class EnumValidator implements Validator {

	EnumRange enumRange;

	/**
	 * @param name
	 * @param value
	 * @see com.ixsarex.common.validate.Validator#validate(java.lang.String,
	 *      java.lang.String)
	 */
	public void validate(String name, String value) throws Exception {

		if (!enumRange.containsEnumValue(value)) {

			throw new Exception(MessageFormat.format(ValidateError.getInstance().PARAM_OVER_RANGE, name,
					getEnumRange().toString()));

		}
	}

	public EnumRange getEnumRange() {
		return enumRange;
	}

	public void setEnumRange(EnumRange enumRange) {
		this.enumRange = enumRange;
	}

	public static void main(String[] args) throws Exception {

		String[] values = new String[] {
				"Monday",
				"Tuesday",
				"Wensday",
				"Thrisday",
				"Friday",
				"Sunday" };
		EnumRange enumRange = new EnumRange(values);

		EnumValidator enumValidator = new EnumValidator();
		enumValidator.setEnumRange(enumRange);

		// Lower-case wensday differs from the listed Wensday, so the result rests on how EnumRange
		// compares strings.
		enumValidator.validate("SAG_NO", "wensday");

	}
}
