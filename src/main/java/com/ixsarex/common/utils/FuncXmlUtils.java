/*
 * Looks up elements in a DOM tree by tag name and reads their VALUE or ID attribute. Each lookup
 * uses getElementsByTagName, which searches descendants at any depth in document order and never
 * the starting element itself, so a tag equal to the root's name finds nothing. Missing elements
 * give "", and DOM's getAttribute also gives "" for an absent attribute, so callers cannot tell a
 * missing element from an empty value.
 */
package com.ixsarex.common.utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FuncXmlUtils{

    /**
     * 根据tagName及列表元素位置，取得对应的元素。
     *
     * @param doc XML文档对象
     * @param tagName  标签名称
     * @param index 该标签对应的第i个元素
     * @return 指定位置的标签元素
     */
    public static Element getElement(Document doc, String tagName,
                            int index) {
        // An index outside the match count makes item return null, and that null is returned as
        // is.
        NodeList rows = doc.getDocumentElement().getElementsByTagName(tagName);
        return (Element) rows.item(index);
    }


    public static String getElementValues(Document doc, String tagName){
        NodeList rows = doc.getDocumentElement().getElementsByTagName(tagName);
        Element ele = (Element)rows.item(0);
        if (ele != null){
            return ele.getAttribute("VALUE");
        }
        return "";
    }

    /**
     * 根据tagName，取得对应的元素个数。
     *
     * @param doc XML文档对象
     * @param tagName  标签名称
     * @return 标签元素个数
     */
    public static int getSize(Document doc, String tagName) {
        NodeList rows = doc.getDocumentElement().getElementsByTagName(tagName);
        return rows.getLength();
    }



    /**
     * 取得当前元素下第一个指定标签元素的VALUE属性值。
     *
     * @param e 当前元素
     * @param strTagName  标签名称
     * @return 第一个strTagName元素的VALUE属性值，不存在时返回空串
     */
    public static String getNodeValue(Element e, String strTagName){
        NodeList nodeList = e.getElementsByTagName(strTagName);
        if (nodeList.getLength() > 0){
            Element ele = (Element)nodeList.item(0);
            if (ele != null){
                return ele.getAttribute("VALUE");
            }
            return "";
        }
        return "";
    }


    /**
     * strTagName is not used; this returns the ID of e itself, or "" when e is null.
     */
    public static String getCurrentNodeIDValue(Element e, String strTagName){
        if (e != null){
            return e.getAttribute("ID");
        }
        return "";
    }


    public static String getNodeIDValue(Element e, String strTagName,int index){
        NodeList nodeList = e.getElementsByTagName(strTagName);
        if (nodeList.getLength() > 0){
            // An index past the last match, or a negative one, makes item return null, which gives
            // "".
            Element ele = (Element)nodeList.item(index);
            if (ele != null){
                return ele.getAttribute("ID");
            }
            return "";
        }
        return "";
    }




}
