/*
 * Static helpers for strings, dates, numbers and text files. Text is rewritten through replace,
 * which toHtmlString, SpecString and changeFileContent build on. Byte-length cutting is done by
 * length, left and right, and lpad and rpad use left and right to trim their padded result. The
 * parsing helpers return null or a default value instead of throwing on bad input. No method keeps
 * state between calls, so they can be called in any order.
 */
package com.ixsarex.common.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class FuncStringUtil{

    /////////////////////////////////////////////////////////////////////
    // FUNCTION:      nvl [String]
    // FUNCTION DESC: null判断
    // PARAMETER:     1 IN String strChk 需要判断是否是null的字符串
    //                2 IN String strExp 替代值
    /////////////////////////////////////////////////////////////////////
    public static String nvl(String strChk) {
        return nvl(strChk, "");
    }
    public static String nvl(String strChk, String strExp) {
        // Whatever FuncCheckUtil.isNull accepts for strChk is swapped for strExp; any other value
        // is passed through unchanged.
        if (FuncCheckUtil.isNull(strChk)){
            return strExp;
        }else {
            return strChk;
        }
    }

    /////////////////////////////////////////////////////////////////////
    // FUNCTION:      replace
    // FUNCTION DESC: 修改指定的字符串
    // PARAMETER:     1 IN String strExp 要处理的字符串
    //                2 IN String strFind 被替换的字符串
    //                3 IN String strRep 替换的目标字符串
    /////////////////////////////////////////////////////////////////////
    public static synchronized String replace(String strExp, String strFind, String strRep) {
        String strHead, strTail;
        int intFrom, intTo;

        // An empty search string would be found at the same position forever, so the input is
        // returned unchanged instead. Otherwise strExp must be non-null, and strRep must be
        // non-null because its length is read.
        if (strFind == null || strFind.length() == 0) {
            return strExp;
        }

        intFrom = strExp.indexOf(strFind, 0);
        while (intFrom >= 0) {
            intTo  = intFrom + strFind.length();
            strHead = strExp.substring(0, intFrom);
            strTail = strExp.substring(intTo);
            strExp = strHead + strRep + strTail;
            // The search resumes after the inserted text, so a replacement that contains strFind
            // is not matched again: replace("aaa", "a", "aa") ends as "aaaaaa" after three passes.
            intTo = intFrom + strRep.length();
            intFrom = strExp.indexOf(strFind, intTo);
        }
        return strExp;
    }

    /////////////////////////////////////////////////////////////////////
    // FUNCTION:      toHtmlString
    // FUNCTION DESC: 转换字符串使可以在html中显示
    // PARAMETER:     1 IN String strExp 要处理的字符串
    /////////////////////////////////////////////////////////////////////
    public static synchronized String toHtmlString(String strExp) {
        if (strExp == null || strExp.length() == 0) {
            return "";
        }
        // "&" is escaped first. Otherwise the "&" in the entities added below would be turned into
        // "&amp;lt;" and similar.
        strExp = replace(strExp, "&",    "&amp;");
        strExp = replace(strExp, "<",    "&lt;");
        strExp = replace(strExp, ">",    "&gt;");
        strExp = replace(strExp, "\"",   "&quot;");
        // Every space becomes &nbsp;, so runs of spaces are kept in HTML. Only "\r\n" pairs become
        // <br>; a lone "\n" is left unchanged.
        strExp = replace(strExp, " ",    "&nbsp;");
        strExp = replace(strExp, "\r\n", "<br>");
        return strExp;
    }

    public static synchronized String SpecString(String strExp) {
         if (strExp == null || strExp.length() == 0) {
            return "";
        }
        // Backslashes are doubled first so the backslashes added for the quotes below are not
        // doubled again: a"b becomes a\"b and it's becomes it\'s.
        strExp = replace(strExp, "\\",   "\\\\");
        strExp = replace(strExp, "\"",   "\\\"");
        strExp = replace(strExp, "'",    "\\'");
        return strExp;
    }

    /////////////////////////////////////////////////////////////////////
    // FUNCTION:      toBigDecimal
    // FUNCTION DESC: 转换字符串为BigDecimal
    // PARAMETER:     1 IN String value 要处理的字符串
    /////////////////////////////////////////////////////////////////////
    public static BigDecimal toBigDecimal(String value, int defaultNum) {
        if (value == null || value.equals("")){
            return new BigDecimal(defaultNum);
        }

        // Text that BigDecimal cannot parse, such as "abc" or "1,000", also falls back to
        // defaultNum, because the exception is swallowed and num keeps this first value.
        BigDecimal num = new BigDecimal(defaultNum);
        try{
            // The decimal text itself is kept: "0.1" gives 0.1, not the binary value of the double.
            num = new BigDecimal(value.trim());
        }catch(Exception e){
            //不处理
        }
        return num;
    }
    public static BigDecimal toBigDecimal(String value) {
        return toBigDecimal(value, 0);
    }

    public static Timestamp toTimestamp(String strDate){
        if(strDate == null || strDate.equals("")){
            return null;
        }
        Timestamp numTime = null;
        try{
            // The formatter is lenient by default, so out-of-range fields roll over, and
            // parse(String) reads from the start and ignores text after a matching date. The
            // result is midnight in the default time zone, and any parse failure gives null.
            SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
            Date d = formatter.parse(strDate);
            numTime = new Timestamp(d.getTime());
        }catch(Exception e){
             return null;
        }
        return numTime;
    }

    public static java.sql.Date toDate(String strDate){
        if(strDate == null || strDate.equals("")){
            return null;
        }
        java.sql.Date numTime = null;
        try{
            // Same parsing rules as toTimestamp; the java.sql.Date carries the same millisecond
            // value.
            SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
            Date d = formatter.parse(strDate);
            numTime = new java.sql.Date(d.getTime());
        }catch(Exception e){
             return null;
        }
        return numTime;
    }
    /////////////////////////////////////////////////////////////////////
    // FUNCTION:      toGB
    // FUNCTION DESC: 转换ISO8859字符集字符串为GB字符集
    // PARAMETER:     1 IN String strExp 要处理的字符串
    /////////////////////////////////////////////////////////////////////
    public static String toGB(String strExp) {
        strExp = (strExp == null) ? "" : strExp;
        try{
            // Each char is turned back into the byte ISO8859-1 maps it to, and those bytes are
            // decoded as GB2312. This restores Chinese text whose GB2312 bytes were decoded as
            // ISO8859-1. Any failure gives "".
            return new String(strExp.getBytes("ISO8859-1"), "GB2312");
        }catch(Exception e){
            return "";
        }
    }

    /////////////////////////////////////////////////////////////////////
    // FUNCTION:      toISO8859
    // FUNCTION DESC: 转换GB字符集字符串为ISO8859字符集
    // PARAMETER:     1 IN String strExp 要处理的字符串
    /////////////////////////////////////////////////////////////////////
    public static String toISO8859(String strExp) {
        strExp = (strExp == null) ? "" : strExp;
        try{
            // This is the reverse step: each GB2312 byte becomes one ISO8859-1 char, and any
            // failure gives "".
            return new String(strExp.getBytes("GB2312"), "ISO8859_1");
        }catch(Exception e){
            return "";
        }
    }

    /**
     * Splits params at every comma and keeps empty fields: "a,,b" gives {"a", "", "b"} and "a,"
     * gives {"a", ""}. A string with no comma comes back as a one-element array, and null input
     * returns null.
     */
    public static String[] toExchangeCode(String params){
        String[] result = null;
        int    result_size = 0;
        int[]    indexs = null;

        if (params != null) {
            for (int i = 0; i < params.length(); i++){
                char    tempChar = params.charAt(i);
                if (tempChar == ',') result_size++;
            }
            if ( result_size == 0 ){
                result = new String[1];
                result[0] = params;
                return result ;
            }
            // indexs holds each comma's position. Field i runs from just after comma i-1 up to
            // comma i; the first field starts at 0 and the last ends at the string's end.
            indexs = new int[result_size];
            result = new String[result_size + 1];
            for (int i = 0, j = 0; i < params.length(); i++){
                char    tempChar = params.charAt( i );
                if ( j  < result_size  )
                    if (tempChar == ',' ){
                        indexs[j] = i;
                        j++;
                    }
            }
            for (int i = 0; i < ( result_size + 1 ); i++){
                if (i == 0) result[i] = params.substring( 0, indexs[0]);
                else if ( i == result_size ) result[i] = params.substring( indexs[i-1]+1, params.length()  );
                else result[i] = params.substring( indexs[i-1]+1, indexs[i]  );
            }
        }
        return result;
    }


    /////////////////////////////////////////////////////////////////////
    // FUNCTION:      length
    // FUNCTION DESC: 获取字符串的字节长度
    // PARAMETER:     1 IN String strExp 要处理的字符串
    /////////////////////////////////////////////////////////////////////
    public static synchronized int length(String strExp) {
        // Bytes are counted in the platform default charset, so the result for non-ASCII text
        // depends on that charset; strExp must not be null.
        return strExp.getBytes().length;
    }


    /////////////////////////////////////////////////////////////////////
    // FUNCTION:      left [String]
    // FUNCTION DESC: 取字符串开头指定字节长度的字符串
    // PARAMETER:     1 IN String strExp 要处理的字符串
    //                2 IN int intLen 需要取的字节数
    /////////////////////////////////////////////////////////////////////
    public static synchronized String left(String strExp, int intLen) {
        // Returns the longest prefix whose byte length is at most intLen, without splitting a
        // multi-byte char. For example, left("中a", 1) returns "".
        int intCLoop, intBLoop;

        if (intLen <= 0) {
            return "";
        }
        if (length(strExp) <= intLen) {
            return strExp;
        }
        // Equal byte and char counts mean every char is one byte, so intLen can be used as a char
        // count directly.
        if (length(strExp) == strExp.length()) {
            return strExp.substring(0, intLen);
        }

        intCLoop = intBLoop = 0;
        // The loop always breaks before running off the end, because the whole string is known to
        // exceed intLen bytes. With a UTF-8 default, left("a中b", 3) takes "a" (1 byte), stops at 中
        // since 1 + 3 > 3, and returns "a".
        while (true) {
            // A char takes as many bytes as the default charset gives it.
            int intCharLen = String.valueOf(strExp.charAt(intCLoop)).getBytes().length;
            if (intCharLen > 1) {   // multi-byte
                if (intBLoop + intCharLen > intLen) { break; }
                intBLoop += intCharLen;
            } else {                                                    // 1byte
                if (intBLoop + 1 > intLen) { break; }
                intBLoop++;
            }
            intCLoop++;
        }
        return strExp.substring(0, intCLoop);
    }

    /////////////////////////////////////////////////////////////////////
    // FUNCTION:      right [String]
    // FUNCTION DESC: 取字符串末尾指定字节长度的字符串
    // PARAMETER:     1 IN String strExp 要处理的字符串
    //                2 IN int intLen 需要取的字节数
    /////////////////////////////////////////////////////////////////////
    public static synchronized String right(String strExp, int intLen) {
        // Returns a suffix of at most intLen bytes. Chars are skipped until at least length -
        // intLen bytes are passed, so a multi-byte char on the cut is dropped. For example,
        // right("中a", 2) returns "a".
        int intCLoop, intBLoop;

        if (intLen <= 0) {
            return "";
        }
        if (length(strExp) <= intLen) {
            return strExp;
        }
        if (length(strExp) == strExp.length()) {
            return strExp.substring(strExp.length() - intLen);
        }

        intCLoop = intBLoop = 0;
        // Chars are skipped while fewer than length - intLen bytes have been passed. With a UTF-8
        // default, right("ab中", 3) must skip 5 - 3 = 2 bytes, stops after "ab", and returns "中".
        while (intBLoop < length(strExp) - intLen) {
            int intCharLen = String.valueOf(strExp.charAt(intCLoop)).getBytes().length;
            if (intCharLen > 1) {   // multi-byte
                intBLoop += intCharLen;
            } else {                                                    // 1byte
                intBLoop++;
            }
            intCLoop++;
        }
        return strExp.substring(intCLoop);
    }

    /**
     * Prepends whole copies of strPad until the char count reaches intLen, then right() keeps the
     * last intLen bytes, so surplus pad chars come off the left: lpad("5", 4, "ab") builds "abab5"
     * and returns "bab5". Null strExp is padded from "". strPad must be non-empty whenever padding
     * is needed, or the loop never ends.
     */
    public static synchronized String lpad(String strExp, int intLen, String strPad) {

        if (strExp == null) {
            strExp = "";
        }

        while (true) {
            if (strExp.length() < intLen) {
                strExp = strPad + strExp;
            } else {
                break;
            }
        }

        return right(strExp, intLen);
    }


    /**
     * Mirrors lpad: pad copies go on the right and left() keeps the first intLen bytes, so
     * rpad("ab", 5, "xy") builds "abxyxy" and returns "abxyx". The same non-empty strPad rule
     * applies.
     */
    public static synchronized String rpad(String strExp, int intLen, String strPad) {

        if (strExp == null) {
            strExp = "";
        }

        while (true) {
            if (strExp.length() < intLen) {
                strExp = strExp + strPad;
            } else {
                break;
            }
        }

        return left(strExp, intLen);
    }


    /**
     * Strips leading '0' chars but keeps the last one when the string is all zeros: "0070" gives
     * "70" and "000" gives "0". An empty string is returned as is; s must not be null.
     */
    public static synchronized String delLeftZero(String s) {
        int len = s.length();
        int index = 0;
        for (int i = 0; i < len; i++) {
            if (s.charAt(i) != '0') {
                index = i;
                break;
            }
            if (i == (len - 1) && s.charAt(i) == '0') {
                index = i;
            }
        }
        return s.substring(index);
    }


    /**
     * 二维数组转换函数：
     * 将给定的二维数组进行转置
     *
     * @param input 给定的二维数组
     * @return 返回input的转置数组
     */
    public static String[][] rotate(String[][] input) {
        // The column count comes from the first row, so every row needs at least that many
        // entries. A 2 x 3 input becomes a 3 x 2 output with output[i][j] = input[j][i].
        if(input == null || input.length == 0) return new String[0][0];
        int row = input.length;
        int col = input[0].length; //取第一行的长度
        String[][] output = new String[col][row];
        for(int i = 0; i < col; i ++)
        for(int j = 0; j < row; j ++) output[i][j] = input[j][i];
        return output;
    }

    //替换字符串函数
    public static void changeFileContent(String[] fileTemplateSet,String[] fileChangeSet,
                                            HashMap changeMap) throws Exception{
        // Template i is written to destination i, so fileTemplateSet needs at least as many
        // entries as fileChangeSet. An exception stops the loop, and destinations already written
        // stay written.
        for(int i=0;i<fileChangeSet.length;i++){
            //从模版文件读取内容后替换；
            String templateFileName=fileTemplateSet[i];
            StringBuffer fileContent=new StringBuffer();
            BufferedReader fileReader=null;
            try{
                fileReader=new BufferedReader
                    (new FileReader(templateFileName));
                String line="";
                while((line=fileReader.readLine())!=null){
                    //逐行读取进行替换后存入字符串
                    Iterator keyItr= changeMap.keySet().iterator();
                    while(keyItr.hasNext()){
                        String oldValue=(String)keyItr.next();
                        String newValue=(String)changeMap.get(oldValue);
                        line=replace(line, oldValue, newValue);
                    }
                    // Every line, including the last, ends with "\r\n" whatever the template used;
                    // FileReader and FileWriter use the default charset.
                    fileContent.append(line).append("\r\n");
                }
            }finally{
                if (fileReader != null){
                    fileReader.close();
                    fileReader=null;
                }
            }
            //写入文件
            String destFileName=fileChangeSet[i];
            //写入到文件

            BufferedWriter fileWriter=null;
            try{
                fileWriter = new BufferedWriter
                    (new FileWriter(destFileName));
                fileWriter.write(fileContent.toString());
                fileWriter.flush();
            }finally{
                if (fileWriter != null){
                    fileWriter.close();
                    fileWriter=null;
                }
            }
        }
    }

    /**
     * Prints "avg(aaa)", then fills the fixed destination path from the fixed template and prints
     * any failure.
     */
    public static void main(String[] args){
        FuncStringUtil f = new FuncStringUtil();

        String a = "{sum}(aaa)";
        a = f.replace(a,"{sum}","avg");
        System.out.println(a);

        String  t1[] = {"f:/t1.template"};
        String  d1[] = {"f:/t1"};
        HashMap hp   = new HashMap();
        hp.put("{abc}","1123");

        try{
            changeFileContent(t1,d1,hp);
        }catch(Exception e){
            e.printStackTrace();
        }

    }


}
