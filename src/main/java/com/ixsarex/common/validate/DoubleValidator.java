/*
 * Checks that a string parses as a double and, when a DoubleRange is set, that the value lies in
 * it. Null or empty input, unparseable text and out-of-range values each raise an Exception with
 * their own ValidateError message. Each message is formatted with the field name and, where used,
 * with "double" or the range's text.
 */
package com.ixsarex.common.validate;

import com.ixsarex.common.validate.range.DoubleRange;

import java.text.MessageFormat;

/**
 * 验证Double 字段. <br>
 * (不能验证Java的资源类型参数,如：Double.MAX_VALUE)
 * 
 */
public class DoubleValidator implements Validator {
	/**
	 * Null by default, which means no range check is made. The field is public, so it can be set
	 * directly as well as through the setter.
	 */
	public DoubleRange doubleRange = null;

	public DoubleValidator() {
	}

	/**
	 * 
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
			// Double.parseDouble also accepts text such as NaN, Infinity or 1e3, so these pass the
			// type check.
			paramValue = Double.parseDouble(value);
		} catch (NumberFormatException ex) {
			throw new Exception(MessageFormat.format(ValidateError.getInstance().PARAM_TYPE_MISMATCH, name,
					"double"));
		}

		// 取消范围必须设置,以方便扩展或未提供范围可取任意值
		if (null == doubleRange)
			return;

		if (!doubleRange.containsDouble(paramValue)) {
			throw new Exception(MessageFormat.format(ValidateError.getInstance().PARAM_OVER_RANGE, name,
					getDoubleRange().toString()));
		}
	}

	public DoubleRange getDoubleRange() {
		return doubleRange;
	}

	public void setDoubleRange(DoubleRange doubleRange) {
		this.doubleRange = doubleRange;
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
		DoubleRange doubleRange = new DoubleRange(28.7, false, 189.9, true);
		DoubleValidator doubleValidator = new DoubleValidator();
		doubleValidator.setDoubleRange(doubleRange);
		// Per the constructor notes above, the lower bound 28.7 is not included, so this call is
		// expected to throw the over-range message.
		doubleValidator.validate("SAG_NO", "28.7");
	}
}
