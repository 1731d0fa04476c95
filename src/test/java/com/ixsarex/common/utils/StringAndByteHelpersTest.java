/*
 * Checks string and byte helpers. StringUtil fills ? placeholders, and FuncStringUtil does text
 * escaping, padding, byte-length cutting and file templating. TypeTransform and ByteArrayUtil
 * convert between big-endian bytes, numbers, hex text and dates. The last test covers the
 * hex-digit check and the TCP port-in-use check.
 */
package com.ixsarex.common.utils;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;

import junit.framework.TestCase;

public class StringAndByteHelpersTest extends TestCase {

	public void testStringUtilFillsEveryQuestionMark() {
		assertEquals("1=2", StringUtil.replace("?=?", 1, 2));
		// Placeholders are filled left to right from the arguments.
		assertEquals("a=x b", StringUtil.replace("a=? b", "x"));
		assertEquals("none", StringUtil.replace("none", new Object[0]));
	}

	public void testFuncStringUtil() throws Exception {
		assertEquals("d", FuncStringUtil.nvl("", "d"));
		assertEquals("aa-aa", FuncStringUtil.replace("a-a", "a", "aa"));
		// <, >, & and space become entities, and CR LF becomes <br>.
		assertEquals("&lt;a&nbsp;&amp;&gt;<br>", FuncStringUtil.toHtmlString("<a &>\r\n"));
		// Quote, apostrophe and backslash each get a backslash in front.
		assertEquals("a\\\"b\\'\\\\", FuncStringUtil.SpecString("a\"b'\\"));
		String[] parts = FuncStringUtil.toExchangeCode("a,,b");
		assertEquals(3, parts.length);
		// Empty fields between commas are kept.
		assertEquals("", parts[1]);
		assertEquals("007", FuncStringUtil.lpad("7", 3, "0"));
		// The pad string repeats and is cut at 5 chars: ab + xy + x.
		assertEquals("abxyx", FuncStringUtil.rpad("ab", 5, "xy"));
		assertEquals("ab", FuncStringUtil.left("abc", 2));
		assertEquals("bc", FuncStringUtil.right("abc", 2));
		// Three bytes a char in UTF-8 (the tests' default charset).
		assertEquals("中文", FuncStringUtil.left("中文字", 7));
		// left with 7 bytes keeps two whole chars, 6 bytes, because a third would need 9; right
		// with 4 bytes keeps one.
		assertEquals("字", FuncStringUtil.right("中文字", 4));
		assertEquals("70", FuncStringUtil.delLeftZero("0070"));
		// All zeros leave a single 0.
		assertEquals("0", FuncStringUtil.delLeftZero("000"));
		String[][] rotated = FuncStringUtil.rotate(new String[][] {{"a", "b"}, {"c", "d"}});
		// Rows become columns, so rotated[0][1] is the old [1][0].
		assertEquals("c", rotated[0][1]);
		// Unparseable text falls back to the default 3.
		assertEquals(3, FuncStringUtil.toBigDecimal("x", 3).intValue());
		assertEquals("0.1", FuncStringUtil.toBigDecimal("0.1").toString());
		assertNull(FuncStringUtil.toTimestamp("bad"));

		File template = File.createTempFile("template", ".txt");
		File changed = File.createTempFile("changed", ".txt");
		FileWriter writer = new FileWriter(template);
		writer.write("port={port}\nhost=h");
		writer.close();
		HashMap map = new HashMap();
		map.put("{port}", "2809");
		FuncStringUtil.changeFileContent(new String[] {template.getPath()}, new String[] {changed.getPath()}, map);
		// Every line is written with CR LF, including the last one, which had no newline in the
		// template.
		assertEquals("port=2809\r\nhost=h\r\n", new String(Files.readAllBytes(changed.toPath())));
		template.delete();
		changed.delete();
	}

	public void testTypeTransform() throws Exception {
		// Big-endian: 1*256 + 2 = 258.
		assertEquals(258, TypeTransform.byte2int(new byte[] {1, 2}, 0, 2));
		// FF FE read as a signed 16-bit value is -2.
		assertEquals(-2, TypeTransform.byte2SignedInt(new byte[] {(byte) 0xFF, (byte) 0xFE}, 0, 2));
		assertEquals(0x01020304, TypeTransform.byte2int(TypeTransform.int2byte(0x01020304)));
		assertEquals(-0.25f, TypeTransform.byte2float(TypeTransform.float2byte(-0.25f)), 0f);
		// Each nibble is a decimal digit, so 0x45 reads as 45.
		assertEquals(45, TypeTransform.bcdbyte2int(new byte[] {0x45}, 0));
		byte[] buf = new byte[6];
		// 300 is 0x012c, written into 2 bytes.
		TypeTransform.putString(buf, 0, 2, "300");
		TypeTransform.putHexString(buf, 2, 2, "1A2B");
		// Bytes 2 and 3 came from the hex text 1A2B and read back in lowercase.
		assertEquals("012c1a2b", TypeTransform.byte2String(buf, 0, 4));
		TypeTransform.putHexString(buf, 0, 4, "FFFFFFFE");
		assertEquals("fffffffe", TypeTransform.byte2String(buf, 0, 4));
		TypeTransform.putDate(buf, 0, "2024-03-07 09:05:00");
		assertEquals("2024-03-07 09:05:00", TypeTransform.byte2DateStr(buf, 0));
		assertEquals("24-03-07 09:05:00", TypeTransform.fmt2Stringtime(24, 3, 7, 9, 5, 0));
		// Starts at offset 1, skipping the 9.
		assertEquals(258, ByteArrayUtil.toInt(new byte[] {9, 1, 2}, 1, 2));
	}

	public void testCharacterAndSocketChecks() throws Exception {
		assertTrue(CharacterUtil.isHexDigit('f'));
		assertFalse(CharacterUtil.isHexDigit('g'));
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = server.getLocalPort();
		// A bound listener makes the port count as occupied; once it is closed, the port does not.
		assertTrue(SocketUtils.isSocketOccupied("127.0.0.1", port));
		server.close();
		assertFalse(SocketUtils.isSocketOccupied("127.0.0.1", port));
	}
}
