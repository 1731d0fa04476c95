package com.ixsarex.common.udp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import junit.framework.TestCase;

/**
 * One datagram to one address: the filter, the message logger and the shutdown of all threads.
 */
public class DefaultUdpServerFilterTest extends TestCase {

	public void testFilterLoggerAndShutdown() throws Exception {
		final AtomicInteger sent = new AtomicInteger();
		final AtomicInteger received = new AtomicInteger();
		UdpMessageLogger logger = new UdpMessageLogger() {
			public void logSentMessage(DatagramPacket dp) {
				sent.incrementAndGet();
			}

			public void logReceivedMessage(DatagramPacket dp) {
				received.incrementAndGet();
			}
		};
		UdpFilter rejectX = new UdpFilter() {
			public boolean filter(DatagramPacket dp) {
				return DatagramUtil.toString(dp).startsWith("x");
			}
		};
		int port = freePort();
		BlockingQueue receiveQueue = new LinkedBlockingQueue();
		DefaultUdpServer receiver = new DefaultUdpServer("127.0.0.1", port, 0, receiveQueue,
				new LinkedBlockingQueue(), rejectX);
		receiver.setUdpMessageLogger(logger);
		DefaultUdpServer sender = new DefaultUdpServer(freePort(), 0, new LinkedBlockingQueue(),
				new LinkedBlockingQueue(), null);
		sender.setUdpMessageLogger(logger);

		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		sender.send(loopback, port, "x-rejected".getBytes());
		sender.send(loopback, port, "kept".getBytes());
		DatagramPacket dp = (DatagramPacket) receiveQueue.poll(5, TimeUnit.SECONDS);
		assertEquals("kept", DatagramUtil.toString(dp));

		// The pool may send the two in either order, so the rejected one can still be on its way;
		// shutdown closes the socket, which would fail a send still waiting in the pool.
		for (int i = 0; i < 100 && received.get() < 2; i++) {
			Thread.sleep(20);
		}
		sender.shutdown();
		assertTrue(sender.sendThreadPool.awaitTermination(5, TimeUnit.SECONDS));
		receiver.shutdown();
		assertTrue(receiver.sendThreadPool.awaitTermination(5, TimeUnit.SECONDS));
		assertEquals(1, receiver.getReceivedMsgNum());
		assertEquals(2, sent.get());
		assertEquals(2, received.get());
		assertNull(receiveQueue.poll());
	}

	static int freePort() throws Exception {
		DatagramSocket socket = new DatagramSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}
}
