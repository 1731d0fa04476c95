/*
 * A Validator subclass that holds an IntValidator bounded to 0 and 255.
 */
package com.ixsarex.nms.common.validator;

public class IPValidator extends Validator {
	protected IntValidator intValidator = new IntValidator(0, 255);

	protected void doValidate(String value) {
	}
}
