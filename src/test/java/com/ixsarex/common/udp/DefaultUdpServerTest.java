/*
 * Checks that one DefaultUdpServer delivers a batch of messages to two others over loopback. setUp
 * starts three servers on fixed ports, each with its own 10000-slot queues, plus a thread that
 * drains and prints the third server's receive queue. The test sends 1000 messages from the first
 * server to both others, waits five seconds, and requires the second server's received count to
 * equal 1000.
 */
package com.ixsarex.common.udp;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import junit.framework.TestCase;

public class DefaultUdpServerTest extends TestCase {
	/**
	 * This is above the server's 100000 floor, so each socket buffer gets the full 2000000 bytes.
	 */
	private int bufferSize = 2000000;
	
	private int port1 = 7655;
	private UdpServer udpServer1;
	
	private int port2 = 7656;
	private UdpServer udpServer2;
	
	private int port3 = 7657;
	private UdpServer udpServer3;
	
	private ReceiverThread receiverThread;
	
	protected void setUp() throws Exception {
		BlockingQueue receiveQueue1 = new LinkedBlockingQueue(10000);
		BlockingQueue sendQueue1 = new LinkedBlockingQueue(10000); 
		udpServer1 = new DefaultUdpServer(port1, bufferSize, receiveQueue1, sendQueue1, null);
		
		BlockingQueue receiveQueue2 = new LinkedBlockingQueue(10000);
		BlockingQueue sendQueue2 = new LinkedBlockingQueue(10000); 
		udpServer2 = new DefaultUdpServer(port2, bufferSize, receiveQueue2, sendQueue2, null);
		
		BlockingQueue receiveQueue3 = new LinkedBlockingQueue(10000);
		BlockingQueue sendQueue3 = new LinkedBlockingQueue(10000); 
		udpServer3 = new DefaultUdpServer(port3, bufferSize, receiveQueue3, sendQueue3, null);
		
		receiverThread = new ReceiverThread(receiveQueue3);
		receiverThread.start();
	}

	protected void tearDown() throws Exception {
		udpServer1.shutdown();
		udpServer2.shutdown();
	}
	
	public void testDefaultUdpServer() {
		long sendNum = 1000;
		for (long i = 0; i < sendNum; i++) {
			doWork(i);
		}
		
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
		}
		
		// The second server's queue is never drained; its 10000 capacity holds all 1000 messages.
		assertEquals(sendNum, udpServer2.getReceivedMsgNum());
	}
	
	private void doWork(long i) {
		StringBuffer testString = new StringBuffer();
		for (int j = 0; j < 10; j++) {
			testString.append("a");
		}
    	
    	// For i = 7 the text is [7]aaaaaaaaaa, which is 13 bytes.
    	String msg1 = "[" + i + "]" + testString;
    	
    	byte buf[] = msg1.getBytes();

        try {
        	List<UdpAddress> udpAddressList = new ArrayList<UdpAddress>();
        	// getByName(null) yields the loopback address, so both copies stay on this host.
        	UdpAddress udpAddress1 = new UdpAddress(InetAddress.getByName(null), port2);
        	UdpAddress udpAddress2 = new UdpAddress(InetAddress.getByName(null), port3);
        	udpAddressList.add(udpAddress1);
        	udpAddressList.add(udpAddress2);
        	
        	udpServer1.send(udpAddressList, buf); 
        } catch (UnknownHostException e) {

               e.printStackTrace();
        } catch (Exception e) {
               e.printStackTrace();
        }
    }

	
	class ReceiverThread extends Thread {
		BlockingQueue receiveQueue;
		public ReceiverThread(BlockingQueue receiveQueue) {
			this.receiveQueue = receiveQueue;
		}
		
		public void run() {
			try {
				// The one-second delay lets packets build up in the queue before draining starts.
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			while (true) {
				try {
				
					DatagramPacket dp = (DatagramPacket)receiveQueue.take();
					String rcvd = DatagramUtil.toString(dp) + ", from address: " + dp.getAddress() + ", port: " + dp.getPort();   
					System.out.println(rcvd); 
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
