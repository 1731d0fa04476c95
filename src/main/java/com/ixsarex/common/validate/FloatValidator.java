/*
 * Checks that a string parses as a float and, when a FloatRange is set, that the value lies in it.
 * Null or empty input, unparseable text and out-of-range values each raise an Exception with their
 * own ValidateError message. Each message is formatted with the field name and, where used, with
 * "float" or the range's text.
 */
package com.ixsarex.common.validate;

import com.ixsarex.common.validate.range.FloatRange;

import java.text.MessageFormat;

/**
 * 验证Float 字段 <br>
 * (不能验证Java的资源类型参数,如：Float.MAX_VALUE)
 * 
 */
public class FloatValidator implements Validator {
	/**
	 * Null by default, which means no range check is made. The field is public, so it can be set
	 * directly as well as through the setter.
	 */
	public FloatRange floatRange = null;

	public FloatValidator() {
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
			// Float.parseFloat rounds to the nearest float, so 28.70000001 is read as 28.7f and is
			// checked as that value.
			paramValue = Float.parseFloat(value);
		} catch (NumberFormatException ex) {
			throw new Exception(MessageFormat.format(ValidateError.getInstance().PARAM_TYPE_MISMATCH,
					name, "float"));
		}

		// 取消范围必须设置,以方便扩展或未提供范围可取任意值
		if (null == floatRange)
			return;

		if (!floatRange.containsFloat(paramValue)) {
			throw new Exception(MessageFormat.format(ValidateError.getInstance().PARAM_OVER_RANGE, name,
					getFloatRange().toString()));
		}
	}

	public FloatRange getFloatRange() {
		return floatRange;
	}

	public void setFloatRange(FloatRange floatRange) {
		this.floatRange = floatRange;
	}

	public static void main(String[] args) throws Exception {
		ValidateError validateError = ValidateError.getInstance();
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
		FloatRange floatRange = new FloatRange(28.7f, false, 189.9f, true);
		FloatValidator floatValidator = new FloatValidator();
		floatValidator.setFloatRange(floatRange);
		// Per the constructor notes above, the lower bound 28.7 is not included, so this call is
		// expected to throw the over-range message.
		floatValidator.validate("SAG_NO", "28.7");
	}

}
