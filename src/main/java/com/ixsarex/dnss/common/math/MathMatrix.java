/*
 * Dense complex matrix stored as a Vector of row Vectors of MathComplex, filled with zeros at
 * construction. The static helpers always build a new matrix element by element and only read
 * their inputs. A flat index k maps to row k / sizey and column k % sizey. The division helpers
 * use eps in place of a zero divisor instead of failing.
 */
package com.ixsarex.dnss.common.math;

import java.util.Vector;

public class MathMatrix {

	/**
	 * Double-precision machine epsilon, about 2^-52, used as the divisor when a division would
	 * otherwise be by zero.
	 */
	public static final double eps = 2.2204e-16;

	/**
	 * Each element is a row Vector of length sizey; m.size() gives the row count.
	 */
	Vector m = new Vector();

	int sizex = 0;

	int sizey = 0;

	public MathMatrix(int parsizex, int parsizey) {
		sizex = parsizex;
		sizey = parsizey;
		for (int i = 0; i < sizex; i++) {
			Vector temp = new Vector();
			for (int j = 0; j < sizey; j++) {
				MathComplex cell = new MathComplex(0, 0);
				temp.add(cell);
			}
			m.add(temp);
		}
	}

	/**
	 * Frobenius norm, the square root of the sum of squared magnitudes; for example, elements 3
	 * and 4 give sqrt(9 + 16) = 5.
	 */
	public static double norm(MathMatrix par) {
		double ll = 0;

		for (int i = 0; i < par.getdim1(); i++) {
			for (int j = 0; j < par.getdim2(); j++) {
				ll += MathComplex.norm(par.get(i, j));
			}
		}
		return Math.sqrt(ll);
	}

	public boolean Set(int parx, int pary, double parvalue) {
		MathComplex temp = new MathComplex(parvalue, 0);
		return Set(parx, pary, temp);
	}

	/**
	 * Indices out of range make Vector.get throw ArrayIndexOutOfBoundsException.
	 */
	public MathComplex get(int parx, int pary) {
		Vector tempx = (Vector) m.get(parx);
		MathComplex tempret = (MathComplex) tempx.get(pary);
		return tempret;
	}

	// 将矩阵转化为行向量放入一个数组,将依次按每行赋值。用set重载可以不用转化为行向量。set第一个参数为该矩阵转换为行向量后的坐标
	public boolean set(int parx, double parvalue) {
		MathComplex temp = new MathComplex(parvalue, 0);
		return Set(parx, temp);
	}

	/**
	 * Flat index example: with sizey = 3, index 7 maps to row 2 and column 1. sizey must be
	 * nonzero, or the division throws.
	 */
	public boolean set(int parx, MathComplex parcomplex) {
		int parx1 = parx / sizey;
		int pary1 = parx % sizey;
		return Set(parx1, pary1, parcomplex);
	}

	public boolean Set(int parx, MathComplex parcomplex) {
		int parx1 = parx / sizey;
		int pary1 = parx % sizey;
		return Set(parx1, pary1, parcomplex);
	}

