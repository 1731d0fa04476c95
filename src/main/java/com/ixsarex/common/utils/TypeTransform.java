/*
 * Converts between Java primitives and byte arrays in fixed layouts, and also handles hex and
 * decimal text, BCD digits, six-byte timestamps and a logarithmic float scale. Most integer
 * readers and writers are big-endian, but byte2float, float2byte and putFloat put the least
 * significant byte first, so a value round-trips only through a matching pair. Every method is
 * static and keeps no state. The put methods write into a buffer the caller supplies, starting at
 * an offset, and need enough room after it.
 */
package com.ixsarex.common.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Groups the conversions as static methods with no shared fields, so calls need no order.
 */
public class TypeTransform {
    /**
     * Reads the first four bytes of the array.
     */
    public static int byte2int(final byte[] b) throws Exception {
        return byte2int(b, 0, 4);
    }

    public static int byte2int(final byte[] b, int off) throws Exception {
        return byte2int(b, off, 4);
    }

    /**
     * 将不定长（最多四个字节）的字节数组转换为无符号的整型数
     * @param b字节数组
     * @param off偏移
     * @param len长度（标识的字节数最多4个）
     * @return
     * @throws Exception
     */
    public static int byte2int(final byte[] b, int off, int len)
            throws Exception {
        // Each pass shifts the bytes read so far up by 8 bits and adds the next byte, so bytes
        // {0x01, 0x02} with len 2 give 0x0102 = 258. With len 4 and the top bit set, the shift
        // carries into the int sign, so the result is negative.
        int st = 0;

        // A negative offset becomes 0. Reading stops at the end of the array, so a short array
        // yields fewer bytes, and a len of zero or less returns 0.
        if (off < 0) {
            off = 0;
        }

        if (len > 4) {
            len = 4;
        }

        for (int i = 0; (i < len) && (i + off < b.length); i++) {
            st <<= 8;
            st += b[i + off] & 0xff;
        }

        return st;
    }

    /**
     * 将不定长（最多四个字节）的字节数组转换为有符号的整型数
     * @param b字节数组
     * @param off偏移
     * @param len长度（标识的字节数最多4个）
     * @return
     * @throws Exception
     */
    public static int byte2SignedInt(final byte[] b, int off, int len)
            throws Exception {
        // Bytes are summed in a long so that four unsigned bytes up to 0xFFFFFFFF fit before the
        // sign is applied.
        long st = 0;
        int ret = 0;
        if (off < 0) {
            off = 0;
        }

        if (len > 4) {
            len = 4;
        }

        for (int i = 0; (i < len) && (i + off < b.length); i++) {
            st <<= 8;
            st += b[i + off] & 0xff;
        }

        // The sign is chosen by len, not by how many bytes the loop actually read. Example: len 2
        // with bytes 0xFF, 0xFE gives st = 65534, which is above 32767, so the result is 65534 -
        // 65536 = -2.
        if (len == 4) {
            if (st > Integer.MAX_VALUE) {
                ret = (int) (st - 0x100000000L);
            } else {
                ret = (int) st;
            }
        } else if (len == 3) {
            if (st > 0x7FFFFF) {
                ret = (int) (st - 0x1000000);
            } else {
                ret = (int) st;
            }
        } else if (len == 2) {
            if (st > Short.MAX_VALUE) {
                ret = (int) (st - 0x10000);
            } else {
                ret = (int) st;
            }
        } else if (len == 1) {
            if (st > Byte.MAX_VALUE) {
                ret = (int) (st - 0x100);
            } else {
                ret = (int) st;
            }
        }

        return ret;
    }

    public static float byte2float(final byte[] b) throws Exception {
        return byte2float(b, 0, 4);
    }

    public static float byte2float(final byte[] b, int off) throws Exception {
        return byte2float(b, off, 4);
    }

    /**
     * 将不定长（最多四个字节）的字节数组转换为单精度浮点数
     * @param b字节数组
     * @param off偏移
     * @param len长度（标识的字节数最多4个）
     * @return
     * @throws Exception
     */
    public static float byte2float(final byte[] b, int off, int len)
            throws Exception {
        int st = 0;

        if (off < 0) {
            off = 0;
        }

        if (len > 4) {
            len = 4;
        }

        // Byte i is shifted left by 8*i, so the first byte is the least significant. Bytes 00 00
        // 80 3F give the bits 0x3F800000, which is 1.0f.
        for (int i = 0; (i < len) && (i + off < b.length); i++) {
            st += (b[i + off] & 0xff) << (8 * i);
        }

        return Float.intBitsToFloat(st);
    }

