/*
 * Numeric codes and field widths for the UDP message format. It covers result codes, message
 * kinds, acknowledgement handling, request or response direction, and the number of bytes each
 * header field takes.
 */
package com.ixsarex.common.udp.common;

public class UdpConstants {

  /** 成功 */
  public static final int RESULT_SUCCESS = 0x00;

  /** 失败 */
  public static final int RESULT_FAIL = 0x01;
  
  /** Message 类型  */
  /**交互式命令，请求消息*/
  public static final int MESSAGE_TYPE_COMMAND = 0x01;
  /**数据类型。推送型消息，应答式消息*/ 
  public static final int MESSAGE_TYPE_DATA = 0x02;
  
  /** 传输处理标识 */
  /**需要Ack*/
  public static final int TRANSPORT_MSGTYPE_NEEDACK = 0x01;
  /**不需要Ack*/
  public static final int TRANSPORT_MSGTYPE_NOTNEEDACK = 0x02;
  /**回复Ack*/
  public static final int TRANSPORT_MSGTYPE_ACK = 0x03;
  
  /** 公共字段字节长度*/  
  /**包总长度占的字节长度*/
  public static final int LEN_OF_TOTAL_LENGTH = 2;
  /**TransactionID字节长度*/
  public static final int LEN_OF_TRANSACTION_ID = 2;
  /**Package Number字节长度*/
  public static final int LEN_OF_PKGNUM = 1;
  /**Paclage Sequence字节长度*/
  public static final int LEN_OF_PKGSEQ = 1;
  /**Buffer类型字节长度*/
  public static final int LEN_OF_BUF_TYPE = 1;
  /**Buffer长度字节长度*/ 
  public static final int LEN_OF_BUF_LEN = 2;
  /**方向字段字节长度*/
  public static final int LEN_OF_DIRECTION = 1;
  
  /** 方向 */
  public static final int DIRECTION_REQUEST = 0x00;
  /**
   * DefaultUdpServiceImpl hands an incoming list to a waiting synchronous send only when the
   * list's first item carries this direction.
   */
  public static final int DIRECTION_RESPONSE = 0x01;
  
  /** 数据类型字段*/
  public static final int DATATYPE_COMMAND = 0x04;
  

}
