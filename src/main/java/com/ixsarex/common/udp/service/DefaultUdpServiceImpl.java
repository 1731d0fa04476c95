/*
 * UDP messaging service that wires together a connector, a parser, a processor and two worker
 * threads. The connector fills a shared bounded queue with received packets, and InnerReceiver
 * parses each one into a message list. If the first message is a response whose transaction id is
 * pending, the list goes to the waiting synchronous caller; otherwise it goes to
 * DataProcessorThread, which calls the processor. Synchronous sends register a MsgItem and wait on
 * it until the receiver fills it or the timeout ends.
 */
package com.ixsarex.common.udp.service;

import com.ixsarex.common.udp.Exception.DuplicateTransIDException;
import com.ixsarex.common.udp.Exception.TimeOutException;
import com.ixsarex.common.udp.common.UdpConstants;
import com.ixsarex.common.udp.transport.DefaultUdpConnectorImpl;
import com.ixsarex.common.udp.transport.DiagInterface;
import com.ixsarex.common.udp.transport.DiagInterfaceImpl;
import com.ixsarex.common.udp.transport.UdpConnector;
import com.ixsarex.common.udp.vo.UdpData;
import com.ixsarex.common.udp.vo.UdpPacket;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DefaultUdpServiceImpl implements UdpService 
{
  private UdpDataParser udpDataParser;

  private UdpDataProcessor udpDataProcessor;
  
  private UdpConnector udpConnector;

  private InnerReceiver innerReceiver;
  
  private DataProcessorThread dataProcessorThread;

  /**
   * Each constructor overwrites this and async_retrytime from system properties, using 0 when a
   * property is unset or not an integer. The value is passed to sendMsgWithRetry.
   */
  private int sync_retrytime = 0;//同步发送重试次数 
  
  private int async_retrytime = 0;//异步发送重试次数 
  
  /**
   * Pending synchronous sends keyed by transaction id. An entry lives from the put in sendDataSync
   * until the remove on each of its exit paths. Callers' threads and the receiver thread share it.
   */
  private ConcurrentHashMap<Integer, MsgItem> mSendingMsgMap = new ConcurrentHashMap<Integer, DefaultUdpServiceImpl.MsgItem>();



public UdpDataProcessor getUdpDataProcessor() {
    return udpDataProcessor;
  }

  public void setUdpDataProcessor(UdpDataProcessor udpDataProcessor) {
    this.udpDataProcessor = udpDataProcessor;
}


  public DefaultUdpServiceImpl(UdpDataProcessor udpDataProcessor, int listeningPort)
      throws Exception  {
    this(new DefaultUdpDataParserImpl(), udpDataProcessor, listeningPort,
        new DiagInterfaceImpl());
  }

  public DefaultUdpServiceImpl(UdpDataParser udpDataParser, UdpDataProcessor udpDataProcessor, int listeningPort,DiagInterface diagInterface)
      throws Exception {
    async_retrytime = Integer.getInteger("udpasync_retrytime", 0);
    sync_retrytime = Integer.getInteger("udpsync_retrytime", 0);
    this.udpDataParser = udpDataParser;
    this.udpDataProcessor = udpDataProcessor;
    // Capacity 10000. The same queue goes to the connector as producer and to InnerReceiver as
    // consumer.
    BlockingQueue<UdpPacket> receiveQueue = new LinkedBlockingQueue<UdpPacket>(10000);
    innerReceiver = new InnerReceiver(receiveQueue);
    // Both threads start before the connector exists; the receiver just blocks in take until
    // packets arrive.
    innerReceiver.start();
    dataProcessorThread = new DataProcessorThread();
    dataProcessorThread.start();
    udpConnector =  new DefaultUdpConnectorImpl(listeningPort, diagInterface, receiveQueue);
  }

  public DefaultUdpServiceImpl(UdpDataProcessor udpDataProcessor, String serverip, int listeningPort)
      throws Exception {
    this(new DefaultUdpDataParserImpl(), udpDataProcessor, serverip, listeningPort,
        new DiagInterfaceImpl());
  }

  public DefaultUdpServiceImpl(UdpDataParser udpDataParser, UdpDataProcessor udpDataProcessor, String serverip,
      int listeningPort, DiagInterface diagInterface) throws Exception {
    async_retrytime = Integer.getInteger("udpasync_retrytime", 0);
    sync_retrytime = Integer.getInteger("udpsync_retrytime", 0);
    this.udpDataParser = udpDataParser;
    this.udpDataProcessor = udpDataProcessor;
    
    BlockingQueue<UdpPacket> receiveQueue = new LinkedBlockingQueue<UdpPacket>(10000);
    innerReceiver = new InnerReceiver(receiveQueue);
    innerReceiver.start();

    dataProcessorThread = new DataProcessorThread();

    dataProcessorThread.start();

    udpConnector = new  DefaultUdpConnectorImpl(serverip, listeningPort, diagInterface,  receiveQueue);
  }

  /**
   * Encodes the message, sends it to its own address list with the async retry count, and returns
   * without waiting for any reply.
   */
  public void sendDataAsync(UdpData udpData) throws Exception {
    udpConnector.sendMsgWithRetry(
        new UdpPacket(udpData.getUdpAddressList(), udpData.encode()), async_retrytime);
  }

  /**
   * 异步批量发送
   * 
   * @param udpDatas 上行数据
   * @throws Exception
   */
  public void sendDataListAsync(List<UdpData> udpDatas) throws Exception {
    // Messages are laid end to end in one packet, addressed by the first message's address list.
    // For example, encodings of 10 and 6 bytes give a 16-byte buffer with the second message at
    // offset 10. encode is called again in the copy loop, so each call must produce the same bytes
    // as the sizing pass.
    int totalbufsize = 0;
    for (int i = 0; i < udpDatas.size(); i++) {
      totalbufsize += udpDatas.get(i).encode().length;
    }

    // 批量消息拼包
    byte[] totalbuf = new byte[totalbufsize];
    int offset = 0;
    for (int i = 0; i < udpDatas.size(); i++) {
      System.arraycopy(udpDatas.get(i).encode(), 0, totalbuf, offset, udpDatas.get(i).encode().length);
      offset += udpDatas.get(i).encode().length;
    }
    // 批量发送
    udpConnector.sendMsgWithRetry(
        new UdpPacket(udpDatas.get(0).getUdpAddressList(), totalbuf), async_retrytime);
  }

  public List<UdpData> sendDataSync(UdpData udpData, int timeout) throws Exception {
    int transid = udpData.getTransID();
    // Only one synchronous call may be pending per transaction id. The entry is registered before
    // sending so that a fast reply finds it, and removed again if the send fails.
    MsgItem item = new MsgItem(transid);
    // Encoding before registration means an encode failure leaves no entry in the map.
    byte[] buf = udpData.encode();
    if (mSendingMsgMap.putIfAbsent(transid, item) != null) {
      throw new DuplicateTransIDException();
    }
    try {
      udpConnector.sendMsgWithRetry(
          new UdpPacket(udpData.getUdpAddressList(), buf), sync_retrytime);
    } catch (Exception ex) {
      mSendingMsgMap.remove(transid);
      throw ex;
    }

    try {
      synchronized (item) {
        // A reply that arrived during the send is already in mRsp, so the wait is skipped. The
        // timeout is in milliseconds, and 0 waits with no limit. An interrupt ends the wait early
        // and falls through to the checks below.
        if (item.mRsp == null) {
          item.wait(timeout);
        }
      }
    } catch (InterruptedException ex) {

    }
    // Outcomes are checked in order: a stored exception is rethrown, then a stored response is
    // returned, otherwise TimeOutException is thrown. Every path removes the entry.
    synchronized (item) {
      if (item.exp != null) {
        mSendingMsgMap.remove(transid);
        throw item.exp;
      }
      if (item.mRsp != null) {
        List<UdpData> rsp = item.mRsp;
        mSendingMsgMap.remove(transid);
        return rsp;
      }
    }
    mSendingMsgMap.remove(transid);
    throw new TimeOutException();
  }


  
  public void start() throws Exception {
    //暂不处理
  }

  /**
   * Stops the connector first, then signals both worker threads.
   */
  public void stop() throws Exception {
    udpConnector.stop();
    innerReceiver.shutdown();
    dataProcessorThread.shutdown();
  }

  /**
   * Clears any response and stores the exception, so the waiting sendDataSync rethrows it. Does
   * nothing if the id has no pending entry.
   */
  private void notifyException(int transid, Exception ex) {
    MsgItem item = mSendingMsgMap.get(new Integer(transid));
    if (item != null) {
      synchronized (item) {
        item.mRsp = null;
        item.exp = ex;
        item.notify();
      }
    }
  }

  /**
   * Returns true only when a pending entry exists. The response replaces any stored exception, and
   * all waiters on the item are woken.
   */
  private boolean notifyResponse(int transid, List<UdpData> rsp) {
    boolean ret = false;
    MsgItem item = mSendingMsgMap.get(transid);
    if (item != null) {
      ret = true;
      synchronized (item) {
        item.exp = null;
        item.mRsp = rsp;
        item.notifyAll();
      }
    }
    return ret;
  }

  /**
   * Fields are read and written under the item's own monitor; at most one of mRsp and exp is
   * non-null after a notify.
   */
  class MsgItem {

    public List<UdpData> mRsp;
    public int transID;
    public Exception exp;

    public MsgItem(int transID) {
      this.transID = transID;
      mRsp = null;
      exp = null;
    }
  }
  
  /**
   * Consumer of the connector's queue. shutdown clears the flag and interrupts take; doWork
   * swallows the interrupt, and the loop then exits because the flag is false.
   */
  class InnerReceiver extends Thread {

    private volatile boolean isRunning = true;

    private BlockingQueue receiveQueue;

    public InnerReceiver(BlockingQueue receiveQueue) {
      this.receiveQueue = receiveQueue;
    }

    public void run() {

      try {
        while (isRunning()) {
          doWork();
        }
      } catch (InterruptedException ex) {

      } finally {
        doShutdown();
      }
    }

    private void doWork() throws InterruptedException {
      try {

        UdpPacket udppacket = (UdpPacket) receiveQueue.take();

        List<UdpData> udpdatalist = udpDataParser.getUdpData( udppacket);
        // Only the first item decides where the whole list goes. For example, a response with
        // pending id 7 wakes that caller; a request, or an id that is not pending, is queued for
        // the processor. A parse failure drops the packet.
        int direction = udpdatalist.get(0).getDirection();
        if (direction == UdpConstants.DIRECTION_RESPONSE) {
          int transid = udpdatalist.get(0).getTransID();
          if (mSendingMsgMap.containsKey(transid)) {
            notifyResponse(transid, udpdatalist);
            return;
          }
        }

        dataProcessorThread.put(udpdatalist);
      } catch (InterruptedException ie) {
      }catch(Exception ex){
        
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

  }
  
  
  /**
   * Runs the processor on its own thread, one list at a time, so process calls never overlap.
   */
  class DataProcessorThread extends Thread {

    private volatile boolean isRunning = true;

    private BlockingQueue dataQueue = new LinkedBlockingQueue(10000);

    public DataProcessorThread() {

    }

    public void put(List<UdpData> udpdatalist) {
      try {
        // Waits at most 10 ms for space. If the queue is still full, offer returns false and the
        // list is not processed.
        dataQueue.offer(udpdatalist,10,TimeUnit.MILLISECONDS);
      } catch (InterruptedException e) {
      }
    }

    public void run() {

      // Every Throwable from a list is discarded, so the thread keeps running. After shutdown, the
      // interrupted take ends doWork and the cleared flag stops the loop.
      while (isRunning()) {
        try {
          doWork();
        } catch (Throwable t) {
        }
      }

      doShutdown();

    }

    @SuppressWarnings("unchecked")
    public void doWork() throws Exception {

      List<UdpData> udpData = (List<UdpData>) dataQueue.take();
      if (udpData != null) {
        udpDataProcessor.process(udpData);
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


  }
  
}
