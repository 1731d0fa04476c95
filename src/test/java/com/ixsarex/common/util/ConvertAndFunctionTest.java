/*
 * Exercises static helpers. ConvertUtil and FunctionString convert between dotted IPv4 text,
 * numbers, bytes and hex, FunctionMap calls methods of a target object by name, and FuncXmlUtils
 * looks up values in a small parsed DOM tree.
 */
package com.ixsarex.common.util;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.w3c.dom.Document;

import com.ixsarex.common.utils.FuncXmlUtils;

public class ConvertAndFunctionTest extends TestCase {

	public void testIpConversions() {
		// 192*2^24 + 168*2^16 + 1*2^8 + 1 = 3232235777.
		assertEquals(3232235777L, ConvertUtil.ipToLong("192.168.1.1"));
		assertEquals("192.168.1.1", ConvertUtil.longToIp(3232235777L));
		// Fewer than four parts gives 0 instead of an exception.
		assertEquals(0, ConvertUtil.ipToLong("192.168.1"));
		// -1 has all 32 bits set, so every octet is 255.
		assertEquals("255.255.255.255", ConvertUtil.integerToIp(-1));
		byte[] bytes = ConvertUtil.toBytesIgnoringDot("10.0.200.1");
		assertEquals("10.0.200.1", ConvertUtil.toIPString(bytes));
		assertTrue(ConvertUtil.check("10.0.200.1"));
		assertFalse(ConvertUtil.check("1.2.3"));
		assertFalse(ConvertUtil.check("10.0.300.1"));
		// 255 is ff, padded with zeros to 4 lowercase hex digits.
		assertEquals("00ff", ConvertUtil.convertLong2HexString(255, 4));
		assertEquals("000000ff", FunctionString.uidToHexString(255));
	}

	/**
	 * Records each call so the test can check order and arguments.
	 */
	public static class Target {
		public List<String> calls = new ArrayList<String>();

		public void start(String arg) {
			calls.add("start " + arg);
		}

		public void stop() {
			calls.add("stop");
		}
	}

	public void testFunctionMapCallsByName() throws Exception {
		Target target = new Target();
		FunctionMap map = new FunctionMap();
		// Only method names starting with st are added.
		map.addFunctions(target, new FunctionFilter() {
			public boolean accept(String functionName) {
				return functionName.startsWith("st");
			}
		});
		map.get("start").invoke(new Object[] {"x"});
		// A null argument array calls the no-argument stop.
		map.get("stop").invoke(null);
		assertEquals("[start x, stop]", target.calls.toString());
		assertEquals("start", map.get("start").toString());
		// The filter refuses hashCode, so the lookup returns null.
		assertNull(map.get("hashCode"));
		FunctionMap all = new FunctionMap();
		all.addFunctions(new Target());
		assertNotNull(all.get("stop"));
		// Even without a filter, wait from Object is not added.
		assertNull(all.get("wait"));
		try {
			// The map already holds start and stop from the first target, and adding them again
			// throws.
			map.addFunctions(new Target());
			fail();
		} catch (Exception expected) {
		}
	}

	public void testFuncXmlUtils() throws Exception {
		String xml = "<root><item ID=\"1\" VALUE=\"a\"/><group ID=\"g\"><item ID=\"2\" VALUE=\"b\"/></group></root>";
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes()));
		// Counts item elements at any depth: one under root and one inside group.
		assertEquals(2, FuncXmlUtils.getSize(doc, "item"));
		// Returns the VALUE attribute of the first item only.
		assertEquals("a", FuncXmlUtils.getElementValues(doc, "item"));
		assertEquals("", FuncXmlUtils.getElementValues(doc, "none"));
		org.w3c.dom.Element group = FuncXmlUtils.getElement(doc, "group", 0);
		assertEquals("b", FuncXmlUtils.getNodeValue(group, "item"));
		// Gives the ID of the node passed in, g, not of its item child.
		assertEquals("g", FuncXmlUtils.getCurrentNodeIDValue(group, "item"));
		// Index 1 is the second item in document order.
		assertEquals("2", FuncXmlUtils.getNodeIDValue(doc.getDocumentElement(), "item", 1));
		// An index past the end gives an empty string.
		assertEquals("", FuncXmlUtils.getNodeIDValue(group, "item", 3));
	}
}
