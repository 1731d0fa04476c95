/*
 * Checks the validators that ValidateXMLParser builds from params.xml under the basedir test
 * resources. Each test looks a validator up by parameter name and calls validate. A value passes
 * if validate returns quietly and is refused if it throws, and some tests compare the exception
 * message word for word. The last test feeds the constructor duplicate, conflicting and unknown
 * definitions, and each must make it throw.
 */
package com.ixsarex.common.validate;

import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;

public class ValidateXMLParserTest extends TestCase {
	/**
	 * The root comes from the basedir system property; if the build does not set it, string
	 * concatenation makes the path start with "null".
	 */
	private static final String PARAMS = System.getProperty("basedir") + "/src/test/resources/validate/params.xml";

	private ValidateXMLParser parser;

	/**
	 * Each test gets its own parser built from the same single file.
	 */
	protected void setUp() throws Exception {
		parser = new ValidateXMLParser(new String[] {PARAMS});
	}

	/**
	 * Any exception from validate leaves through the throws clause and fails the test.
	 */
	private void passes(String name, String value) throws Exception {
		parser.getValidatorByName(name).validate(name, value);
	}

	/**
	 * Returns the rejection message so callers can compare it; fail throws, so the final return
	 * only satisfies the compiler.
	 */
	private String refused(String name, String value) {
		try {
			parser.getValidatorByName(name).validate(name, value);
		} catch (Exception e) {
			return e.getMessage();
		}
		fail(name + "=" + value + " passed");
		return null;
	}

	public void testNumericRanges() throws Exception {
		passes("port", "65535");
		// The range is inclusive at both ends: 65535 passes, while 0 is reported against
		// [1,65535].
		assertEquals("Parameter port is out of range [1,65535]", refused("port", "0"));
		assertEquals("Parameter port is not of type int", refused("port", "x"));
		assertEquals("Parameter port is empty", refused("port", ""));
		passes("slot", "4");
		passes("slot", "11");
		// slot accepts 4 and 11 but refuses 10, so its accepted values are not one interval
		// running from 4 to 11.
		refused("slot", "10");
		// 9000000000 is above the int maximum of 2147483647, so size is not read as an int.
		passes("size", "9000000000");
		refused("size", "-1");
		passes("rate", "1.4");
		refused("rate", "1.5");
		passes("ratio", "1");
		passes("ratio", "250");
		refused("ratio", "0");
	}

	public void testOtherTypes() throws Exception {
		passes("day", "Monday");
		// Enumerated values match with case: "monday" is refused against Monday.
		assertEquals("Parameter day is out of range [Monday,Friday]", refused("day", "monday"));
		passes("host", "192.168.1.20");
		assertEquals("Parameter host is not a valid IP address", refused("host", "192.168.1"));
		refused("host", "192.168.1.20.5");
		passes("since", "2006-05-11");
		assertEquals("Parameter since is not a valid date", refused("since", "2006-13-01"));
		// February 31 is refused, so dates are checked against real calendar days and not only
		// against field ranges.
		refused("since", "2006-02-31");
		passes("at", "23:59:59");
		assertEquals("Parameter at is not a valid time", refused("at", "24:00:00"));
		passes("stamp", "2006-05-11 23:59:59");
		assertEquals("Parameter stamp is not a valid date and time", refused("stamp", "2006-05-11 23:60:00"));
		// An empty label passes although an empty port was refused, so the empty check depends on
		// the definition; null is still refused.
		passes("label", "");
		refused("label", null);
		// An unknown name gives null rather than an exception.
		assertNull(parser.getValidatorByName("none"));
	}

	public void testBadDefinitionsAreRefused() throws Exception {
		try {
			// Naming the same file twice is refused with a fixed message.
			new ValidateXMLParser(new String[] {PARAMS, PARAMS});
			fail();
		} catch (Exception e) {
			assertEquals("Duplicate file name exists", e.getMessage());
		}
		// port is already defined in params.xml, so a second file that defines it again must fail,
		// and the message must name port.
		File again = write("<validators><validator name=\"port\" type=\"string\"/></validators>");
		try {
			new ValidateXMLParser(new String[] {PARAMS, again.getPath()});
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("port"));
		}
		// uid is not a type the parser knows, and the message must say "unknown".
		File unknown = write("<validators><validator name=\"id\" type=\"uid\"/></validators>");
		try {
			new ValidateXMLParser(new String[] {unknown.getPath()});
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("unknown"));
		}
	}

	private static File write(String xml) throws Exception {
		// The temporary file is deleted when the JVM exits, so repeated calls do not pile up
		// files.
		File file = File.createTempFile("validators", ".xml");
		file.deleteOnExit();
		FileWriter writer = new FileWriter(file);
		writer.write(xml);
		writer.close();
		return file;
	}
}
