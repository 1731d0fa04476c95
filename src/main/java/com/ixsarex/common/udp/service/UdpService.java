package com.ixsarex.common.udp.service;

import com.ixsarex.common.udp.vo.UdpData;

import java.util.List;

/**
 * sendDataSync blocks until the reply with the same transaction id arrives or the timeout passes.
 * The async methods return once the data is handed to the connector.
 */
public interface UdpService {

  public void start() throws Exception;

  public void stop() throws Exception ;

  /**
   * 异步发送
   * 
   * @param udpData 上行数据
   * @throws Exception
   */
  public void sendDataAsync(UdpData udpData) throws Exception;

  /**
   * 同步发送
   * 
   * @param udpData 上行 UdpData
   * @param timeout 超时控制
   * @return 下行数据 
   * @throws Exception
   */
  public List<UdpData> sendDataSync(UdpData udpData, int timeout) throws Exception;

  /**
   * 异步批量发送
   * 
   * @param udpDatas 上行数据
   * @throws Exception
   */
  public void sendDataListAsync(List<UdpData> udpDatas) throws Exception;

}
