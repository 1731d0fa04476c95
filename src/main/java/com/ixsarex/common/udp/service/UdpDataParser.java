/*
 * Turns one received UDP packet into the list of messages it carries.
 */
package com.ixsarex.common.udp.service;

import com.ixsarex.common.udp.vo.UdpData;
import com.ixsarex.common.udp.vo.UdpPacket;

import java.util.List;

public interface UdpDataParser {
  
  /**
   * UDP包 按传输协议解析
   * @return
   */
  public List<UdpData>  getUdpData(UdpPacket udppacket)throws Exception ;

}
