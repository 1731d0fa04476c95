/*
 * Contract for messages that write themselves into, and parse themselves from, a caller-supplied
 * byte array starting at a given offset, and that report their full encoded length.
 */
package com.ixsarex.common.udp.service;

import com.ixsarex.common.udp.Exception.DecodeException;
import com.ixsarex.common.udp.Exception.EncodeException;

public interface Codeable {

  /**
   * 将对象按照消息格式编码为byte[]
   * 
   * @return
   */
  public int encode(byte[] buffer,int offset) throws EncodeException;

  /**
   * 根据byte[]解析消息封装为对象实例
   * 
   * @param buffer
   */
  public int decode(byte[] buffer,int offset) throws DecodeException;
  
  /**
   *取得完整消息的总长度
   * 
   * @return
   */
  public int getLength();
  
  /**
   * 格式化打印消息体
   * 
   * @return
   */
  public String toString();

}
