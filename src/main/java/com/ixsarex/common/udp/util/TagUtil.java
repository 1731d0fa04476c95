/*
 * Keeps a two-way registry between integer tags and class names, so a tag read from the wire can
 * be turned into a class to instantiate and an object can be turned back into its tag. The
 * register methods fill both maps together, and clear empties both. One shared instance is reached
 * through getInstance.
 */
package com.ixsarex.common.udp.util;

import com.ixsarex.common.udp.vo.UdpRequestCommand;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

public class TagUtil
{

    private Map<Integer, String> codeClassMap = new ConcurrentHashMap<Integer, String>();  
    private Map<String, Integer> classCodeMap = new ConcurrentHashMap<String, Integer>();            
    private static TagUtil instance;
    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static TagUtil getInstance()
    {
        if(instance==null)
        {
            instance =new TagUtil();
        }
        return instance;
    }
    private TagUtil()
    {
        
    }
    public UdpRequestCommand createUdpRequestCommand(byte[] buf, int offset )
    {

        return null;
    }
    /**
     * An unregistered class name makes get return null, and unboxing it throws
     * NullPointerException.
     */
    public int getTagByClassName(String classname)
    {
        int tag = classCodeMap.get(classname).intValue();
        return tag;
    }  
    
    /**
     * Returns null for an unregistered tag.
     */
    public String getClassNameByTag(int tag)
    {
        String classname = codeClassMap.get(tag);
        return classname;
    }
    
    
    /**
     * A tag already present throws before either map changes. A class name registered again under
     * a new tag keeps both forward entries, but the reverse map then points to the newest tag.
     */
    public void registerCodeable(int tag,String className)throws Exception
    {
        if (codeClassMap.containsKey(tag))
        {
            throw new Exception("duplicate tag:"+tag);
        }           
            codeClassMap.put(tag, className);   
            classCodeMap.put(className, tag);                 
    }
    
    /**
     * Entries are added one at a time, so a duplicate part-way through leaves the earlier entries
     * of the same call registered. Class names are trimmed here.
     */
    public void registerCodeables(Map<Integer, String> tagmap)throws Exception
    {
        Iterator<Integer> it =tagmap.keySet().iterator();
        while(it.hasNext())
        {
            Integer tag =it.next();
            String className=tagmap.get(tag).trim();
            if (codeClassMap.containsKey(tag))
            {
                throw new Exception("duplicate tag:"+tag);
            }           
            codeClassMap.put(tag, className);   
            classCodeMap.put(className, tag);            
        }
    }
    
    /**
     * Each bundle key must parse as a decimal int, or NumberFormatException is thrown. Values are
     * used untrimmed.
     */
    public void registerCodeables(ResourceBundle bundle) throws Exception
    {
        Enumeration<String> keys =bundle.getKeys();
        while (keys.hasMoreElements())
        {
            String tag =keys.nextElement();
            String className=bundle.getString(tag);        

            if (codeClassMap.containsKey(Integer.parseInt(tag)))
            {
                throw new Exception("duplicate tag:"+tag);
            }           
            codeClassMap.put(Integer.parseInt(tag), className);   
            classCodeMap.put(className, Integer.parseInt(tag));            
        }
    }
    public  void clear()
    {
        codeClassMap.clear();
        classCodeMap.clear();
    }
}
