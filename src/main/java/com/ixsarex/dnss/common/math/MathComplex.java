package com.ixsarex.dnss.common.math;

public class MathComplex {

	private double realpart;
	private double imagepart;

	public MathComplex(double parreal, double parimage) {
		realpart = parreal;
		imagepart = parimage;

	}

	/**
	 * Returns the squared magnitude, not abs(). For 3+4i it gives 25, while abs() gives 5.
	 */
	public static double norm(MathComplex par) {
		return par.real() * par.real() + par.imag() * par.imag();
	}

	public static MathComplex conj(MathComplex par) {
		return new MathComplex(par.real(), -1.0 * par.imag());
	}

	/**
	 * These read the argument's parts and ignore this object.
	 */
	public double real(MathComplex par) {
		return par.realpart;
	}

	public double imag(MathComplex par) {
		return par.imagepart;
	}

	public double real() {
		return realpart;
	}

	public double imag() {
		return imagepart;
	}

	/**
	 * 初始化为0
	 */
	public MathComplex() {
		realpart = 0.0;
		imagepart = 0.0;
	}

	/**
	 * The comparison is exact, so a tiny nonzero part is not zero. -0.0 counts as zero.
	 */
	public boolean isZero() {
		return (realpart == 0.0 && imagepart == 0.0);
	}

	public double abs() {
		return Math.sqrt(real() * real() + imag() * imag());
	}

	/**
	 * Sums two complex numbers.
	 * 
	 * @param _z1
	 *            a complex number
	 * @return the sum of this complex number and <code>_z1</code>.
	 */
	public MathComplex add(MathComplex _z1) {
		double re1 = real(_z1) + real();
		double im1 = imag(_z1) + imag();
		MathComplex ret = new MathComplex(re1, im1);
		return ret;
	}

	/**
	 * 乘两个复数。
	 * 
	 * @param _z1
	 *            a complex number
	 * @return the product of this complex number and <code>_z1</code>.
	 */
	public MathComplex mul(MathComplex _z1) {
		// (1+2i)(3+4i) = (3-8) + (4+6)i = -5+10i.
		double re1 = real(_z1) * real() - imag(_z1) * imag();
		double im1 = real(_z1) * imag() + real() * imag(_z1);
		MathComplex ret = new MathComplex(re1, im1);
		return ret;
	}

	/**
	 * a复数除实数。
	 * 
	 * @param val
	 *            a double value
	 * @return the division of this complex number and <code>val</code>.
	 */
	public MathComplex div(double val) {
		// A zero divisor yields infinities or NaN, not null.
		return new MathComplex(real() / val, imag() / val);
	}

	/**
	 * 除两个复数。
	 * 
	 * @param rhs
	 *            a complex number
	 * @return the quotient of this complex number and <code>rhs</code>, or
	 *         <code>null</code> if <code>rhs</code> equals zero.
	 */
	public MathComplex div(MathComplex rhs) {
		// Divides by multiplying by the conjugate. A zero divisor returns null, so callers must
		// check. For (1+2i)/(3+4i): denom 25, re (3+8)/25 = 0.44, im (6-4)/25 = 0.08.
		double denom = real(rhs) * real(rhs) + imag(rhs) * imag(rhs);
		if (denom == 0.0) {
			return null;
		} 
		double re1 = (real() * real(rhs) + imag() * imag(rhs)) / denom;
		double im1 = (real(rhs) * imag() - real() * imag(rhs)) / denom;
		MathComplex ret = new MathComplex(re1, im1);
		return ret;
	}

	/**
	 * 复数的自然对数记录。
	 * 
	 * @return the natural logarithm of this complex number.
	 */
	public MathComplex log() {
		// For zero the real part is -Infinity. The imaginary part lies in (-π, π].
		return new MathComplex(Math.log(abs()), arg());
	}

	/**
	 * 复数的10底对数记录。
	 * 
	 * @return the 10-base logarithm of this complex number.
	 */
	public MathComplex log10() {
		MathComplex temp = log();
		temp = temp.div(Math.log(10));
		return temp;
	}

	/**
	 * Computed with natural logs, so log10(100) gives 2 up to rounding.
	 */
	public static double log10(double a) {
		return Math.log(a) / Math.log(10);
	}

	/**
	 * Returns the angle theta from the complex to its polar coordinate
	 * representation. Result is returned in radians. The value returned is
	 * between the bounds <code>-Pi</code> and <code>+Pi</code>.
	 * 
	 * @return the angle theta from the complex to its polar coordinate
	 *         representation.
	 */
	public double arg() {
		return Math.atan2(imag(), real());
	}
}
