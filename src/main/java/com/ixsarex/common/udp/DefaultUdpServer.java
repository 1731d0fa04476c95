/*
 * Runs a UDP endpoint on one bound socket, with a receiver thread and a sender thread that the
 * constructor starts. The receiver blocks on the socket, passes each packet to the optional
 * logger, and offers packets the filter does not reject to the caller's receive queue, counting
 * them. The send methods wrap a payload and its destinations into a multicast message on the send
 * queue. The sender thread takes each message and gives it to a pool task that sends the payload
 * to every address. shutdown stops both threads and the pool, then closes the socket.
 */
package com.ixsarex.common.udp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * UDP的接收和发送处理器。
 * 
 */
public class DefaultUdpServer implements UdpServer {

	private Log log = LogFactory.getLog( getClass() );
	
	private int port;
	private int bufferSize;
	
	private BlockingQueue receiveQueue;
	private BlockingQueue sendQueue;
	private UdpFilter udpFilter;
	
	private DatagramSocket socket;
	private DefaultReceiver receiver;
	private DefaultSender sender;
	
	ThreadPoolExecutor sendThreadPool = null;
	
	/**
	 * Counted before the queue offer, whether or not the offer succeeds; only the receiver thread
	 * writes it.
	 */
	private long receivedMsgNum = 0L;
	
	private UdpMessageLogger udpMessageLogger = null;
	
	public DefaultUdpServer(int port, int bufferSize, BlockingQueue receiveQueue, BlockingQueue sendQueue, UdpFilter udpFilter) throws SocketException {
		this(null, port, bufferSize, receiveQueue, sendQueue, udpFilter);
	}

	public DefaultUdpServer(String ip, int port, int bufferSize, BlockingQueue receiveQueue, BlockingQueue sendQueue, UdpFilter udpFilter) throws SocketException {
		// Five core threads and at most ten, with idle extras ending after ten seconds. Threads
		// beyond five appear only once the 10000-slot task queue is full. Past that point,
		// CallerRunsPolicy makes the sender thread do the send itself, which slows how fast it
		// drains the send queue.
		sendThreadPool = new ThreadPoolExecutor(5, 10, 10, TimeUnit.SECONDS, 
                                    new ArrayBlockingQueue<Runnable>(10000), 
                                    new ThreadPoolExecutor.CallerRunsPolicy());   //拒绝任务策略
		
		this.port = port;
		// Sets a floor of 100000 bytes: a request of 5000 becomes 100000, while 2000000 is kept.
		// The same value sizes both socket buffers.
		if (bufferSize < 100000) {
			bufferSize = 100000;
		}
		this.bufferSize = bufferSize;
		this.receiveQueue = receiveQueue;
		this.sendQueue = sendQueue;
		this.udpFilter = udpFilter;
		// A null or empty ip binds to the wildcard address. Otherwise the name is resolved first,
		// and a resolution failure is rethrown as SocketException.
		if (ip == null || ip.equals("")) {
			socket = new DatagramSocket(port);
		} else {
			InetAddress laddr = null;
			try {
				laddr = InetAddress.getByName(ip);
			} catch (UnknownHostException e) {
				throw new SocketException("Unknown Host: " + ip);
			}
			socket = new DatagramSocket(port, laddr);
		}
		socket.setReceiveBufferSize(bufferSize);
		socket.setSendBufferSize(bufferSize);		
		
		// Both threads use the socket from their first iteration, so they start only after it is
		// bound and sized; the server is live once the constructor returns.
		receiver = new DefaultReceiver(port);
        receiver.start();
        
        sender = new DefaultSender(port);
        sender.start();
	}

	public int getPort() {
		return port;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}
	
	public BlockingQueue getReceiveQueue() {
		return receiveQueue;
	}

	public void setReceiveQueue(BlockingQueue receiveQueue) {
		this.receiveQueue = receiveQueue;
	}
	
	public UdpFilter getUdpFilter() {
		return udpFilter;
	}

	public void setUdpFilter(UdpFilter udpFilter) {
		this.udpFilter = udpFilter;
	}
	
	/**
	 * 发送给某一个目地地址，内部会先将此地址放入一个List及MulticastMessage中。
	 */
	public void send(InetAddress inetAddress, int port, byte[] message)
			throws Exception {		
		List<UdpAddress> udpAddressList = new ArrayList<UdpAddress>();
		UdpAddress udpAddress = new UdpAddress(inetAddress, port);
		udpAddressList.add(udpAddress);
		send(udpAddressList, message);
	}
	
	/**
	 * 发送给一组UdpAddress，最终存入的是一个MulticastMessage。
	 */
	public void send(List<UdpAddress> udpAddressList, byte[] message)
		throws Exception {
		
		UdpMulticastMessage udpMulticastMessage = new UdpMulticastMessage();
		udpMulticastMessage.setUdpAddressList(udpAddressList);
		udpMulticastMessage.setMessage(message);
		// Waits at most 10 ms for room. If the queue is still full, the message is dropped with a
		// console line, and no exception reaches the caller.
		boolean ok = sendQueue.offer(udpMulticastMessage, 10, TimeUnit.MILLISECONDS);
		if (!ok) {
			System.out.println("1 message discarded.");			
		}
	}	

	/**
	 * The constructor has already started both threads.
	 */
	public void start() throws Exception {
		
	}

