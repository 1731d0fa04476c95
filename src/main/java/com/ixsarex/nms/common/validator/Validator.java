package com.ixsarex.nms.common.validator;

/**
 * The abstract class declare Validator API.
 */
public abstract class Validator {

	/**
	 * Validates each of the given values.
	 * 
	 * @param value
	 * 
	 * @throws Exception
	 */
	public void validate(String[] value) throws Exception {

		// A null array throws NullPointerException and an empty array passes. The first value that
		// throws stops the loop, so later values go unchecked.
		for (int i = 0, MAX = value.length; i < MAX; i++) {
			doValidate(value[i]);
		}
	}

	protected abstract void doValidate(String value) throws Exception;

	/**
	 * Is valid.
	 * 
	 * @param value
	 * @return Returns
	 */
	public boolean isValid(String[] value) {
		// Always throws, so callers must use validate and catch its exception instead.
		throw new UnsupportedOperationException();
	}

	/**
	 * Create a exception.
	 * 
	 * @param s1
	 * @param s2
	 * @param s3
	 * @return Returns
	 */
	protected Exception createException(String s1, String s2, String s3) {
		// Example: s1 "a", s2 "b", s3 "c" gives the message "a,b=c".
		return new Exception(s1 + ',' + s2 + '=' + s3);
	}

}
