/*
 * Holds one JDOM Document in m_Doc. The document is either parsed from a stream or file with
 * SAXBuilder, or created fresh around a named root, and it is written back with indentation in
 * xmlEncoding (GB2312 unless changed). An XMLFilter set through setXMLFilter applies only to the
 * next successful read, which then clears it. Read and write failures are printed and reported as
 * false rather than thrown.
 */
package com.ixsarex.dnss.common.util;

import java.io.CharArrayWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.XMLFilter;

public class XmlManage {

  /**
   * This field is public, so callers can read or replace the document directly, bypassing the
   * methods here.
   */
  public Document m_Doc = null;
  XMLFilter xmlFilter = null;
  private String xmlEncoding = "GB2312";

  public void setXMLFilter(XMLFilter xmlFilter)
  {
    this.xmlFilter = xmlFilter;
  }

  public XmlManage() {
  }

  public boolean read(InputStream inputStream)
  {
    try {
      SAXBuilder builder = null;
      builder = new SAXBuilder();
      if (xmlFilter != null)
        builder.setXMLFilter(xmlFilter);
      // Entity expansion stays on, but the two features below stop external general and parameter
      // entities from being resolved.
      builder.setExpandEntities(true);
      // 禁止解析外部实体
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // The null check comes after the builder is set up. Returning false here leaves m_Doc and
      // the filter as they were.
      if (inputStream == null)
      {
        System.out.println("inputStream == null");
        return false;
      }
       m_Doc = builder.build(inputStream);
      // The filter is cleared only after a successful parse, so a failed read keeps it for the
      // next attempt.
      xmlFilter = null;
      return true;
    }
    catch (Exception e) {
      e.printStackTrace();
      System.out.println("JDOMException e");
      return false;
    }
  }

  public boolean read(String strFile) {
    try {
      SAXBuilder builder = null;
      builder = new SAXBuilder();
      if (xmlFilter != null)
        builder.setXMLFilter(xmlFilter);
      builder.setExpandEntities(true);
      // 禁止解析外部实体
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // The old document is dropped before the file is opened, so a failed file read leaves m_Doc
      // null. The stream overload does not do this.
      if (m_Doc != null)
        m_Doc = null;
      InputStream in = null;

      in = new FileInputStream(strFile);
      // The finally block closes the file whether or not parsing succeeds.
      try {
        m_Doc = builder.build(in);
      } finally {
        in.close();
      }
      xmlFilter = null;
      return true;
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  public boolean write(OutputStream outputStream) {
    try {
      XMLOutputter outputter = new XMLOutputter();
      outputter.setNewlines(true);
      outputter.setIndent(true);
      outputter.setEncoding(xmlEncoding);

      // With no document, nothing is written but the method still returns true.
      if(m_Doc!=null) outputter.output(m_Doc, outputStream);
      return true;
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }

  public boolean write(String strFile) {
    try {
      FileOutputStream fileWriter = new FileOutputStream(strFile);

      XMLOutputter outputter = new XMLOutputter();
      outputter.setNewlines(true);
      outputter.setIndent(true);
      outputter.setEncoding(xmlEncoding);

      outputter.output(m_Doc,fileWriter);
fileWriter.close();
      return true;

    }
    catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }

  public void setXmlEncoding(String encoding)
  {
    xmlEncoding = encoding;

  }

  /**
   * Any previous document is discarded and replaced by an empty one with a single root element.
   */
  public void createDocument(String strRoot)
  {
    if(m_Doc != null)
      m_Doc = null;
    Element root = new Element( strRoot );

    m_Doc  = new Document(root);

  }
  /**
   * The JDOM root is wrapped in an ElementManage. The result is null when there is no document.
   */
  public ElementManage getRootElement()
  {
    if(m_Doc!=null)
    {
      Element element = m_Doc.getRootElement();
      if (element!=null)
           return new ElementManage(element);
    }
    return null;
  }
  public Element getRoot()
  {
    if(m_Doc!=null)
      return m_Doc.getRootElement();
    return null;
  }
  public void setRoot(Element root)
  {
    if(m_Doc!=null && root!=null)
      m_Doc.setRootElement(root);
  }
  public void setRootElement(ElementManage root)
  {
    if(m_Doc!=null)
    {
      Element element = root.getCurrentElement();
      if(element!=null)
        m_Doc.setRootElement(element);
    }
  }
  public boolean isEmpty()
  {
    if(m_Doc!=null)
  	 return false;
    return true;
  }
  /**
   * The output is indented with two spaces and newlines on, and xmlEncoding is not applied. Any
   * failure yields "" instead of an exception.
   */
  public String toString()
  {
  	String data = "";
  	try
  	{
	  	CharArrayWriter cw = new CharArrayWriter(10);
		XMLOutputter outputter = new XMLOutputter("  ",true);
		outputter.output(m_Doc, cw);
		data = cw.toString();
  	}
  	catch (Exception e)
  	{}
  	return data;
  }
}
