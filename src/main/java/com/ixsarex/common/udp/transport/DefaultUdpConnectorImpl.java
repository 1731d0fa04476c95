/*
 * Splits outgoing byte messages into UDP datagrams, each with a 7-byte header, and rebuilds
 * incoming ones for an upper-layer queue. Sending goes through sendMsgWithRetry, which can
 * register each part with the ack processor for timed resends. Receiving runs on three threads
 * started by the constructor. The receiver takes raw datagrams from the UdpServer's queue, answers
 * NEEDACK parts with an ACK, and passes single-part messages up directly while handing multi-part
 * ones to the assemble thread. The assemble thread drops partial messages that go stale. The ack
 * processor resends parts whose ACK has not arrived and clears entries as ACKs come in.
 */
package com.ixsarex.common.udp.transport;

import com.ixsarex.common.udp.DefaultUdpServer;
import com.ixsarex.common.udp.UdpAddress;
import com.ixsarex.common.udp.UdpServer;
import com.ixsarex.common.udp.common.UdpConstants;
import com.ixsarex.common.udp.util.TransIdUtil;
import com.ixsarex.common.udp.util.UdpMessageUtil;
import com.ixsarex.common.udp.vo.UdpPacket;
import com.ixsarex.common.utils.ByteArrayUtil;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class DefaultUdpConnectorImpl implements UdpConnector {

	/**
	 * Content bytes per datagram, not counting the header; both constructors overwrite it from the
	 * transport_maxpkglen system property.
	 */
	private int MAX_PKG_LEN = 1000;// 允许的最大UDP数据包内容长度

	private BlockingQueue<UdpPacket> uplayerReceiveQueue;

	/**
	 * Raw DatagramPacket queue filled by the UdpServer; the receiver thread reassigns it from
	 * udpServer.getReceiveQueue() when it starts.
	 */
	private BlockingQueue downlayerReceiveQueue;

	/**
	 * Milliseconds to wait for an ACK before resending, from transport_ack_timeout (default 2000).
	 */
	private long ackTimeout;

	/**
	 * Milliseconds a partial message may go without a new part before it is dropped, from
	 * transport_assemble_timeout (default 3000).
	 */
	private long assembleTimeout;

	private TransIdUtil transidUtil = new TransIdUtil();

	private UdpServer udpServer;

	private DiagInterface diagInterface;

	/**
	 * Header layout: 2 bytes total length (header plus content), 2 bytes transid, then 1 byte each
	 * for part count, part sequence and message type.
	 */
	private final int HEAD_LEN = 7;

	private AckProcessorThread ackprocessorThread;

	private InnerReceiverThread innerReceiverThread;

	private AssembleThread assembleThread;

	/**
	 * Reads the timeouts and part size, creates both queues with capacity 10000, builds the
	 * UdpServer and starts all three worker threads, so the connector is live once this returns.
	 */
	public DefaultUdpConnectorImpl(int listeningPort,
			DiagInterface diagInterface,
			BlockingQueue<UdpPacket> uplayerReceiveQueue) throws Exception {
		this.uplayerReceiveQueue = uplayerReceiveQueue;
		this.diagInterface = diagInterface;
		ackTimeout = Integer.getInteger("transport_ack_timeout", 2000);
		assembleTimeout = Integer.getInteger("transport_assemble_timeout", 3000);
		MAX_PKG_LEN = Integer.getInteger("transport_maxpkglen", 1000);
		int bufferSize = 2000000;
		downlayerReceiveQueue = new LinkedBlockingQueue(10000);
		BlockingQueue sendQueue = new LinkedBlockingQueue(10000);
		udpServer = new DefaultUdpServer(listeningPort, bufferSize,
				downlayerReceiveQueue, sendQueue, null);
		innerReceiverThread = new InnerReceiverThread();
		innerReceiverThread.start();
		assembleThread = new AssembleThread();
		assembleThread.start();
		ackprocessorThread = new AckProcessorThread(ackTimeout);
		ackprocessorThread.start();
	}

	/**
	 * Same as the other constructor, except that serverip is also passed to DefaultUdpServer.
	 */
	public DefaultUdpConnectorImpl(String serverip, int listeningPort,
			DiagInterface diagInterface,
			BlockingQueue<UdpPacket> uplayerReceiveQueue) throws Exception {
		this.uplayerReceiveQueue = uplayerReceiveQueue;
		this.diagInterface = diagInterface;
		ackTimeout = Integer.getInteger("transport_ack_timeout", 2000);
		assembleTimeout = Integer.getInteger("transport_assemble_timeout", 3000);
		MAX_PKG_LEN = Integer.getInteger("transport_maxpkglen", 1000);
		int bufferSize = 2000000;
		downlayerReceiveQueue = new LinkedBlockingQueue(10000);
		BlockingQueue sendQueue = new LinkedBlockingQueue(10000);
		udpServer = new DefaultUdpServer(serverip, listeningPort, bufferSize,
				downlayerReceiveQueue, sendQueue, null);
		innerReceiverThread = new InnerReceiverThread();
		innerReceiverThread.start();
		assembleThread = new AssembleThread();
		assembleThread.start();
		ackprocessorThread = new AckProcessorThread(ackTimeout);
		ackprocessorThread.start();
	}

	/**
	 * Splits the buffer into parts sharing one transid, numbered 1 to pkgnum. With retryTime above
	 * 0 each part is marked NEEDACK and registered for up to retryTime resends; otherwise it is
	 * marked NOTNEEDACK and sent once. An empty buffer returns without sending anything or
	 * notifying diagnostics.
	 */
	public void sendMsgWithRetry(UdpPacket udppacket, int retryTime)
			throws Exception {
		List<UdpAddress> udpAddressList = udppacket.getUdpAddressList();
		byte[] msg = udppacket.getBuf();
		if (msg.length == 0) {
			return;
		}

		int transid = transidUtil.generateTransId();
		// Ceiling division: 2500 bytes with a part size of 1000 gives 3 parts, and exactly 2000
		// bytes gives 2.
		int pkgnum = (msg.length % MAX_PKG_LEN == 0) ? msg.length / MAX_PKG_LEN
				: msg.length / MAX_PKG_LEN + 1;
		int msgtype = 0;
		if (retryTime > 0) {
			msgtype = UdpConstants.TRANSPORT_MSGTYPE_NEEDACK;
		} else {
			msgtype = UdpConstants.TRANSPORT_MSGTYPE_NOTNEEDACK;
		}
		int pkgseq = 1;
		int offset = 0;
		for (int i = 0; i < pkgnum; i++) {
			int contentlen = 0;
			if (i < pkgnum - 1) {
				contentlen = MAX_PKG_LEN;
			} else {
				// The last part takes the remainder: 2500 - 2*1000 = 500 bytes.
				contentlen = msg.length - (pkgnum - 1) * MAX_PKG_LEN;
			}
			byte[] itembuf = new byte[HEAD_LEN + contentlen];
			int itemoffset = 0;
			// The length field covers header plus content, e.g. 1007 for a full 1000-byte part.
			UdpMessageUtil.putInt(itembuf, itemoffset, HEAD_LEN + contentlen,
					2);
			itemoffset += 2;
			UdpMessageUtil.putInt(itembuf, itemoffset, transid, 2);
			itemoffset += 2;
			UdpMessageUtil.putInt(itembuf, itemoffset, pkgnum, 1);
			itemoffset += 1;
			UdpMessageUtil.putInt(itembuf, itemoffset, pkgseq, 1);
			itemoffset += 1;
			UdpMessageUtil.putInt(itembuf, itemoffset, msgtype, 1);
			itemoffset += 1;

			System.arraycopy(msg, offset, itembuf, HEAD_LEN, contentlen);
			// Registered for retry before it is sent, so that an early ack finds it.
			if (retryTime > 0) {
				UdpPacket udpPacket = new UdpPacket(udpAddressList, itembuf);
				MsgKey msgkey = new MsgKey();
				msgkey.transid = transid;
				msgkey.pkgnum = pkgnum;
				msgkey.pkgseq = pkgseq;
				ackprocessorThread.put(msgkey, udpPacket, retryTime);
			}
			udpServer.send(udpAddressList, itembuf);
			offset += contentlen;
			pkgseq++;
		}
		// Reported once per message with the unsplit length, not once per part.
		if (diagInterface != null) {
			diagInterface.notifMsgSend(msg.length);
		}

	}

	/**
	 * Nothing to do, because the constructors already start the threads.
	 */
	public void start() throws Exception {

	}

	/**
	 * Stops the resend loop first so that nothing is resent after the server shuts down.
	 */
	public void stop() throws Exception {
		ackprocessorThread.shutdown();
		innerReceiverThread.shutdown();
		assembleThread.shutdown();
		udpServer.shutdown();
	}

	public DiagInterface getDiagInterface() {
		return diagInterface;
	}

	public void setDiagInterface(DiagInterface diagInterface) {
		this.diagInterface = diagInterface;
	}

	public BlockingQueue<UdpPacket> getUplayerReceiveQueue() {
		return uplayerReceiveQueue;
	}

	public void setUplayerReceiveQueue(
			BlockingQueue<UdpPacket> uplayerReceiveQueue) {
		this.uplayerReceiveQueue = uplayerReceiveQueue;
	}

	/**
	 * 从下层接收队列读取数据报，解析包头后回复确认，并将数据交给上层队列或组包线程
	 */
	class InnerReceiverThread extends Thread {
		private volatile boolean isRunning = true;

		@Override
		public void run() {
			// Reads whatever queue the server actually fills rather than the one created in the
			// constructor.
			downlayerReceiveQueue = udpServer.getReceiveQueue();
			try {
				while (isRunning()) {
					doWork();
				}
			} catch (InterruptedException ex) {
			} finally {
				doShutdown();
			}
		}

		/**
		 * Blocks for one datagram, validates the header and drops malformed ones silently. It then
		 * clears the pending retry for an ACK, or sends an ACK for NEEDACK before delivering the
		 * payload.
		 */
		private void doWork() throws InterruptedException {
			try {
				DatagramPacket dp = (DatagramPacket) downlayerReceiveQueue
						.take();
				InetAddress inetAddress = dp.getAddress();
				int port = dp.getPort();
				UdpAddress udpAddress = new UdpAddress(inetAddress, port);
				List<UdpAddress> udpAddressList = new ArrayList<UdpAddress>();
				udpAddressList.add(udpAddress);
				byte[] totalBuf = dp.getData();
				int offset = dp.getOffset();
				int msglen = dp.getLength();
				// 消息前两个字节代表了本消息的总长度
				int length = ByteArrayUtil.toInt(totalBuf, offset, 2);
				// Declared length must be at least the header size and no more than the bytes
				// received; e.g. a declared 1007 arriving as 900 bytes is dropped.
				if (length < HEAD_LEN || length > msglen) {
					return;
				}
				offset += 2;
				// 第三、四个字节代表了消息的流水号，在一次变长消息中使用同一流水号
				int transid = ByteArrayUtil.toInt(totalBuf, offset, 2);
				offset += 2;
				// 第5字节代表总包数
				int pkgnum = ByteArrayUtil.toInt(totalBuf, offset, 1);
				offset += 1;
				int pkgseq = ByteArrayUtil.toInt(totalBuf, offset, 1);
				offset += 1;
				int type = ByteArrayUtil.toInt(totalBuf, offset, 1);
				offset += 1;
				// Part sequence must fall in 1..pkgnum, so a part claiming seq 4 of 3 is
				// discarded.
				if (pkgnum < 1 || pkgseq < 1 || pkgseq > pkgnum
						|| length - offset < 0) {
					return;
				}
				MsgKey msgkey = new MsgKey();
				msgkey.pkgnum = pkgnum;
				msgkey.pkgseq = pkgseq;
				msgkey.transid = transid;
				// An ACK only removes the matching retry entry and is never passed upward.
				if (type == UdpConstants.TRANSPORT_MSGTYPE_ACK) {
					// 收到确认消息，通知相关线程
					ackprocessorThread.notifyAck(msgkey);
					return;
				}
				try {
					// A failed ACK send is printed, but the payload is still delivered, so the
					// sender may resend this part.
					if (type == UdpConstants.TRANSPORT_MSGTYPE_NEEDACK) {
						byte[] ackbuf = createAckMsg(msgkey);
						udpServer.send(udpAddressList, ackbuf);
					}
				} catch (Exception ex) {
					System.out.println("send ack fail:"
							+ ex.getLocalizedMessage());
				}
				// Copies only up to the declared length, so any trailing bytes in the datagram are
				// ignored.
				byte[] buf = new byte[length - offset];
				System.arraycopy(totalBuf, offset, buf, 0, length - offset);

				UdpPacket udppacket = new UdpPacket(udpAddressList, buf);
				if (pkgnum == 1) {
					// offer does not block; if the upper-layer queue is full, the message is not
					// queued.
					uplayerReceiveQueue.offer(udppacket);
					if (diagInterface != null) {
						diagInterface.notifyMsgReceive(buf.length);
					}
				} else {
					assembleThread.assemble(msgkey, udppacket);
				}
			} catch (InterruptedException ie) {
			} catch (Exception ex) {
				System.out
						.println("receive msg fail:" + ex.getLocalizedMessage());
				ex.printStackTrace();
			}

		}

		/**
		 * Echoes the received key with type ACK and no content, so the sender can rebuild an equal
		 * MsgKey and find its retry entry.
		 */
		private byte[] createAckMsg(MsgKey msgkey) {
			int msglen = HEAD_LEN;
			byte[] buf = new byte[msglen];
			int offset = 0;
			UdpMessageUtil.putInt(buf, offset, msglen, 2);
			offset += 2;
			int transid = msgkey.transid;
			UdpMessageUtil.putInt(buf, offset, transid, 2);
			offset += 2;
			UdpMessageUtil.putInt(buf, offset, msgkey.pkgnum, 1);
			offset += 1;
			UdpMessageUtil.putInt(buf, offset, msgkey.pkgseq, 1);
			offset += 1;
			UdpMessageUtil.putInt(buf, offset, UdpConstants.TRANSPORT_MSGTYPE_ACK, 1);
			offset += 1;
			return buf;
		}

		private void doShutdown() {
			innerReceiverThread.shutdown();
		}

		/**
		 * Clears the flag before interrupting, so the woken thread sees it is stopping.
		 */
		public void shutdown() {
			setRunning(false);
			interrupt();
		}

		public boolean isRunning() {
			return isRunning;
		}

		public void setRunning(boolean isRunning) {
			this.isRunning = isRunning;
		}
	}

	/**
	 * Holds partial messages keyed by transid alone. The receiver thread calls assemble for each
	 * part, while run sweeps once a second for entries that have gone stale.
	 */
	class AssembleThread extends Thread {
		private volatile boolean isRunning = true;
		private Map<Integer, AssembleObj> assembleMap = new ConcurrentHashMap();

		@Override
		public void run() {
			try {
				while (isRunning()) {
					doWork();
					Thread.sleep(1000);
				}
			} catch (InterruptedException ex) {
			} finally {
				doShutdown();
			}
		}

		/**
		 * Iterates over a snapshot of the keys, because assemble can add or remove entries
		 * concurrently.
		 */
		private void doWork() throws InterruptedException {
			Integer[] transids = assembleMap.keySet().toArray(
					new Integer[0]);
			for (int i = 0; i < transids.length; i++) {
				Integer transid = transids[i];
				AssembleObj assembleobj = assembleMap.get(transid);
				// The receiver thread removes an entry once its message is complete.
				if (assembleobj == null) {
					continue;
				}
				// With a 3000 ms timeout, an entry whose last part came 3500 ms ago is dropped,
				// and the parts collected so far go to diagnostics. Since the sweep runs about
				// once a second, a drop can happen up to roughly a second after the timeout.
				long timediff = System.currentTimeMillis()
						- assembleobj.lastreceivetime;
				if (timediff > assembleTimeout) {
					if (diagInterface != null) {
						diagInterface
								.notifyDiscardAssembleMsg(assembleobj.msgmap);
					}
					synchronized (assembleMap) {
						assembleMap.remove(transid);
					}
				}

			}

		}

		/**
		 * Gets or creates the entry for this transid, refreshes its time and stores the part; a
		 * repeated part overwrites the same key. Once the map holds pkgnum parts, it joins them in
		 * sequence order. For example, 1000+1000+500 bytes gives one 2500-byte message.
		 */
		public void assemble(MsgKey msgkey, UdpPacket udppacket) {
			AssembleObj assembleobj = assembleMap
					.get(new Integer(msgkey.transid));
			if (assembleobj == null) {
				assembleobj = new AssembleObj();
				assembleMap.put(new Integer(msgkey.transid), assembleobj);
			}
			assembleobj.lastreceivetime = System.currentTimeMillis();
			if (assembleobj.msgmap == null) {
				assembleobj.msgmap = new ConcurrentHashMap();
			}

			assembleobj.msgmap.put(msgkey, udppacket);
			if (assembleobj.msgmap.size() >= msgkey.pkgnum) {
				// 所有子包收集完成，进行 组装
				int totallen = 0;
				UdpPacket[] parts = new UdpPacket[msgkey.pkgnum];
				for (int i = 1; i <= msgkey.pkgnum; i++) {
					MsgKey itemkey = new MsgKey();
					itemkey.transid = msgkey.transid;
					itemkey.pkgnum = msgkey.pkgnum;
					itemkey.pkgseq = i;
					UdpPacket part = assembleobj.msgmap.get(itemkey);
					// A part stored under a different pkgnum for the same transid adds to the size
					// but is not found here, so assembly keeps waiting.
					if (part == null) {
						return;
					}
					parts[i - 1] = part;
					totallen += part.getBuf().length;
				}
				byte[] destbuf = new byte[totallen];
				int offset = 0;
				for (int i = 0; i < parts.length; i++) {
					byte[] buf = parts[i].getBuf();
					System.arraycopy(buf, 0, destbuf, offset, buf.length);
					offset += buf.length;
				}
				// 组装完成后移除，避免重复投递或被当作超时丢弃
				assembleMap.remove(new Integer(msgkey.transid));
				// The rebuilt message takes its address list from the part that completed it.
				UdpPacket assembledPacket = new UdpPacket(udppacket
						.getUdpAddressList(), destbuf);
				uplayerReceiveQueue.offer(assembledPacket);
				if (diagInterface != null) {
					diagInterface.notifyMsgReceive(destbuf.length);
				}
			}
		}

		private void doShutdown() {
			innerReceiverThread.shutdown();
		}

		public void shutdown() {
			setRunning(false);
			interrupt();
		}

		public boolean isRunning() {
			return isRunning;
		}

		public void setRunning(boolean isRunning) {
			this.isRunning = isRunning;
		}

		/**
		 * lastreceivetime is refreshed by every part and drives the timeout; msgmap is created on
		 * first use.
		 */
		class AssembleObj {
			public long lastreceivetime;
			public Map<MsgKey, UdpPacket> msgmap;

		}
	}

	/**
	 * Holds unacknowledged parts by MsgKey. The sender registers each part before sending it, the
	 * receiver removes it when the ACK arrives, and run polls about every 10 ms to resend or give
	 * up.
	 */
	class AckProcessorThread extends Thread {
		private volatile boolean isRunning = true;

		private Map<MsgKey, RetryObj> retryMap = new ConcurrentHashMap();

		/**
		 * Default only; the constructor always replaces it with the configured ack timeout.
		 */
		private long timeout = 3000;

		public AckProcessorThread(long timeout) {
			this.timeout = timeout;
		}

		/**
		 * retrytime counts the resends still allowed; sendtime starts the timeout clock.
		 */
		public void put(MsgKey msgkey, UdpPacket udpPacket, int retrytime) {
			RetryObj retryobj = new RetryObj();
			retryobj.udppacket = udpPacket;
			retryobj.retrytime = retrytime;
			retryobj.sendtime = System.currentTimeMillis();
			retryMap.put(msgkey, retryobj);
		}

		/**
		 * Removing a key that is absent, such as a late or duplicate ACK, does nothing.
		 */
		public void notifyAck(MsgKey msgkey) {
			retryMap.remove(msgkey);
		}

		@Override
		public void run() {
			// Catching Throwable keeps the loop alive through failed sends; an interrupt from
			// shutdown is also absorbed, and the loop exits on the cleared flag.
			while (isRunning()) {
				try {
					doWork();
					Thread.sleep(10);
				} catch (Throwable t) {
				}
			}
			doShutdown();
		}

		/**
		 * With retryTime 2 and a 2000 ms timeout, a part is resent after about 2 s and again after
		 * about 4 s. After about 6 s it is removed and reported as discarded, for at most three
		 * sends in all.
		 */
		public void doWork() throws Exception {
			MsgKey[] msgkeys = retryMap.keySet().toArray(
					new MsgKey[0]);
			for (int i = 0; i < msgkeys.length; i++) {
				MsgKey msgkey = msgkeys[i];
				RetryObj retryobj = retryMap.get(msgkey);
				long timediff = System.currentTimeMillis() - retryobj.sendtime;
				if (timediff > timeout) {
					UdpPacket udppacket = retryobj.udppacket;
					if (retryobj.retrytime > 0) {
						udpServer
								.send(udppacket.getUdpAddressList(), udppacket
										.getBuf());
						retryobj.retrytime--;
						retryobj.sendtime = System.currentTimeMillis();
						if (diagInterface != null) {
							diagInterface.notifyResend(msgkey, udppacket);
						}
					} else {
						retryMap.remove(msgkey);
						if (diagInterface != null) {
							diagInterface.notifyDiscardResendMsg(msgkey, udppacket);
						}
					}
				}
			}
		}

		private void doShutdown() {
		}

		public void shutdown() {
			setRunning(false);
			interrupt();
		}

		public boolean isRunning() {
			return isRunning;
		}

		public void setRunning(boolean isRunning) {
			this.isRunning = isRunning;
		}

		/**
		 * One pending part: the time of its latest send, resends left, and the exact datagram to
		 * resend.
		 */
		class RetryObj {
			public long sendtime;
			public int retrytime;
			public UdpPacket udppacket;
		}
	}

	public UdpServer getUdpServer() {
		return udpServer;
	}

	public void setUdpServer(UdpServer udpServer) {
		this.udpServer = udpServer;
	}
}
