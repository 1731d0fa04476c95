/*
 * Runs real DefaultUdpServiceImpl instances over loopback sockets. One acts as an echo server
 * through DefaultUdpDataProcessor and another as a client, while collector records each list a
 * service hands to its processor. Synchronous sends are matched to replies by transaction ID, so
 * the tests cover a reply arriving, a second wait on the same ID, a send that throws before
 * waiting and one that times out. Every service made through service() is stopped in tearDown, and
 * setUp registers PointParam so request parameters can be decoded.
 */
package com.ixsarex.common.udp.service;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

import com.ixsarex.common.udp.UdpAddress;
import com.ixsarex.common.udp.Exception.DuplicateTransIDException;
import com.ixsarex.common.udp.Exception.TimeOutException;
import com.ixsarex.common.udp.vo.DefaultUdpData;
import com.ixsarex.common.udp.vo.PointParam;
import com.ixsarex.common.udp.vo.UdpData;
import com.ixsarex.common.udp.vo.UdpRequestCommand;

public class DefaultUdpServiceImplTest extends TestCase {
	private List<UdpService> services = new ArrayList<UdpService>();

	/**
	 * Each list handed to collector lands here; tests wait on it with a timed poll because
	 * delivery is not tied to the send call.
	 */
	private final BlockingQueue<List<UdpData>> processed = new LinkedBlockingQueue<List<UdpData>>();

	private UdpDataProcessor collector = new UdpDataProcessor() {
		public void process(List<UdpData> udpdatalist) {
			processed.add(udpdatalist);
		}
	};

	protected void setUp() throws Exception {
		PointParam.register();
	}

	protected void tearDown() throws Exception {
		for (UdpService service : services) {
			service.stop();
		}
	}

	private DefaultUdpServiceImpl service(UdpDataProcessor processor, int port) throws Exception {
		DefaultUdpServiceImpl service = new DefaultUdpServiceImpl(processor, "127.0.0.1", port);
		services.add(service);
		return service;
	}

	/**
	 * Builds a raw-data message with three payload bytes, addressed to one loopback port.
	 */
	private static DefaultUdpData data(int transID, int port) throws Exception {
		DefaultUdpData data = new DefaultUdpData();
		data.setTransID(transID);
		data.setData(new byte[] {4, 5, 6});
		List<UdpAddress> list = new ArrayList<UdpAddress>();
		list.add(new UdpAddress(InetAddress.getByName("127.0.0.1"), port));
		data.setUdpAddressList(list);
		return data;
	}

	public void testSyncSendGetsTheEchoedResponse() throws Exception {
		int serverPort = freePort();
		DefaultUdpDataProcessor echo = new DefaultUdpDataProcessor();
		// The echo processor needs the service it answers through, so the service is created first
		// and then set on it.
		echo.setUdpservice(service(echo, serverPort));
		DefaultUdpServiceImpl client = service(collector, freePort());

		// Blocks up to 5000 ms for a reply carrying transID 42.
		List<UdpData> rsp = client.sendDataSync(data(42, serverPort), 5000);
		assertEquals(42, rsp.get(0).getTransID());
		assertEquals(6, ((DefaultUdpData) rsp.get(0)).getData()[2]);
		// The server socket is bound to the address given, not to all addresses.
		try {
			new DatagramSocket(serverPort, InetAddress.getByName("127.0.0.2")).close();
		} catch (SocketException e) {
			fail("server bound to all addresses");
		}
	}

	public void testSyncErrors() throws Exception {
		// No service listens here, so a synchronous send to it can only time out.
		final int silentPort = freePort();
		final DefaultUdpServiceImpl client = service(collector, freePort());
		Thread waiting = new Thread() {
			public void run() {
				try {
					// Holds transID 9 open for 1500 ms; the timeout it ends with is swallowed.
					client.sendDataSync(data(9, silentPort), 1500);
				} catch (Exception e) {
				}
			}
		};
		waiting.start();
		// Gives the background send time to start waiting on transID 9 before the second send with
		// the same ID.
		Thread.sleep(300);
		try {
			client.sendDataSync(data(9, silentPort), 100);
			fail();
		} catch (DuplicateTransIDException expected) {
		}
		waiting.join();

		DefaultUdpData broken = data(11, silentPort);
		// A null payload makes the send throw NullPointerException before any reply wait.
		broken.setData(null);
		try {
			client.sendDataSync(broken, 100);
			fail();
		} catch (NullPointerException expected) {
		}
		try {
			// Reusing transID 11 gives a timeout rather than DuplicateTransIDException, so the
			// failed send above left no pending wait for that ID.
			client.sendDataSync(data(11, silentPort), 100);
			fail();
		} catch (TimeOutException expected) {
		}
	}

	public void testAsyncListArrivesWhole() throws Exception {
		int serverPort = freePort();
		service(collector, serverPort);
		// A null processor is enough because the client only sends in this test.
		DefaultUdpServiceImpl client = service(null, freePort());

		client.sendDataAsync(data(1, serverPort));
		assertEquals(1, processed.poll(5, TimeUnit.SECONDS).size());

		List<UdpData> items = new ArrayList<UdpData>();
		for (int i = 0; i < 3; i++) {
			UdpRequestCommand req = new UdpRequestCommand();
			req.setTransID(100 + i);
			req.setOperid(i);
			req.addParmObject(new PointParam(i, 7));
			// Borrows the one-entry loopback address list built by data().
			req.setUdpAddressList(data(0, serverPort).getUdpAddressList());
			items.add(req);
		}
		// The three requests must arrive as one list of three, in order, each with its PointParam
		// decoded back to i,7.
		client.sendDataListAsync(items);
		List<UdpData> got = processed.poll(5, TimeUnit.SECONDS);
		assertEquals(3, got.size());
		for (int i = 0; i < 3; i++) {
			UdpRequestCommand req = (UdpRequestCommand) got.get(i);
			assertEquals(i, req.getOperid());
			assertEquals(i + ",7", req.getParmObjectsByTag(PointParam.TAG)[0].toString());
		}
	}

	/**
	 * Asks the OS for a free UDP port, then releases it so a service can bind it.
	 */
	static int freePort() throws Exception {
		DatagramSocket socket = new DatagramSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}
}
