/*
 * A message with the standard six-byte header followed by an opaque payload held as a byte array.
 * decode takes the payload size from the length field in the buffer. encode writes the payload
 * after the header and returns the same buffer it also keeps in the buf field.
 */
package com.ixsarex.common.udp.vo;

import com.ixsarex.common.udp.Exception.DecodeException;
import com.ixsarex.common.udp.Exception.EncodeException;
import com.ixsarex.common.udp.UdpAddress;
import com.ixsarex.common.udp.util.UdpMessageUtil;
import com.ixsarex.common.utils.ByteArrayUtil;

import java.util.List;

public class DefaultUdpData implements UdpData
{
    private List<UdpAddress> udpAddressList;

    private int transID;

    private int direction;

    private int dataType;

    private byte[] data;

    private byte[] buf;
    
    /**
     * Defaults to transID 0, dataType 1, direction 0 and an empty payload, so encode works before
     * any setter is called.
     */
    public DefaultUdpData()
    {
        transID = 0;
        dataType = 1;
        direction = 0;
        data = new byte[0];
    }
    // 消息长度两字节，transID两字节,request/response/data一字节,direction一字节
    private final int HEAD_LENGTH = 6;

    /**
     * The len argument is not used; the payload is the length field minus 6, for example 4 bytes
     * when the field holds 10. A length below 6, or one reaching past the buffer end, fails and is
     * rethrown as DecodeException.
     */
    public void decode(byte[] buf, int offset, int len) throws DecodeException
    {
        try
        {
            int length = ByteArrayUtil.toInt(buf, offset, 2);
            offset += 2;
            transID = ByteArrayUtil.toInt(buf, offset, 2);
            offset += 2;
            dataType = ByteArrayUtil.toInt(buf, offset, 1);
            offset += 1;
            direction = ByteArrayUtil.toInt(buf, offset, 1);
            offset += 1;
            data = new byte[length - HEAD_LENGTH];
            System.arraycopy(buf, offset, data, 0, length - HEAD_LENGTH);
        }
        catch (Exception ex)
        {
            throw new DecodeException();
        }

    }

    public byte[] encode() throws EncodeException
    {
        int totallen = HEAD_LENGTH + data.length;
        buf = new byte[totallen];
        int offset = 0;

        UdpMessageUtil.putInt(buf, offset, totallen, 2);
        offset += 2;

        UdpMessageUtil.putInt(buf, offset, transID, 2);
        offset += 2;

        UdpMessageUtil.putInt(buf, offset, dataType, 1);
        offset += 1;

        UdpMessageUtil.putInt(buf, offset, direction, 1);
        offset += 1;

        System.arraycopy(data, 0, buf, offset, data.length);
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

    /**
     * Returns the stored array itself, so changes to it alter the next encode.
     */
    public byte[] getData()
    {
        return data;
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

    /**
     * Stores the given array itself; a null array makes encode throw NullPointerException.
     */
    public void setData(byte[] data)
    {
        this.data = data;
    }

}
