/*
 * A request message whose body, after the standard header, holds a two-byte operid, a two-byte
 * action and one block per tag: tag (2 bytes), block length (2 bytes), then the encoded Codeable
 * objects of that tag. Tags and classes are resolved through the shared TagUtil registry in both
 * directions, so every Codeable class must be registered before objects are added or decoded.
 * calcuateTotalLen, encode and toString all walk tagMap, and block order follows its iteration
 * order.
 */
package com.ixsarex.common.udp.vo;

import com.ixsarex.common.udp.Exception.DecodeException;
import com.ixsarex.common.udp.Exception.EncodeException;
import com.ixsarex.common.udp.service.Codeable;
import com.ixsarex.common.udp.util.TagUtil;
import com.ixsarex.common.udp.util.UdpMessageUtil;
import com.ixsarex.common.utils.ByteArrayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UdpRequestCommand extends AbstractUdpData
{
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = 1;
    
    private int operid;    
    private int action;      
    //标记列表,<定义标记,数组数据>
    private Map<Integer,List<Codeable>> tagMap = new ConcurrentHashMap<Integer,List<Codeable>>();

    /**
     * Same value as the inherited header length; the methods here use this private copy.
     */
    private final int HEAD_LENGTH = 6;

    // tag两字节,Length两字节
    private final int TAG_HEAD = 4;

    public UdpRequestCommand()
    {
        setDataType(2);
    }
    
    public int getOperid()
    {
        return operid;
    }

    public void setOperid(int operid)
    {
        this.operid = operid;
    }

    public int getAction()
    {
        return action;
    }

    public void setAction(int action)
    {
        this.action = action;
    }
    

    /**
     * The tag is looked up again from the object's class name, not passed in, so a class with no
     * registered tag throws NullPointerException. Objects under one tag keep the order in which
     * they were added.
     */
    public void addParmObject(Codeable codeableObj)
    {
        int tag = TagUtil.getInstance().getTagByClassName(codeableObj.getClass().getName());
        List<Codeable> codeablelist = tagMap.get(tag);
        if (codeablelist == null)
        {
            codeablelist = new ArrayList<Codeable>();
            tagMap.put(tag, codeablelist);
        }
        codeablelist.add(codeableObj);
        
    }
    /**
     * Returns null, not an empty array, for a tag with no objects.
     */
    public Codeable[] getParmObjectsByTag(int tag)
    {
        if(tagMap.get(new Integer(tag)) == null)
        {
            return null;
        }
        Codeable[] codeables = tagMap.get(new Integer(tag)).toArray(new Codeable[] {});        
        return codeables;
    }

    /**
     * Each block is decoded by creating an instance of the registered class with its no-argument
     * constructor. Codeable.decode then returns the next offset, and this repeats until the block
     * length is used up. An unknown tag, or any failure in reflection or decoding, becomes
     * DecodeException.
     */
    public void decode(byte[] buf, int offset, int len) throws DecodeException
    {
        super.decode(buf, offset, len);
        // The item ends len bytes after its start.
        int end = offset + len;
        // super.decode leaves this offset unchanged, so the header is skipped here.
        offset += HEAD_LENGTH;

        // 关联操作编码
        operid = ByteArrayUtil.toInt(buf, offset, 2);
        offset += 2;

        // 关联操作动作
        action = ByteArrayUtil.toInt(buf, offset, 2);
        offset += 2;

        // tagMap is never cleared, so decoding into a reused object appends to it.
        while (offset < end)
        {
            // tag编码
            int tag = ByteArrayUtil.toInt(buf, offset, 2);
            offset += 2;

            // coderable对象长度
            int taglen = ByteArrayUtil.toInt(buf, offset, 2);
            offset += 2;

            // Offset of the first byte after this tag's block.
            int tagoffset = offset + taglen;

            // 获取tag对应的对象名称
            String classname = TagUtil.getInstance().getClassNameByTag(tag);
            if (classname == null)
            {
                throw new DecodeException();
            }

            try
            {
                while (offset < tagoffset)
                {
                    
                    // Each instance is filed by addParmObject under the tag registered for its
                    // class, taken from the reverse map rather than from this block's tag.
                    Codeable codeable = (Codeable) Class.forName(classname).newInstance();
                    offset = codeable.decode(buf, offset);
                    addParmObject(codeable);
                }

            }
            catch (Exception ex)
            {
                throw new DecodeException();
            }

        }
        
    }

    /**
     * Header, operid and action give 10 bytes, plus 4 per tag block, plus each object's getLength.
     * One tag with objects of length 5 and 7 gives 10 + 4 + 12 = 26. getLength must match the
     * bytes each object's encode writes, since the buffer is sized from this sum.
     */
    public int calcuateTotalLen()
    {
        int len = HEAD_LENGTH + 4;
        Iterator<Integer> it = tagMap.keySet().iterator();
        while (it.hasNext())
        {
            Integer tag = it.next();
            List<Codeable> codeablelist = tagMap.get(tag);
            len = len + TAG_HEAD;
            for (int i = 0; i < codeablelist.size(); i++)
            {
                len = len + codeablelist.get(i).getLength();
            }
        }
        return len;
    }

    public byte[] encode() throws EncodeException
    {
        byte[] totalbuf = super.encode();
        int offset = HEAD_LENGTH;
        UdpMessageUtil.putInt(totalbuf, offset, operid, 2);
        offset += 2;
        UdpMessageUtil.putInt(totalbuf, offset, action, 2);
        offset += 2;
        Iterator<Integer> it = tagMap.keySet().iterator();
        while (it.hasNext())
        {
            Integer tag = it.next();
            List<Codeable> codeablelist = tagMap.get(tag);
            UdpMessageUtil.putInt(totalbuf, offset, tag.intValue(), 2);
            offset += 2;
            // The block length is the sum of getLength over the tag's objects, written before the
            // objects themselves.
            int len = 0;
            for (int i = 0; i < codeablelist.size(); i++)
            {
                len += codeablelist.get(i).getLength();
            }
            UdpMessageUtil.putInt(totalbuf, offset, len, 2);
            offset += 2;
            
            ListIterator<Codeable> objit = codeablelist.listIterator();
            while(objit.hasNext())
            {
                Codeable obj = objit.next();
                // Codeable.encode returns the offset just past what it wrote.
                offset = obj.encode(totalbuf, offset);
            }         

        }
        return totalbuf;
    }

    /**
     * Builds "--> [operid,action,transID] " followed by SimpleName=value for every object,
     * separated by "; " both within and between tags.
     */
    public String toString()
    {      
        Object[] hashKeys = tagMap.keySet().toArray();
        String strParam = new String("");
        for (int i = 0; i < hashKeys.length; i++)
        {
            String strList = new String("");
            List<Codeable> list = tagMap.get(hashKeys[i]);
            if(list != null)
            {
                String codeableString = new String("");
                strList = new String("");
                for(int j = 0;j<list.size();j++)
                {
                    Codeable codeableObj = list.get(j);
                    codeableString = codeableObj.getClass().getSimpleName()+"="+codeableObj.toString();
                    if(j == 0)
                    {
                        strList = strList + codeableString;
                    }
                    else
                    {
                        strList = strList + "; " + codeableString;
                    }
                }        
                
                if( i == 0)
                {
                    strParam = strParam +  strList;
                }
                else
                {
                    strParam = strParam + "; " + strList;
                }
            }
        }
        
        String ret = "--> [" + Integer.toString(operid) + "," + Integer.toString(action)
                    + "," + Integer.toString(getTransID()) + "] " + strParam;

        return ret ;
    }

}
