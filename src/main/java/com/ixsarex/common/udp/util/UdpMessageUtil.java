/*
 * Static helpers that write and read big-endian integers and zero-padded strings at given offsets
 * inside caller-owned byte arrays, for the fixed-width fields of the message classes. Signed
 * values go through BigInteger two's-complement form, and unsigned values go through base-256
 * arithmetic byte by byte. Callers must keep offset plus width inside the array.
 */
package com.ixsarex.common.udp.util;

import com.ixsarex.common.udp.Exception.EncodeException;
import com.ixsarex.common.utils.ByteArrayUtil;

import java.math.BigInteger;

public class UdpMessageUtil extends ByteArrayUtil
{
    
    /**
     * Writes the low len bytes of val, most significant first; for val 0x1234 and len 2 the bytes
     * are 0x12, 0x34.
     */
    public static void putInt(byte[] array, int offset, int val, int len)
    {
        for (int i = 0; i < len; i++)
        {
            array[offset + i] = (byte) (val >>> 8 * (len - (i + 1)));
        }

    }        
    
    /**
     * Reads exactly two bytes as a two's-complement number, so 0xFF 0xFE gives -2.
     */
    public static int decodeSignedInt(byte[] bts, int startindex)
    {
        byte[] btResult = new byte[2];
        for (int i = 0; i < 2; i++)
        {
            btResult[i] = bts[startindex + i];
        }
        BigInteger bgInt = new BigInteger(btResult);
        return bgInt.intValue();
    }
    /**
     * Right-aligns the minimal two's-complement bytes of _value in the field and fills the leading
     * bytes with the sign. For -2 and length 4, toByteArray gives the single byte 0xFE, dec is 3,
     * and the result is FF FF FF FE. The value 128 needs two bytes (00 80) because of the sign
     * byte.
     */
    public static void encodeSignedLong2Bytes(byte bt[], int startIndex, long _value, int length)
            throws EncodeException

    {
        BigInteger bgInt = new BigInteger(String.valueOf(_value));
        byte[] by = bgInt.toByteArray();
        if (by.length == length)
        {
            for (int i = 0; i < length; i++)
            {
                bt[startIndex + i] = by[i];
            }
        }
        else
        {
            int dec = length - by.length;
            for (int i = 0; i < by.length; i++)
            {
                bt[startIndex + i + dec] = by[i];
            }

            if (_value < 0)
            {
                for (int i = 0; i < dec; i++)
                {
                    bt[startIndex + i] = (byte) 0xFF;
                }
            }
            else
            {
                for (int i = 0; i < dec; i++)
                {
                    bt[startIndex + i] = (byte) 0x00;
                }
            }

        }
    }

    /**
     * Reads length bytes as a two's-complement number. With length 0, the BigInteger constructor
     * throws NumberFormatException.
     */
    public static long decodeSignedLong(byte[] bts, int startindex, int length)
    {
        byte[] btResult = new byte[length];
        for (int i = 0; i < length; i++)
        {
            btResult[i] = bts[startindex + i];
        }
        BigInteger bgInt = new BigInteger(btResult);
        return bgInt.longValue();
    }


    
    /**
     * Copies at most length bytes and stops at the first zero byte, so 'a','b',0,0 yields "ab".
     * Bytes are decoded with the platform default charset.
     */
    public static String decodeString(byte[] msg,int start, int length)
    {
        byte[] result = new byte[length];
        int strLength=length;
        for (int i = 0; i < length; i++)
        {
            result[i] = msg[start + i];            
            if (result[i] == 0)
            {
                strLength=i;
                break;
            }
        }
        String returnValue=new String(result,0,strLength);
        result = null;
        return returnValue;
    }
    /**
     * Writes the default-charset bytes of value and zero-fills the rest of the field. A null
     * value, or one longer than length, throws EncodeException before anything is written.
     */
    public static void encodeString2Bytes(String value, byte[] msg, int start, int length)
            throws EncodeException
    {
        if(value==null)
        {
            throw new EncodeException();
        }
        byte[] svalue=value.getBytes();
        if (svalue.length<= length)
        {
            for (int i = 0; i < svalue.length; i++)
            {
                msg[start + i] = svalue[i];
            }
            for(int i=start+svalue.length;i<start+length;i++)
            {
                msg[i] = 0x00;
            }
        }
        else
        {
          throw new EncodeException();  
        }
    }
    /**
     * Clears the whole field first, then places the minimal big-endian bytes at its right end: 258
     * in four bytes becomes 00 00 01 02.
     */
    public static void encodeUnsignedLong2Bytes(long value, byte[] bt, int startIndex, int length)
            throws EncodeException
    {
        byte[] btval = long2bytes(value);
        if(btval.length>length)
        {
            throw new EncodeException();
        }
        //初始化为0
        for(int i=startIndex;i<startIndex+length;i++)
        {
            bt[i]=0;
        }
        for(int i=btval.length;i>0;i--)
        {
            bt[startIndex+length-(btval.length-i+1)]=btval[i-1];
        }
    }

    /**
     * Adds each unsigned byte times 256 raised to its position from the right, so 01 02 gives 258.
     */
    public static long decodeUnsignedLong(byte[] bts, int startindex, int length)
    {
        long lret = 0L;
        for(int i=0;i<length;i++)
        {            
            lret += unsignedbyte2int(bts[i+startindex]) * Math.pow(256, length - i - 1);            
        }
        
        return lret;
    }
    /**
     * Maps -128..-1 to 128..255, so -1 becomes 255.
     */
    private static int unsignedbyte2int(byte bt)
    {
        int val = 0;
        if (bt <= 127 && bt >= 0)
        {
            val = bt;
        }
        else
        {
            val = 256 + bt;
        }
        return val;
    }
    /**
     * The first loop counts base-256 digits (1 for 0, 2 for 258). Each output byte is then the
     * value minus the higher bytes already found, divided by its position weight: for 258, bt[0]
     * is 1 and bt[1] is 2.
     */
    private static byte[] long2bytes(long val)
    {
        int bytelen = 0;
        long valtmp = val;
        do
        {
            valtmp /= 256;
            bytelen++;
        }
        while (valtmp != 0);
        byte[] bt = new byte[bytelen];
        for (int i = 0; i < bytelen; i++)
        {
            valtmp = val;
            long hival = 0;
            for (int j = 0; j < i; j++)
            {
                hival += unsignedbyte2int(bt[j])
                        * Math.pow(256, bytelen - j - 1);
            }
            valtmp -= hival;
            valtmp = (long) (valtmp / Math.pow(256, bytelen - i - 1));
            bt[i] = int2unsignedbyte((int) valtmp);
        }
        return bt;
    }

    /**
     * Converts 0..255 to a byte (200 becomes -56); any other value yields 0.
     */
    private static byte int2unsignedbyte(int val)
    {
        byte bt = 0;
        if (val <= 127 && val >= 0)
        {
            bt = (byte) val;
        }
        else if (val > 127 && val <= 255)
        {
            bt = (byte) (val - 256);
        }
        return bt;
    }
    
    
    
}