	public void shutdown() throws Exception {
		// Closing the socket is what releases a receiver blocked in receive, so the loops are told
		// to stop first.
		receiver.shutdown();
		sender.shutdown();
		sendThreadPool.shutdown();
		
		if (socket != null) {
			socket.close();
		}
	}
	
	private class DefaultReceiver extends Thread {
		
		private volatile boolean isRunning = true;
        
		/**
		 * Each packet gets a fresh buffer of this size, so the queued packet owns its bytes, and a
		 * longer datagram is truncated to 8192 bytes.
		 */
		private int DEFAULT_BYTE_BUFFER = 8192;

        /**
         * The thread is named after the local port.
         */
        public DefaultReceiver(int localPort) {
            super(String.valueOf(localPort));
        }

        public void run() {
        	try {
        		while(isRunning()) {
        			doWork();
        		}
        	} catch (Throwable ex) {
        		log.error("DefaultUdpServer.DefaultReceiver.doWork() error2.", ex);
        	} finally {
        		doShutdown();	
        	}
        }
        
        private  void doWork() throws Throwable {
        	try {
	        	byte[] buf=new byte[DEFAULT_BYTE_BUFFER]; 
	            DatagramPacket dp=new DatagramPacket(buf,buf.length);
	            
            	socket.receive(dp); // blocked method
            	
            	if (udpMessageLogger != null) {
            		udpMessageLogger.logReceivedMessage(dp);
            	}
            	
            	// A null filter accepts everything. Under the filter contract, true means reject,
            	// so only packets for which it returns false are counted and queued.
            	if ((udpFilter == null) || (!udpFilter.filter(dp))) {
            		// Wraps to zero: from Long.MAX_VALUE - 1 the increment gives Long.MAX_VALUE,
            		// and the remainder turns that into 0.
            		receivedMsgNum = (++receivedMsgNum) % Long.MAX_VALUE;
            		// A packet that still finds the receive queue full after 10 ms is discarded.
            		receiveQueue.offer(dp, 10, TimeUnit.MILLISECONDS);
            	}
        	} catch (Throwable ex) {
        		log.error("DefaultUdpServer.DefaultReceiver.doWork() error.", ex);
        		// The 10 ms pause stops a repeating failure from spinning the loop.
        		Thread.sleep(10);
        	}
        }
        
        private void doShutdown() {
        	
        }

        /**
         * Stops the receiver loop and interrupts the thread.
         */
        public void shutdown() {
            setRunning(false);
            this.interrupt();
        }

		public boolean isRunning() {
			return isRunning;
		}

		public void setRunning(boolean isRunning) {
			this.isRunning = isRunning;
		}
    }	
	
	/**
	 * Sends one multicast message on a pool thread, building a separate packet for each address
	 * around the same payload array.
	 */
	private class DefaultSenderTask implements Runnable {
		private UdpMulticastMessage udpMulticastMessage = null;
		
		public DefaultSenderTask(UdpMulticastMessage anUdpMulticastMessage) {
			udpMulticastMessage = anUdpMulticastMessage;
		}

		public void run() {
			byte[] buf = udpMulticastMessage.getMessage();
			List<UdpAddress> udpAddressList = udpMulticastMessage.getUdpAddressList();
			for (int i = 0; i < udpAddressList.size(); i++) {
				UdpAddress udpAddress = udpAddressList.get(i);
				DatagramPacket dp = new DatagramPacket(buf,buf.length, udpAddress.getInetAddress(), udpAddress.getPort());
				try {
					// A failure for one address is printed, and the loop moves on to the next; the
					// logger sees only packets sent without an exception.
					socket.send(dp);
					
					if (udpMessageLogger != null) {
	            		udpMessageLogger.logSentMessage(dp);
	            	}					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}		
	}
	
	private class DefaultSender extends Thread {
		
		private volatile boolean isRunning = true;

        /**
         * The thread is named after the local port.
         */
        public DefaultSender(int localPort) {
            super(String.valueOf(localPort));
        }

        /**
         * The flag alone cannot stop a thread blocked in take, so the interrupt from shutdown ends
         * the loop here quietly.
         */
        public void run() {
        	try {
        		while(isRunning()) {
        			doWork();
        		}
        	} catch (InterruptedException ex) {
        		
        	} finally {
        		doShutdown();	
        	}
        }
		
		private  void doWork() throws InterruptedException {
			// The queue must hold only UdpMulticastMessage objects; anything else throws
			// ClassCastException, which ends this thread.
			UdpMulticastMessage udpMulticastMessage = (UdpMulticastMessage) sendQueue.take();
			// Passing the message to the pool means a slow send does not hold up taking the next
			// message.
			sendThreadPool.execute(new DefaultSenderTask(udpMulticastMessage));
		}
        
        private void doShutdown() {
        	
        }

        /**
         * Stops the sender loop and interrupts the thread.
         */
        public void shutdown() {
            setRunning(false);
            this.interrupt();
        }

		public boolean isRunning() {
			return isRunning;
		}

		public void setRunning(boolean isRunning) {
			this.isRunning = isRunning;
		}
    }

	public long getReceivedMsgNum() {
		return receivedMsgNum;
	}

	public void setReceivedMsgNum(int receivedMsgNum) {
		this.receivedMsgNum = receivedMsgNum;
	}

	public UdpMessageLogger getUdpMessageLogger() {
		return udpMessageLogger;
	}

	public void setUdpMessageLogger(UdpMessageLogger udpMessageLogger) {
		this.udpMessageLogger = udpMessageLogger;
	}
}
