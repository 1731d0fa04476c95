package com.ixsarex.nms.common.validator;

/**
 * The only constructor overwrites both bounds, so the full-int defaults never survive
 * construction.
 */
public class IntValidator extends Validator {
	/**
	 * 最大值默认为： {@link Integer}.MAX_VALUE
	 */
	private int max = Integer.MAX_VALUE;

	/**
	 * 最小值默认为： {@link Integer}.MIN_VALUE
	 */
	private int min = Integer.MIN_VALUE;

	/**
	 * 
	 * @param min
	 * @param max
	 */
	public IntValidator(int min, int max) {
		this.min = min;
		this.max = max;
	}

	protected void doValidate(String value) {
	}

}