    /**
     * 整型数据转换为4字节
     * @param val整型数据
     * @return返回4字节
     * @throws Exception
     */
    public static byte[] int2byte(int val) throws Exception {
        // Big-endian: b[0] holds the top 8 bits of val.
        byte[] b = new byte[4];

        b[3] = (byte) (val >>> 0);
        b[2] = (byte) (val >>> 8);
        b[1] = (byte) (val >>> 16);
        b[0] = (byte) (val >>> 24);

        return b;
    }

    /**
     * 转换浮点型数据为4字节
     * @param val单精度浮点类型的数据
     * @return
     * @throws Exception
     */
    public static byte[] float2byte(float val) throws Exception {
        // Little-endian, the reverse of int2byte, so byte2float reads this output back.
        byte[] b = new byte[4];
        int i = Float.floatToIntBits(val);

        b[0] = (byte) (i >>> 0);
        b[1] = (byte) (i >>> 8);
        b[2] = (byte) (i >>> 16);
        b[3] = (byte) (i >>> 24);

        return b;
    }

    /**
     * 将一个bcd字节转换为int
     * @param b字节数组
     * @param off偏移
     * @return
     * @throws Exception
     */
    public static int bcdbyte2int(final byte[] b, int off)
            throws Exception {
        if (off >= b.length) {
            return 0;
        }

        // The high nibble is the tens digit and the low nibble the units, so 0x59 gives 5*10 + 9 =
        // 59. An offset past the end returns 0.
        return ((b[off] & 0xff) / 16) * 10 + (b[off] & 0xf);
    }

    /**
	 *将bool型按位填入字节
	 */
    public static void putBoolean(byte b[], int off, boolean val)
            throws Exception {
        // Takes one whole byte, 1 for true and 0 for false.
        b[off] = (byte) (val == true? 1 : 0);
    }

    public static void putChar(byte b[], int off, char val)
            throws Exception {
        // Writes two bytes, most significant first, at off and off+1.
        b[off + 1] = (byte) (val >>> 0);
        b[off + 0] = (byte) (val >>> 8);
    }

    public static void putShort(byte b[], int off, short val)
            throws Exception {
        b[off + 1] = (byte) (val >>> 0);
        b[off + 0] = (byte) (val >>> 8);
    }

    public static void putInt(byte b[], int off, int val) throws Exception {
        // Writes four bytes, most significant first.
        b[off + 3] = (byte) (val >>> 0);
        b[off + 2] = (byte) (val >>> 8);
        b[off + 1] = (byte) (val >>> 16);
        b[off + 0] = (byte) (val >>> 24);
    }

    public static void putlong(byte b[], int off, long val)
            throws Exception {
        // Writes only the low 32 bits of val, in four bytes, most significant first. The upper 32
        // bits are dropped.
        b[off + 3] = (byte) (val >>> 0);
        b[off + 2] = (byte) (val >>> 8);
        b[off + 1] = (byte) (val >>> 16);
        b[off + 0] = (byte) (val >>> 24);
    }

    public static void putFloat(byte b[], int off, float val)
            throws Exception {
        // Writes the float's raw bits least significant first, in the same order as float2byte.
        int i = Float.floatToIntBits(val);

        b[off + 0] = (byte) (i >>> 0);
        b[off + 1] = (byte) (i >>> 8);
        b[off + 2] = (byte) (i >>> 16);
        b[off + 3] = (byte) (i >>> 24);
    }

    public static void putLong(byte b[], int off, long val)
            throws Exception {
        // Writes eight bytes, most significant first.
        b[off + 7] = (byte) (val >>> 0);
        b[off + 6] = (byte) (val >>> 8);
        b[off + 5] = (byte) (val >>> 16);
        b[off + 4] = (byte) (val >>> 24);
        b[off + 3] = (byte) (val >>> 32);
        b[off + 2] = (byte) (val >>> 40);
        b[off + 1] = (byte) (val >>> 48);
        b[off + 0] = (byte) (val >>> 56);
    }

    public static void putDouble(byte b[], int off, double val)
            throws Exception {
        // Writes the raw IEEE bits of the double in eight bytes, most significant first.
        long i = Double.doubleToLongBits(val);
        b[off + 7] = (byte) (i >>> 0);
        b[off + 6] = (byte) (i >>> 8);
        b[off + 5] = (byte) (i >>> 16);
        b[off + 4] = (byte) (i >>> 24);
        b[off + 3] = (byte) (i >>> 32);
        b[off + 2] = (byte) (i >>> 40);
        b[off + 1] = (byte) (i >>> 48);
        b[off + 0] = (byte) (i >>> 56);
    }

