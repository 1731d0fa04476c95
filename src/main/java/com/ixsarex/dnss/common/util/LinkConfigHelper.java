/*
 * Provides a lazily created shared instance with two kinds of helpers. The first lists the unused
 * numbers in a range, given the numbers already taken as strings. The others convert a channel ID
 * between a packed integer and a string form. In the packed integer, bits 12-15 hold the "big net"
 * and the low 12 bits hold the sub-net. In the string form, the big net is written in decimal and
 * followed by the sub-net as three hex digits.
 */
package com.ixsarex.dnss.common.util;

import java.util.Vector;

public class LinkConfigHelper{

    private static LinkConfigHelper instance = null;

    private LinkConfigHelper(){
    }

    public static LinkConfigHelper getInstance()
    {
        if (instance == null)
        {
            instance = new LinkConfigHelper();
        }
        return instance;
    }

    /**
     *
     * @param existNums String[]
     * @param totalNum int
     * @return String[]
     * @throws Exception
     */
    public String[] findReverseCollection(String[] existNums,
                                          int totalNum) throws Exception{
        // Returns, in ascending order, the decimal strings of 0..totalNum-1 that are absent from
        // existNums. For example, {"0","2"} with totalNum 4 gives {"1","3"}. Matching is by exact
        // string, so "01" does not mark 1 as used. A totalNum of zero or less yields an empty
        // array.
        Vector existVector = new Vector();
        Vector spareVector = new Vector();
        for (int existelem = 0; existelem < existNums.length; existelem++)
        {
            existVector.add(existNums[existelem]);
        }
        for (int i = 0; i < totalNum; i++)
        {
            if (!existVector.contains(new Integer(i).toString()))
            {
                spareVector.add(new Integer(i).toString());
            }
        }
        String[] spareNums = new String[spareVector.size()];
        for (int j = 0; j < spareVector.size(); j++)
        {
            spareNums[j] = spareVector.elementAt(j).toString();
        }
        existVector = null;
        spareVector = null;
        return spareNums;
    }

    public int CID_dnss1000ToDecimalCid(String dnss1000Cid){
        int bcdCid = 0;
        int cidSubNetLen = 3;
        // The last three characters are read as hex and the rest as decimal. For example, "1012"
        // gives big net 1 and sub-net 0x012 = 18, so the result is 4096 + 18 = 4114. A string
        // shorter than four characters fails to parse.
        int cidBigNetLen = dnss1000Cid.length() - cidSubNetLen;
        int cidBigNet = Integer.parseInt(dnss1000Cid.substring(0, cidBigNetLen)) &
            0x0f;
        int cidSubNet = Integer.parseInt(dnss1000Cid.substring(cidBigNetLen), 16) &
            0x0fff;
        cidBigNet = cidBigNet << 12;
        bcdCid = cidBigNet + cidSubNet;
        return bcdCid;
    }

    public int CID_dnss3000ToDecimalCid(int cidBig,int cidSub){
        int _cidBigNet = cidBig;
        int _cidSubNet = cidSub;
        _cidBigNet = (_cidBigNet & 0x0F) << 12;
        // The decimal digits of cidSub are reinterpreted as hex. For example, cidBig 1 and cidSub
        // 12 give (1<<12) + 0x12 = 4114.
        _cidSubNet = Integer.parseInt(String.valueOf(_cidSubNet),16) & 0xfff;
        int _bcdCid = _cidBigNet + _cidSubNet;
        return _bcdCid;
    }
    
    public String CID_dnss3000To1000(String CID){
        if (CID == null || CID.length() == 0){
            return CID;
        }
        // A null or empty ID is returned unchanged. Otherwise the decimal text is unpacked into
        // its two fields, which reverses CID_dnss1000ToDecimalCid.
        int bcdCid = Integer.parseInt(CID);
        int cidBigNet = (bcdCid>>12) & 0x0F;
        int subCid = bcdCid & 0xFFF ;
        // The sub-network part keeps its three hex digits, e.g. 4114 (0x1012) gives "1012".
        String hexSubCid = String.format("%03x", subCid);
        String cid1000 = String.valueOf(cidBigNet)+hexSubCid;
        return cid1000;
    }
    

}
