/*
 * Splits one received UDP packet into typed messages. Each message in the packet's buffer starts
 * with a 2-byte total length, then a 2-byte transaction id, then a 1-byte data type. The type
 * picks a class name from a string-keyed Properties map, and a new instance is created by
 * reflection. That instance decodes its own bytes and is given the packet's address list. Messages
 * are read back to back until the buffer is used up.
 */
package com.ixsarex.common.udp.service;

import com.ixsarex.common.udp.Exception.DecodeException;
import com.ixsarex.common.udp.Exception.NoSuchUdpClassException;
import com.ixsarex.common.udp.UdpAddress;
import com.ixsarex.common.udp.common.UdpConstants;
import com.ixsarex.common.udp.vo.DefaultUdpData;
import com.ixsarex.common.udp.vo.UdpCommand;
import com.ixsarex.common.udp.vo.UdpData;
import com.ixsarex.common.udp.vo.UdpPacket;
import com.ixsarex.common.udp.vo.UdpRequestCommand;
import com.ixsarex.common.udp.vo.UdpResponseCommand;
import com.ixsarex.common.utils.ByteArrayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DefaultUdpDataParserImpl implements UdpDataParser {

  /** key: DataType的字符串 , value: UDPData 的 class name*/
  private Properties udpDataClassProperties = new Properties();

  /**
   * Default mapping: type 1 is DefaultUdpData, 2 is UdpRequestCommand, 3 is UdpResponseCommand and
   * 4 is UdpCommand. Keys are decimal strings so that they match String.valueOf(type).
   */
  public DefaultUdpDataParserImpl() {
    udpDataClassProperties.put("1", DefaultUdpData.class.getName());
    udpDataClassProperties.put("2", UdpRequestCommand.class.getName());
    udpDataClassProperties.put("3", UdpResponseCommand.class.getName());
    udpDataClassProperties.put("4", UdpCommand.class.getName());

  }

  public DefaultUdpDataParserImpl(Properties udpDataClassProperties) {
    this();
    // Caller entries are added after the defaults, so a caller key such as "2" replaces the
    // default class for that type.
    this.udpDataClassProperties.putAll(udpDataClassProperties);

  }
  
  /**
   * 按照datatype生成具体的udpData对象
   * 
   * @param datatype
   * @return
   */
  @SuppressWarnings("unchecked")
  private UdpData createUdpDataByDataType(int datatype) throws Exception {
    // An unmapped type throws NoSuchUdpClassException. The mapped class must have an accessible
    // no-argument constructor for newInstance, and each call returns a new instance.
    Object classvalue = this.udpDataClassProperties.get(String.valueOf(datatype));
    if(classvalue==null){
      throw new NoSuchUdpClassException();
    }
    String classname = classvalue.toString();
    Class udpDataClass = Class.forName(classname);
    UdpData udpdata = (UdpData) udpDataClass.newInstance();
    return udpdata;
  }

  
  /**
   * UDP包 按传输协议解析
   */
  public List<UdpData> getUdpData(UdpPacket udppacket) throws Exception {
    // 获取对方地址列表
    List<UdpAddress> udpAddressList = udppacket.getUdpAddressList();

    // 按传输协议解析 Buffer内容
    byte[] totalBuf = udppacket.getBuf();
    List<UdpData> udpDataList = new ArrayList<UdpData>();
    // Example: take a 12-byte buffer whose first length field is 7. It passes both checks, since 7
    // is at least the 5-byte header and fits in 12. The type is read at offset 4, bytes 0 to 6 are
    // decoded, and the loop continues at offset 7. A length below 5, a length past the buffer end,
    // or fewer than 2 bytes left throws DecodeException, so nothing from the packet is returned.
    // The minimum length also keeps a zero length from looping forever.
    for(int offset=0;offset < totalBuf.length;){
      if (totalBuf.length - offset < UdpConstants.LEN_OF_TOTAL_LENGTH) {
        throw new DecodeException();
      }
      //Total Length 总长度 位移0 占2bytes
      int length = ByteArrayUtil.toInt(totalBuf, offset, UdpConstants.LEN_OF_TOTAL_LENGTH);
      int headerLength = UdpConstants.LEN_OF_TOTAL_LENGTH + UdpConstants.LEN_OF_TRANSACTION_ID + 1;
      if (length < headerLength || length > totalBuf.length - offset) {
        throw new DecodeException();
      }
      //TransactionID 事务ID 位移2 占2bytes
      int typeOffset = offset + UdpConstants.LEN_OF_TOTAL_LENGTH + UdpConstants.LEN_OF_TRANSACTION_ID;
      //数据类型 占 1 bytes
      int type = ByteArrayUtil.toInt(totalBuf, typeOffset, 1);
      
      UdpData udpdata = createUdpDataByDataType(type);
      udpdata.decode(totalBuf, offset,length);
      udpdata.setUdpAddressList(udpAddressList);
      udpDataList.add(udpdata);
      offset += length;
    }

    return udpDataList;
  }

 

}
