/*
 * Checks that CountingWriter passes writes through to its target and adds up characters across
 * calls (3 + 2 = 5). It also checks that NmsResourceBundle returns the Chinese GREETING for
 * Locale.CHINA and hello for English.
 */
package com.ixsarex.nms.common.util;

import java.io.StringWriter;
import java.util.Locale;

import junit.framework.TestCase;

import com.ixsarex.nms.common.i18n.NmsResourceBundle;

public class CountingWriterAndBundleTest extends TestCase {

	public void testCountingWriterCountsChars() throws Exception {
		StringWriter target = new StringWriter();
		CountingWriter writer = new CountingWriter(target);
		writer.write("abc");
		writer.write("de");
		writer.flush();
		assertEquals(5, writer.getCount());
		assertEquals("abcde", target.toString());
	}

	public void testChineseBundleIsDecodedAsGB2312() throws Exception {
		String base = "com/ixsarex/nms/common/i18n/greeting";
		assertEquals("\u4f60\u597d", new NmsResourceBundle(base, Locale.CHINA).getString("GREETING"));
		assertEquals("hello", new NmsResourceBundle(base, Locale.ENGLISH).getString("GREETING"));
	}
}
