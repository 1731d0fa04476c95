/*
 * Checks FuncCheckUtil.doCheck with accepting and refusing values for each type name, plus the
 * number, length and equality helpers; each failed assertion names the type and value that broke
 * it.
 */
package com.ixsarex.common.utils;

import junit.framework.TestCase;

public class FuncCheckUtilTest extends TestCase {

	private static void check(boolean expected, String value, String type) {
		assertEquals(type + " " + value, expected, FuncCheckUtil.doCheck(value, type));
	}

	public void testTypes() {
		check(true, "", "null");
		check(false, "a", "NULL");
		check(true, "-12", "int");
		check(false, "1.5", "int");
		// A failed check does not carry over to the next one.
		check(true, "abc", "char");
		check(false, "a'b", "char");
		// Leading zeros are allowed; a minus sign is not.
		check(true, "0123456789", "int+");
		check(false, "-1", "int+");
		// A color is # and exactly six hex digits, in either case.
		check(true, "#1A2b3C", "color");
		check(false, "#1A2b3", "color");
		check(true, "a.b@host.com", "mail");
		// Uppercase in the local part is refused, as is a domain without a dot.
		check(false, "A@host.com", "mail");
		check(false, "a@hostcom", "mail");
		check(true, "-3.25", "numeric");
		// At most two decimal places are allowed.
		check(false, "3.257", "numeric");
		check(true, "1.5", "numeric");
		check(false, "12a50", "numeric");
		check(true, "12.75", "numeric+");
		check(false, "-3.25", "numeric+");
		check(false, "12a50", "numeric+");
		check(true, "1e3", "double");
		check(true, "ab_1", "db_field");
		check(false, "1ab", "db_field");
		check(true, "2008-02-29", "date");
		// 2008 is a leap year and 2007 is not.
		check(false, "2007-02-29", "date");
		check(true, "2006-05-11 23:59:59", "datetime");
		check(false, "2006-05-11 23:99:99", "datetime");
		// Hours stop at 23.
		check(false, "2006-05-11 24:00:00", "datetime");
		// An unrecognised type name is refused.
		check(false, "x", "unknown");
	}

	public void testNumberAndLengthHelpers() {
		// With limit 3, 1.5 passes and 1.55 does not.
		assertTrue(FuncCheckUtil.isFloat("1.5", 3));
		assertFalse(FuncCheckUtil.isFloat("1.55", 3));
		assertTrue(FuncCheckUtil.isInteger("-7"));
		assertFalse(FuncCheckUtil.isNumeric("x"));
		// null with limit 0 counts as legal.
		assertTrue(FuncCheckUtil.isLegalLen(null, 0));
		assertFalse(FuncCheckUtil.isLegalLen("abc", 2));
		assertTrue(FuncCheckUtil.isEuqals(null, null));
		assertFalse(FuncCheckUtil.isEuqals(null, "a"));
	}
}
