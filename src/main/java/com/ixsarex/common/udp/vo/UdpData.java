/*
 * Contract for messages that carry header values (transID, dataType, direction) and a list of
 * target addresses. Each can be turned into bytes by encode and read back from a buffer region by
 * decode.
 */
package com.ixsarex.common.udp.vo;

import com.ixsarex.common.udp.Exception.DecodeException;
import com.ixsarex.common.udp.Exception.EncodeException;
import com.ixsarex.common.udp.UdpAddress;

import java.util.List;

public interface UdpData
{

    public List<UdpAddress> getUdpAddressList();
    public void setUdpAddressList(List<UdpAddress> udpAddressList);
    
    public int getDataType();
    public void setDataType(int dataType);
    
    public int getTransID();
    public void setTransID(int transID);
    
    public void setDirection(int direction);    
    public int getDirection();
    
    public byte[] encode() throws EncodeException;
    
    public void decode(byte[] buf, int offset, int len) throws DecodeException;

}
