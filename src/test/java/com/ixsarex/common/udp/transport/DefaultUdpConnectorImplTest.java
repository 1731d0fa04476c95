/*
 * Drives DefaultUdpConnectorImpl over loopback with a 100-byte packet limit and a 200 ms ack
 * timeout, both taken from system properties set in setUp. One test sends a payload larger than
 * the limit and expects the receiving connector to put it back together as one UdpPacket on its up
 * queue, with every part acked. The other sends to a plain socket that never acks, then counts
 * resends and the final drop through the text of DiagInterfaceImpl. tearDown stops each connector
 * made through connector() and clears the properties so they don't reach other tests.
 */
package com.ixsarex.common.udp.transport;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

import com.ixsarex.common.udp.UdpAddress;
import com.ixsarex.common.udp.vo.UdpPacket;

public class DefaultUdpConnectorImplTest extends TestCase {
	private List<DefaultUdpConnectorImpl> connectors = new ArrayList<DefaultUdpConnectorImpl>();

	protected void setUp() {
		System.setProperty("transport_maxpkglen", "100");
		System.setProperty("transport_ack_timeout", "200");
	}

	protected void tearDown() throws Exception {
		for (DefaultUdpConnectorImpl connector : connectors) {
			connector.stop();
		}
		System.clearProperty("transport_maxpkglen");
		System.clearProperty("transport_ack_timeout");
	}

	private DefaultUdpConnectorImpl connector(int port, DiagInterface diag, BlockingQueue<UdpPacket> up)
			throws Exception {
		DefaultUdpConnectorImpl connector = new DefaultUdpConnectorImpl("127.0.0.1", port, diag, up);
		connectors.add(connector);
		return connector;
	}

	/**
	 * Single loopback destination, the address list a UdpPacket is sent to.
	 */
	private static List<UdpAddress> to(int port) throws Exception {
		List<UdpAddress> list = new ArrayList<UdpAddress>();
		list.add(new UdpAddress(InetAddress.getByName("127.0.0.1"), port));
		return list;
	}

	public void testLargePayloadIsSplitAckedAndReassembled() throws Exception {
		DiagInterfaceImpl sendDiag = new DiagInterfaceImpl();
		DiagInterfaceImpl receiveDiag = new DiagInterfaceImpl();
		BlockingQueue<UdpPacket> up = new LinkedBlockingQueue<UdpPacket>();
		int port = freePort();
		connector(port, receiveDiag, up);
		DefaultUdpConnectorImpl sender = connector(freePort(), sendDiag, new LinkedBlockingQueue<UdpPacket>());

		// 350 bytes exceeds the 100-byte limit, so the sender must split it; byte i holds i, so a
		// lost or reordered part fails the comparison.
		byte[] payload = new byte[350];
		for (int i = 0; i < payload.length; i++) {
			payload[i] = (byte) i;
		}
		// 2 is the number of retries allowed when a part goes unacked.
		sender.sendMsgWithRetry(new UdpPacket(to(port), payload), 2);
		UdpPacket packet = up.poll(5, TimeUnit.SECONDS);
		assertTrue(Arrays.equals(payload, packet.getBuf()));
		// Waiting 600 ms, three ack timeouts, shows that no second copy is delivered.
		assertNull(up.poll(600, TimeUnit.MILLISECONDS));
		assertTrue(receiveDiag.toString().contains("receiveMsgnum=1"));
		assertTrue(sendDiag.toString().contains("sendMsgnum=1"));
		// Every part was acked, so nothing was sent again.
		assertTrue(sendDiag.toString().contains("resendNum=0"));
	}

	public void testUnackedPartIsResentThenDropped() throws Exception {
		// A bare socket receives the datagrams but never sends acks.
		DatagramSocket silentPeer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		silentPeer.setSoTimeout(3000);
		DiagInterfaceImpl diag = new DiagInterfaceImpl();
		DefaultUdpConnectorImpl sender = connector(freePort(), diag, new LinkedBlockingQueue<UdpPacket>());
		try {
			sender.sendMsgWithRetry(new UdpPacket(to(silentPeer.getLocalPort()), new byte[] {1, 2, 3}), 2);
			// Three datagrams arrive: the first send and the two resends the retry count of 2
			// allows, each the same 10 bytes.
			for (int i = 0; i < 3; i++) {
				DatagramPacket dp = new DatagramPacket(new byte[100], 100);
				silentPeer.receive(dp);
				assertEquals(10, dp.getLength());
			}
			// Gives the last 200 ms ack timeout time to expire, so the message is counted as
			// discarded.
			Thread.sleep(600);
			assertTrue(diag.toString().contains("resendNum=2"));
			assertTrue(diag.toString().contains("discardSendMsgnum=1"));
		} finally {
			silentPeer.close();
		}
	}

	/**
	 * Binds port 0 to learn a free UDP port, then closes the socket so a connector can take it.
	 */
	static int freePort() throws Exception {
		DatagramSocket socket = new DatagramSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}
}