	/**
	 * The matrix never grows: an out-of-range index is caught, its stack trace is printed, and
	 * false is returned. The m.set call stores the same row reference back.
	 */
	public boolean Set(int parx, int pary, MathComplex parcomplex) {
		try {
			Vector tempx = (Vector) m.get(parx);
			tempx.set(pary, parcomplex);
			m.set(parx, tempx);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns null for a matrix with no rows; otherwise it uses the same flat mapping as set.
	 */
	public MathComplex get(int parx) {
		if (this.sizex == 0) {
			return null;
		}
		Vector tempx = (Vector) m.get(parx / sizey);
		MathComplex tempret = (MathComplex) tempx.get(parx % sizey);
		return tempret;
	}

	// 得到矩阵的维数
	public int getdim1() {
		return m.size();
	}

	// 得到第二维的维数，即每一个向量的维数
	public int getdim2() {
		return this.sizey;
	}

	/**
	 * 矩阵除实数。
	 * 
	 * @param y
	 *            a matrix
	 * @param x
	 *            a double value
	 * @return the element-wise division of <code>y</code> by <code>x</code>.
	 */
	public static MathMatrix Div(MathMatrix y, double x) {
		MathComplex temp = new MathComplex(x, 0);
		return Div(y, temp);
	}

	/**
	 * Scales each element by a real factor, given as the complex number x + 0i.
	 */
	public static MathMatrix mul(MathMatrix y, double x) {
		MathComplex temp = new MathComplex(x, 0);
		return mul(y, temp);
	}

	public static MathMatrix mul(MathMatrix y, MathComplex x) {
		MathMatrix tmp = new MathMatrix(y.getdim1(), y.getdim2());

		for (int i = 0; i < y.getdim1(); i++) {
			for (int j = 0; j < y.getdim2(); j++) {

				MathComplex tempcomp = y.get(i, j).mul(x);
				tmp.Set(i, j, tempcomp);
			}
		}
		return tmp;
	}

	/**
	 * 矩阵除复数。
	 * 
	 * @param y
	 *            a matrix
	 * @param x
	 *            a complex number; if it equals zero, <code>eps</code> is used
	 *            instead
	 * @return the element-wise division of <code>y</code> by <code>x</code>.
	 */
	public static MathMatrix Div(MathMatrix y, MathComplex x) {
		MathMatrix tmp = new MathMatrix(y.getdim1(), y.getdim2());
		for (int i = 0; i < y.getdim1(); i++) {
			for (int j = 0; j < y.getdim2(); j++) {
				// A zero x divides each element by eps, so 1 becomes about 4.5e15. This also
				// avoids MathComplex.div, which returns null for a zero divisor.
				if (x.abs() == 0.) {
					MathComplex tempcomp = y.get(i, j).div(eps);
					tmp.Set(i, j, tempcomp);
				} else {
					MathComplex tempcomp = y.get(i, j).div(x);
					tmp.Set(i, j, tempcomp);
				}
			}
		}
		return tmp;
	}

	/**
	 * 实数除矩阵。
	 * 
	 * @param tempa
	 *            a double value
	 * @param y
	 *            a matrix
	 * @return <code>tempa</code> divided by each element of <code>y</code>.
	 */
	public static MathMatrix Div(double tempa, MathMatrix y) {
		MathComplex tempcimplex = new MathComplex(tempa, 0);
		return Div(tempcimplex, y);
	}

	/**
	 * 复数除矩阵。
	 * 
	 * @param tempa
	 *            a complex number
	 * @param y
	 *            a matrix; zero elements are replaced by <code>eps</code>
	 * @return <code>tempa</code> divided by each element of <code>y</code>.
	 */
	public static MathMatrix Div(MathComplex tempa, MathMatrix y) {
		int tempx = y.getdim1();
		int tempy = y.getdim2();
		MathMatrix tmp = new MathMatrix(tempx, tempy);

		for (int i = 0; i < y.getdim1(); i++) {
			for (int j = 0; j < y.getdim2(); j++) {
				// A zero element yields tempa / eps rather than null.
				if (y.get(i, j).abs() == 0) {
					MathComplex tempcomp = tempa.div(eps);
					tmp.Set(i, j, tempcomp);
				} else {
					MathComplex tempcomp = tempa.div(y.get(i, j));
					tmp.Set(i, j, tempcomp);
				}
			}
		}
		return tmp;
	}

	/**
	 * Element-wise product. The result takes tempa's dimensions, so tempb must be at least that
	 * large.
	 */
	public static MathMatrix DotMul(MathMatrix tempa, MathMatrix tempb) {

		int tempx = tempa.getdim1();
		int tempy = tempa.getdim2();
		MathMatrix tmp = new MathMatrix(tempx, tempy);
		for (int i = 0; i < tempa.getdim1(); i++) {
			for (int j = 0; j < tempa.getdim2(); j++) {
				MathComplex ret = tempa.get(i, j).mul(tempb.get(i, j));
				tmp.Set(i, j, ret);
			}
		}
		return tmp;
	}

	public static MathMatrix conj(MathMatrix tempa) {
		MathMatrix tmp = new MathMatrix(tempa.getdim1(), tempa.getdim2());
		for (int i = 0; i < tempa.getdim1(); i++) {
			for (int j = 0; j < tempa.getdim2(); j++) {
				MathComplex cont = MathComplex.conj(tempa.get(i, j));
				tmp.Set(i, j, cont);
			}
		}
		return tmp;

	}

	public static MathMatrix DotDiv(MathMatrix tempa, MathMatrix tempb) {
		int tempx = tempa.getdim1();
		int tempy = tempa.getdim2();
		MathMatrix tmp = new MathMatrix(tempx, tempy);
		int i = 0, j = 0;

		for (i = 0; i < tempa.getdim1(); i++) {
			for (j = 0; j < tempa.getdim2(); j++) {
				MathComplex ret = new MathComplex(0, 0);
				// Unlike Div, a zero divisor element yields 0 here; for example, 5 / 0 becomes 0 +
				// 0i, not 5 / eps.
				if (!tempb.get(i, j).isZero()) {
					ret = tempa.get(i, j).div(tempb.get(i, j));
				}
				tmp.Set(i, j, ret);
			}
		}
		return tmp;
	}

	public MathComplex sum() {
		return sum(this);
	}

	/**
	 * Sums the argument's elements starting from 0 + 0i and ignores the receiver; sum() passes
	 * this matrix in.
	 */
	public MathComplex sum(MathMatrix a) {
		MathComplex rslt = new MathComplex(0, 0);
		for (int i = 0; i < a.getdim1(); i++) {
			for (int j = 0; j < a.getdim2(); j++) {
				rslt = rslt.add(a.get(i, j));
			}
		}
		return rslt;
	}
}
