/*
 * Base for messages with a six-byte big-endian header: total length (2 bytes), transID (2),
 * dataType (1) and direction (1). Subclasses supply calcuateTotalLen, call super.decode and
 * super.encode, then handle their own body starting at HEAD_LENGTH. The address list is only
 * carried along and is never written to bytes.
 */
package com.ixsarex.common.udp.vo;

import com.ixsarex.common.udp.Exception.DecodeException;
import com.ixsarex.common.udp.Exception.EncodeException;
import com.ixsarex.common.udp.UdpAddress;
import com.ixsarex.common.udp.util.UdpMessageUtil;
import com.ixsarex.common.utils.ByteArrayUtil;

import java.util.List;

public abstract class AbstractUdpData implements UdpData
{

    /**
     * Must return the whole encoded size, header included, since encode allocates exactly that
     * many bytes and writes it into the length field.
     */
    public abstract int calcuateTotalLen();

    private List<UdpAddress> udpAddressList;

    private int transID;

    private int direction;

    private int dataType;

    // 消息长度两字节，transID两字节,request/response/data一字节,direction一字节
    protected final int HEAD_LENGTH = 6;

    /**
     * The length field is read and discarded. Because offset is a local copy, callers must advance
     * their own offset by HEAD_LENGTH. Any failure, such as reading past the buffer, becomes
     * DecodeException.
     */
    public void decode(byte[] buf, int offset, int len) throws DecodeException
    {
        try
        {
            ByteArrayUtil.toInt(buf, offset, 2);
            offset += 2;
            transID = ByteArrayUtil.toInt(buf, offset, 2);
            offset += 2;
            dataType = ByteArrayUtil.toInt(buf, offset, 1);
            offset += 1;
            direction = ByteArrayUtil.toInt(buf, offset, 1);
            offset += 1;

        }
        catch (Exception ex)
        {
            throw new DecodeException();
        }

    }

    /**
     * Returns a buffer of the full message size with only the header filled; the rest stays zero
     * for the subclass to write.
     */
    public byte[] encode() throws EncodeException
    {
        int totallen = calcuateTotalLen();
        byte[] buf = new byte[totallen];
        int offset = 0;

        UdpMessageUtil.putInt(buf, offset, totallen, 2);
        offset += 2;

        UdpMessageUtil.putInt(buf, offset, transID, 2);
        offset += 2;

        UdpMessageUtil.putInt(buf, offset, dataType, 1);
        offset += 1;

        UdpMessageUtil.putInt(buf, offset, direction, 1);
        offset += 1;

        return buf;
    }

    public int getDataType()
    {
        return dataType;
    }

    public int getTransID()
    {
        return transID;
    }

    public List<UdpAddress> getUdpAddressList()
    {
        return udpAddressList;
    }

    public int getDirection()
    {
        return direction;
    }

    public void setDirection(int direction)
    {
        this.direction = direction;
    }

    public void setTransID(int transID)
    {
        this.transID = transID;
    }

    public void setUdpAddressList(List<UdpAddress> udpAddressList)
    {
        this.udpAddressList = udpAddressList;
    }

    public void setDataType(int dataType)
    {
        this.dataType = dataType;
    }

}
