/*
 * Sample processor that prints each message's transaction id, direction and encoded size, then
 * sends the first message back as a response through the injected UdpService. Any exception,
 * including one from sending, is swallowed.
 */
package com.ixsarex.common.udp.service;

import com.ixsarex.common.udp.common.UdpConstants;
import com.ixsarex.common.udp.vo.UdpData;

import java.util.List;

public class DefaultUdpDataProcessor implements UdpDataProcessor{
  
  private UdpService udpservice;
  
public void process(List<UdpData> udpdataList) {
    try {
      for (int i = 0; i < udpdataList.size(); i++) {
        UdpData udpdata = udpdataList.get(i);
        System.out.println("udpdata.getTransID=" + udpdata.getTransID());
        System.out.println("udpdata.getDirection=" + udpdata.getDirection());
        System.out.println("udpdata.encode().length" + udpdata.encode().length);
      }

      // 改变命令的发送方向
      UdpData udpData = udpdataList.get(0);
      udpData.setDirection(UdpConstants.DIRECTION_RESPONSE);
      udpservice.sendDataAsync(udpData);
    } catch (Exception e) {
    }
  }

public UdpService getUdpservice() {
  return udpservice;
}

public void setUdpservice(UdpService udpservice) {
  this.udpservice = udpservice;
}

}