    public static String fmt2Stringtime(int year, int month, int day,
                                        int hour, int minute, int second) throws Exception {
        // Each field below 10 gets a leading zero, so month 3 becomes "03". The year is padded
        // only to two digits, so year 9 gives "09" and a four-digit year is written as it is.
        StringBuffer ls = new StringBuffer();

        if (year < 10) {
            ls.append(0);
        }

        ls.append(year);
        ls.append("-");

        if (month < 10) {
            ls.append("0");
        }

        ls.append(month);
        ls.append("-");

        if (day < 10) {
            ls.append("0");
        }

        ls.append(day);
        ls.append(" ");

        if (hour < 10) {
            ls.append("0");
        }

        ls.append(hour);
        ls.append(":");

        if (minute < 10) {
            ls.append("0");
        }

        ls.append(minute);
        ls.append(":");

        if (second < 10) {
            ls.append("0");
        }

        ls.append(second);

        return ls.toString();
    }

    public static void main(String[] args) {
        // Encodes a sample float and then reads up to 255 bytes from standard input. At end of
        // stream read returns -1, the String constructor throws, and the catch prints the error.
        byte[] b = new byte[4];

        try {
            putFloat(b, 0, -0.234f);

            byte[] bb = new byte[1024];
            int size = System.in.read(bb, 0, 255);
            String input = new String(bb, 0, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putHexString(byte[] b, int off, String Sval)
            throws Exception {
        long val = 0;
        // Parses the text as base-16. Text that is not hex throws NumberFormatException. Through
        // putlong, only the low 32 bits land in the buffer, as four bytes.
        val = Long.parseLong(Sval, 16);
        putlong(b, off, val);
    }

    public static void putHexString(byte[] b, int off, int parlen, String Sval)
            throws Exception {
        int val = 0;
        // Read as a long, so that eight hex digits with the top bit set fit.
        val = (int) Long.parseLong(Sval, 16);

        // Writes parlen bytes with the lowest byte at off+parlen-1. For example, "1A2B" with
        // parlen 2 gives b[off] = 0x1A and b[off+1] = 0x2B.
        for (int i = 0; i < parlen; i++) {
            b[off + parlen - 1 - i] = (byte) (val >>> (8 * i));
        }
    }


    public static void putString(byte[] b, int off, int parlen, String Sval)
            throws Exception {
        int val = 0;
        // Parses the text as base-10 and uses the same layout as the hex form, so "300" with
        // parlen 2 gives 0x01, 0x2C.
        val = Integer.parseInt(Sval, 10);

        for (int i = 0; i < parlen; i++) {
            b[off + parlen - 1 - i] = (byte) (val >>> (8 * i));
        }
    }

    public static void putDate(byte[] buf, int offset, String strDate)
            throws Exception {
        Date date = new Date();
        // The text must match this pattern or parse throws ParseException. The fields are read in
        // the default time zone.
        DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date = dateTimeFormat.parse(strDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int index = offset;
        // Produces six bytes: year mod 100, month, day, hour, minute and second. The month gets 1
        // added because Calendar counts months from 0.
        buf[index++] = (byte) (calendar.get(calendar.YEAR) % 100);
        buf[index++] = (byte) (calendar.get(calendar.MONTH) + 1);
        buf[index++] = (byte) calendar.get(calendar.DAY_OF_MONTH);
        buf[index++] = (byte) calendar.get(calendar.HOUR_OF_DAY);
        buf[index++] = (byte) calendar.get(calendar.MINUTE);
        buf[index++] = (byte) calendar.get(calendar.SECOND);
    }

    public static String byte2DateStr(byte[] buf, int offset) throws Exception {
        int index = offset;
        // Reverses putDate. It adds 2000 to the year byte and subtracts 1 from the month for
        // Calendar. The default lenient Calendar rolls out-of-range fields over, so a month byte
        // of 13 becomes January of the following year.
        int year = (buf[index++] & 0xFF) + 2000;
        int month = (buf[index++] & 0xFF) - 1;
        int day = (buf[index++] & 0xFF);
        int hour = (buf[index++] & 0xFF);
        int minute = (buf[index++] & 0xFF);
        int second = (buf[index++] & 0xFF);
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, second);
        Date date = calendar.getTime();
        DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateTimeFormat.format(date);
    }


    public static String byte2String(byte[] b, int off, int parlen) {
        StringBuffer str = new StringBuffer();
        String lstemp = "";
        for (int i = 0; i < parlen; i++) {
            // Each byte becomes two lowercase hex digits, with a zero added below 0x10, so {0x0A,
            // 0xFF} gives "0aff".
            lstemp = Integer.toHexString(b[off + i] & 0xFF);
            if (lstemp.length() <= 1) {
                str.append(0);
            }
            str.append(lstemp);
        }

        return str.toString();
    }


    public static double changeByte2Float(byte high4, byte high3, byte high2,
                                          byte high1) {
        double ret = 0;

        // Takes the bytes as an IEEE single, high4 most significant. The mantissa is the low 23
        // bits, the exponent is the low 7 bits of high4 followed by the top bit of high3, and the
        // sign is the top bit of high4.
        int weishu = (high1 & 0xFF) + (high2 & 0xFF) * 0x100 + (high3 & 0x7F) * 0x10000;

        int jiema = ((high3 & 0x80) >> 7 & 0xFF) + ((high4&0x7F) << 1);

        int fuhaowei = (high4 & 0x80) >> 7;
        if (fuhaowei == 0) {
            fuhaowei = 1;
        } else {
            fuhaowei = -1;
        }
        // Bytes 0x3F, 0x80, 0x00, 0x00 give exponent 126 + 1 = 127 and mantissa 0, so the result
        // is 1 * 1 * 2^0 = 1.0. Every exponent goes through this formula with the implied leading
        // 1.
        ret = fuhaowei * (1 + weishu * Math.pow(2, -23)) * Math.pow(2, jiema - 127);
        return ret;
    }

    public static byte high4Bit2Ascii(byte b) {
        // Nibbles 0 to 9 map to ASCII '0' to '9' (0x30 + n), and 10 to 15 map to 'A' to 'F' (0x37
        // + 10 = 0x41). So 0xB5 gives 'B'.
        int intHighTemp = (b & 0xF0) >> 4;
        byte ret = 0;
        if ((intHighTemp >= 0) && (intHighTemp <= 9)) {
            ret = (byte) (0x30 + intHighTemp);
        } else if ((intHighTemp > 9) && (intHighTemp <= 15)) {
            ret = (byte) (0x37 + intHighTemp);
        }

        return ret;
    }

    public static byte low4Bit2Ascii(byte ll) {
        // Uses the same mapping as high4Bit2Ascii, applied to the low nibble, so 0xB5 gives '5'.
        int intLowTemp = ll & 0xF;
        byte ret = 0;
        if ((intLowTemp >= 0) && (intLowTemp <= 9)) {
            ret = (byte) (0x30 + intLowTemp);
        } else if ((intLowTemp > 9) && (intLowTemp <= 15)) {
            ret = (byte) (0x37 + intLowTemp);
        }

        return ret;
    }


    /**
	 * 反转字节的位顺序
	 */

    public static byte reverseHighLow(byte ll) {
        int ret = 0;
        byte retByte = 0;
        for (int i = 0; i < 8; i++) {
            // Moves bit i to bit 7-i. For example, 0x0D (00001101) becomes 0xB0 (10110000), and
            // 0x01 becomes 0x80.
            ret += ((ll >> i) & 1) << (8 - i-1) & 0xFF;
        }
        retByte = (byte) ret;
        return retByte;
    }

    /**
     * 将dbm值转化为4字节,dbm2dec
     *
     * @param para dbm类型参数
     */
    public static byte[] dbfloat2byte(float para) {
        byte[] b=null;
        float rettemp = 0;
        // Subtracts the constant, divides by 10 and raises 10 to the result, the inverse of
        // byte2dbfloat's 10*log10 plus the same constant.
        float ftemp = (float) (para - 4.9029);
        rettemp = (float) (ftemp / 10.0);
        ftemp = (float) Math.pow(10.0, rettemp);
        int ret = Float.floatToIntBits(ftemp);
        b=new byte[4];
        // Stores the float bits most significant first, unlike float2byte, and byte2dbfloat reads
        // this order back.
        b[0] = (byte) (ret >> 24 & 0xFF);
        b[1] = (byte) ((ret >> 16) & 0xFF);
        b[2] = (byte) ((ret >> 8) & 0xFF);
        b[3] = (byte) (ret & 0xFF);
        return b;
    }

    /**
     * 将4个字节转化为dbm值,dec2dbm
     *
     * @param body 字节数组
     * @param offset 偏移
     * @param length 长度,应是4
     */
    public static float byte2dbfloat(byte[] body, int offset, int length) {
        // Joins the four bytes from offset, most significant first, into the float's raw bits.
        // Only four bytes are read, whatever length holds.
        long ll = (body[offset] & 0xFF) * 256l * 256l * 256l + (body[offset +
                1] & 0xFF) * 256l * 256l +
                (body[offset + 2] & 0xFF) * 256l +
                (body[offset + 3] & 0xFF);
        float tempfloat = Float.intBitsToFloat((int) ll);

        double temp = 10.0;

        // Takes 10 times the base-10 logarithm and adds the constant. A stored value of zero gives
        // -Infinity, and a negative one gives NaN.
        float tempf = (float) (temp * Math.log(tempfloat) / Math.log(10)) +
                (float) 4.9029;
        return tempf;
    }
}
