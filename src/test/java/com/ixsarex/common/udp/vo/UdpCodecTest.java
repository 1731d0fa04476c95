/*
 * Round-trips each message kind through its own encode and DefaultUdpDataParserImpl.getUdpData,
 * then compares the decoded fields. Requests and responses carry PointParam parameters looked up
 * by tag, and a command carries key=value content. Several encoded messages placed back to back
 * come out as one list in order. The last test shows decoding failing with DecodeException when a
 * tag is no longer registered or the input is too short, and setUp registers PointParam in the
 * shared TagUtil before each test.
 */
package com.ixsarex.common.udp.vo;

import java.util.List;

import junit.framework.TestCase;

import com.ixsarex.common.udp.Exception.DecodeException;
import com.ixsarex.common.udp.service.Codeable;
import com.ixsarex.common.udp.service.DefaultUdpDataParserImpl;
import com.ixsarex.common.udp.util.TagUtil;

/**
 * Encodes each message kind and reads it back through the parser, as a service does.
 */
public class UdpCodecTest extends TestCase {
	private DefaultUdpDataParserImpl parser = new DefaultUdpDataParserImpl();

	protected void setUp() throws Exception {
		PointParam.register();
	}

	private List<UdpData> parse(byte[] buf) throws Exception {
		// Decoding needs no source address, so the packet gets null.
		return parser.getUdpData(new UdpPacket(null, buf));
	}

	public void testRequestAndResponseCarryParameters() throws Exception {
		UdpRequestCommand req = new UdpRequestCommand();
		req.setTransID(300);
		req.setOperid(12);
		req.setAction(3);
		req.addParmObject(new PointParam(1, 2));
		// 65535 is the largest value a 2-byte field holds and must come back unchanged.
		req.addParmObject(new PointParam(65535, 4));
		UdpRequestCommand readReq = (UdpRequestCommand) parse(req.encode()).get(0);
		assertEquals(300, readReq.getTransID());
		assertEquals(12, readReq.getOperid());
		assertEquals(3, readReq.getAction());
		Codeable[] points = readReq.getParmObjectsByTag(PointParam.TAG);
		assertEquals(2, points.length);
		assertEquals("65535,4", points[1].toString());

		// Built from the decoded request, so it carries operid 12; result stays 0 unless set.
		UdpResponseCommand ok = new UdpResponseCommand(readReq);
		ok.addParmObject(new PointParam(5, 6));
		UdpResponseCommand readOk = (UdpResponseCommand) parse(ok.encode()).get(0);
		assertEquals(0, readOk.getResult());
		assertEquals(12, readOk.getOperid());
		assertEquals("5,6", readOk.getParmObjectsByTag(PointParam.TAG)[0].toString());

		UdpResponseCommand fail = new UdpResponseCommand();
		fail.setResult(1);
		fail.setErrorcode(77);
		UdpResponseCommand readFail = (UdpResponseCommand) parse(fail.encode()).get(0);
		assertEquals(1, readFail.getResult());
		assertEquals(77, readFail.getErrorcode());
		// With no parameters the lookup gives null, not an empty array.
		assertNull(readFail.getParmObjectsByTag(PointParam.TAG));
	}

	public void testCommandContentAndRawData() throws Exception {
		UdpCommand command = new UdpCommand();
		command.setCommand(9);
		// Pairs split on ';', and values within a pair on ','.
		command.setContent("k=v1,v2;k2=v3");
		assertEquals("v1", command.getParamValueBy("k"));
		assertEquals(2, command.getParamValuesBy("k").length);
		// A missing key yields an empty string.
		assertEquals("", command.getParamValueBy("none"));

		DefaultUdpData data = new DefaultUdpData();
		data.setTransID(5);
		data.setData(new byte[] {1, 2, 3});

		byte[] one = command.encode();
		byte[] two = data.encode();
		// Concatenating the two encodings checks that the parser finds where the first message
		// ends.
		byte[] both = new byte[one.length + two.length];
		System.arraycopy(one, 0, both, 0, one.length);
		System.arraycopy(two, 0, both, one.length, two.length);
		List<UdpData> read = parse(both);
		assertEquals(2, read.size());
		UdpCommand readCommand = (UdpCommand) read.get(0);
		assertEquals(9, readCommand.getCommand());
		assertTrue(readCommand.toString().contains("content:k=v1,v2;k2=v3;"));
		assertEquals("v3", readCommand.getParamValueBy("k2"));
		DefaultUdpData readData = (DefaultUdpData) read.get(1);
		assertEquals(5, readData.getTransID());
		assertEquals(3, readData.getData()[2]);
	}

	public void testUnregisteredTagAndShortItemAreRefused() throws Exception {
		UdpRequestCommand req = new UdpRequestCommand();
		req.addParmObject(new PointParam(1, 2));
		byte[] buf = req.encode();
		// Encoded while PointParam was registered, then decoded after the registry is emptied.
		TagUtil.getInstance().clear();
		try {
			parse(buf);
			fail();
		} catch (DecodeException expected) {
		}
		try {
			// Too few bytes to hold a full item.
			parse(new byte[] {0, 3, 0});
			fail();
		} catch (DecodeException expected) {
		}
	}
}
