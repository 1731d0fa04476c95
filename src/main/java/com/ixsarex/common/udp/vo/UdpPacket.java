/*
 * Pairs a list of target addresses with an already encoded byte buffer. The constructor and
 * setters store the references they are given, without copying.
 */
package com.ixsarex.common.udp.vo;

import com.ixsarex.common.udp.UdpAddress;

import java.util.List;

public class UdpPacket
{

    private List<UdpAddress> udpaddressList;

    private byte[] buf;

    public UdpPacket(List<UdpAddress> udpaddressList, byte[] buf)
    {
        this.udpaddressList = udpaddressList;
        this.buf = buf;
    }

    public List<UdpAddress> getUdpAddressList()
    {
        return udpaddressList;
    }

    public void setUdpAddressList(List<UdpAddress> udpAddressList)
    {
        this.udpaddressList = udpAddressList;
    }

    public byte[] getBuf()
    {
        return buf;
    }

    public void setBuf(byte[] buf)
    {
        this.buf = buf;
    }

}
