/*
 * A command message: after the standard header come a two-byte command code and a text content of
 * the form key=v1,v2;key2=v3. The content string and paramValueMap are kept in step in both
 * directions. setContent parses text into the map, each setContentItem writes the map back into
 * text, and encode sends only the text.
 */
package com.ixsarex.common.udp.vo;

import com.ixsarex.common.udp.Exception.DecodeException;
import com.ixsarex.common.udp.Exception.EncodeException;
import com.ixsarex.common.udp.common.UdpConstants;
import com.ixsarex.common.udp.util.UdpMessageUtil;
import com.ixsarex.common.utils.ByteArrayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class UdpCommand extends AbstractUdpData
{

    /**
     * Starts empty so calcuateTotalLen and encode work before any content is set.
     */
    private String content="";

    /**
     * Maps each key to a List of String values; stays null until content is set or an item is
     * added.
     */
    private Map paramValueMap;

    private int command;
    public int getCommand()
    {
        return command;
    }

    public void setCommand(int command)
    {
        this.command = command;
    }


    public UdpCommand()
    {
        setDataType(UdpConstants.DATATYPE_COMMAND);
    }
    
    public void decode(byte[] buf, int offset, int len) throws DecodeException
    {
        super.decode(buf, offset, len);
        // super.decode does not move this offset, so the header is skipped here.
        offset+=HEAD_LENGTH;
        command = ByteArrayUtil.toInt(buf, offset, 2);
        offset += 2;
        // len is taken as the whole message length, header included. setContent parses the
        // decoded text into paramValueMap.
        setContent(UdpMessageUtil.decodeString(buf, offset, len - HEAD_LENGTH - 2));
    }

    /**
     * Header 6 plus command 2 plus the content bytes in the default charset, so content "a=1"
     * gives 11.
     */
    public int calcuateTotalLen()
    {
        int len = 8 + content.getBytes().length;
        return len;
    }

    public byte[] encode() throws EncodeException
    {
        byte[] totalbuf = super.encode();
        int offset = HEAD_LENGTH;
        UdpMessageUtil.putInt(totalbuf, offset, command, 2);
        offset += 2;
        byte[] contentBytes = content.getBytes();
        System.arraycopy(contentBytes, 0, totalbuf, offset, contentBytes.length);
        return totalbuf;
    }

    /**
     * Replaces the whole map with what parseContent finds in the text.
     */
    public void setContent(String content)
    {
        this.content = content;
        parseContent();

    }
    
    public void setContentItem(String key,String value)
    {
    	String[] listValue = new String[1];
    	listValue[0] = value;
    	setContentItem(key, listValue);
    }


    /**
     * Replaces any earlier values of key, then rebuilds content from the whole map.
     */
    public void setContentItem(String key,String[] value)
    {
        if(paramValueMap==null)
        {
           paramValueMap =new HashMap();    
        }
        List valueList = new ArrayList();
        for(int i=0;i<value.length;i++)
        {
            valueList.add(value[i]);
        }        
        paramValueMap.put(key,valueList);
        parseHashMap();
    }
    public void setContentItem(String key,List valueList)
    {
        if(paramValueMap==null)
        {
           paramValueMap =new HashMap();    
        }
        
        paramValueMap.put(key,valueList);
        parseHashMap();
    }
    /**
     * Joins pairs with ';' and values with ','. Key order follows HashMap iteration, not
     * insertion. Values that contain ';', ',' or '=' split differently when parsed back.
     */
    public void parseHashMap()
    {
        Iterator e=paramValueMap.keySet().iterator();
        StringBuffer contentBuff=new StringBuffer();
        int index=0;
        while(e.hasNext())
        {
            String key=(String)e.next();
            String[] value=getParamValuesBy(key);
            if(index>0)
            {
                contentBuff.append(";"); 
            }
            index++;
            contentBuff.append(key); 
            contentBuff.append("=");
            for(int i=0;i<value.length;i++)
            {
                if(i>0)
                {
                    contentBuff.append(",");
                }
                contentBuff.append(value[i]);
            }
        }
        content=contentBuff.toString();

    }
    /**
     * For example, "a=1,2;b=3" gives a -> [1, 2] and b -> [3]. A token lacking a key or a value
     * throws inside the try and is skipped. A later duplicate key replaces the earlier one, and
     * text after a second '=' is dropped.
     */
    public void parseContent()
    {
        paramValueMap=new HashMap(); 
        StringTokenizer st =new StringTokenizer(content,";");
        while(st.hasMoreTokens())
        {
            String paramAndValue=st.nextToken();
            try{
                StringTokenizer st2 =new StringTokenizer(paramAndValue,"=");
                String param=st2.nextToken();
                String values=st2.nextToken();
                StringTokenizer st3 =new StringTokenizer(values,",");
                List valueList = new ArrayList();
                while(st3.hasMoreTokens())
                {
                    valueList.add(st3.nextToken());
                }
                paramValueMap.put(param, valueList);
            }
            catch(Exception e)
            {
                
            }
        }
    }
    /**
     * Returns the first value, or an empty string when the key has none.
     */
    public String getParamValueBy(String param)
    {  
        String[] valueArray = getParamValuesBy(param);
        if(valueArray==null||valueArray.length==0)
        {
            return "";
        }        
        return valueArray[0]; 
    }
    /**
     * Throws NullPointerException until setContent, setContentItem or decode has created
     * paramValueMap.
     */
    public String[] getParamValuesBy(String param)
    {
        // A missing key gives an empty array, never null.
        if(!paramValueMap.containsKey(param))
        {
            return new String[0];
        }
        List valueList =(List)paramValueMap.get(param);

        return (String[])valueList.toArray(new String[] {});
    }
    /**
     * Lists direction, command and content, each followed by ';' and CRLF.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("direction:").append(this.getDirection()).append(";\r\n");
        buf.append("command:").append(command).append(";\r\n");
        buf.append("content:").append(content).append(";\r\n");
        return buf.toString();

    }

}
