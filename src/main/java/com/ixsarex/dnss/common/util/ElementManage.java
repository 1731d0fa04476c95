package com.ixsarex.dnss.common.util;

import java.util.Iterator;

import org.jdom.Element;

/**
 * 管理一个Element节点，可对节点及其属性进行操作, 并可迭代到该节点的父节点或子节点
 */
public class ElementManage {
    /**
     * The current node; the move methods replace it, so the wrapper walks the tree rather than
     * staying fixed.
     */
    Element m_Element = null;
    /**
     * Sibling iterator set by moveFirstChild; moveNext only works after it.
     */
    Iterator iXml = null;

    public ElementManage(Element element) {
        m_Element = element;
    }

    public ElementManage(String name) {
        m_Element = new Element(name);
    }

    /**
     * 删除一个子节点
     * @param element -
     *            ElementManage
     * @return boolean - boolean
     */
    public boolean deleteChild(ElementManage element) {
        Element elementJom = element.getCurrentElement();
        if (m_Element != null) {
            return m_Element.removeContent(elementJom);
        } else {
            return false;
        }
    }

    /**
     * 删除名为strName的子节点
     * @param strName -
     *            String
     * @return boolean - boolean
     */
    public boolean deleteChildren(String strName) {
        if (m_Element != null) {
            // Every child with this name is removed.
            return m_Element.removeChildren(strName);
        } else {
            return false;
        }
    }

    /**
     * 动作：删除所有的子节点 功能：删除当前节点的所有子节点
     * @return boolean - boolean
     */
    public boolean deleteAllChildren() {
        if (m_Element != null) {
            return m_Element.removeChildren();
        } else {
            return false;
        }
    }

    /**
     * 动作：添加一个ElementManage对象 功能：添加当前节点的子节点
     * @param element -
     *            ElementManage
     * @return boolean - boolean
     */
    public boolean insertChild(ElementManage element) {
        Element elementJom = element.getCurrentElement();
        if (m_Element != null) {
            m_Element.addContent(elementJom);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 动作：取一个子节点 功能：得到当前节点名为strName的子节点
     * @param strName -
     *            String
     * @return ElementManage - ElementManage
     */
    public ElementManage selectChild(String strName) {
        // Requires a current element; unlike most methods here it does not check for null.
        Element element = m_Element.getChild(strName);
        if (element != null) {
            return new ElementManage(element);
        } else {
            return null;
        }
    }

    /**
     * 动作：子节点的迭代 功能：返回当前节点子节点的迭代器
     * @return Iterator - Iterator
     */
    protected Iterator getChildrenElement() {
        // Returns null, not an empty iterator, when there is no current element.
        if (m_Element == null) {
            return null;
        } else {
            return m_Element.getChildren().iterator();
        }

    }

    /**
     * 动作：得到当前节点 功能：让外部能过访问当前的JOM元素
     * @return Element - Element
     */
    protected Element getCurrentElement() {
        return m_Element;
    }

    /**
     * 动作：得到当前节点的封装类 功能：让外部能过访问当前的JOM元素,主要用与嵌套的运用使用
     * @return ElementManage - ElementManage
     */
    public ElementManage getCurrentElementManage() {
        if (m_Element != null) {
            return new ElementManage(m_Element);
        } else {
            return null;
        }
    }

    /**
     * 取得是否有子节点
     * @return boolean - boolean
     */
    public boolean hasChildren() {
        if (m_Element != null) {
            return m_Element.hasChildren();
        } else {
            return false;
        }
    }

    /**
     * 动作：将当前节点赋值为子节点 功能：将当前节点往下传递
     * @return boolean - boolean
     */
    public boolean moveFirstChild() {
        // Steps down to the first child and keeps the sibling iterator. With no children the
        // iterator is cleared, so a later moveNext returns false.
        if (m_Element != null) {
            if (m_Element.hasChildren() == true) {
                iXml = m_Element.getChildren().iterator();
                m_Element = (Element) iXml.next();
                return true;
            } else {
                iXml = null;
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 动作：将当前节点赋值为下一个兄弟节点 功能：将当前节点往下兄弟节点传递，作为当前节点
     * @return boolean - boolean
     */
    public boolean moveNext() {
        if (m_Element != null) {
            if (iXml == null) {
                return false;
            } else {
                // At the last sibling the current node stays where it is and false is returned.
                if (iXml.hasNext() == true) {
                    m_Element = (Element) iXml.next();
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * 动作：将当前节点赋值为父节点 功能：往上传递，作为当前节点
     * @return boolean - boolean
     */
    public boolean moveParent() {
        if (m_Element != null) {
            // Stops at the document root and at a detached element, leaving the current node
            // unchanged.
            if (m_Element.isRootElement() == true) {
                return false;
            } else {
                if (m_Element.getParent() == null) {
                    return false;
                } else {
                    m_Element = m_Element.getParent();
                    return true;
                }
            }
        } else {
            return false;
        }
    }


    /**
     * 动作：取当前节点名 功能：返回当前JOM节点的节点名
     * @return String - String
     */
    public String getElementName() {
        if (m_Element != null) {
            return m_Element.getName();
        } else {
            return "";
        }
    }

    /**
     * 取当前的JOM节点
     * @return Element - Element
     */
    public Element getElement() {
        return m_Element;
    }

    public void setElement(Element element) {
        m_Element = element;
    }

    /**
     * 设置当前JOM的节点名
     * @param name -
     *            JOM的节点名
     */
    public void setElementName(String name) {
        if (m_Element != null) {
            m_Element.setName(name);
        }
    }

    /**
     * 取当前节点的值
     * @return String - String
     */
    public String getElementText() {
        if (m_Element != null) {
            return m_Element.getTextTrim();
        } else {
            return "";
        }
    }

    /**
     * 设置当前JOM的值
     * @param strText -
     *            JOM的值
     */
    public void setElementText(String strText) {
        if (m_Element != null) {
            // JDOM's setText returns the same element, so the current node does not change.
            m_Element = m_Element.setText(strText);
        }
    }

    //设置属性操作
    /**
     * 动作：设置属性 功能：添加当前节点的属性
     * @param name - 属性名
     * @param value - 属性值
     */
    public void setAttribute(String name, String value) {
        if (m_Element != null) {
            m_Element = m_Element.setAttribute(name, value);
        }
    }

    /**
     * 动作：删除属性 功能：删除当前节点的某属性
     * @param name - 属性名
     */
    public void removeAttribute(String name) {
        if (m_Element != null) {
            m_Element.removeAttribute(name);
        }
    }

    /**
     * 动作：取子节点的值 功能：得到当前节点名为strName的子节点的值
     * @param strName -
     *            String
     * @return String - String
     */
    public String getChildText(String strName) {
        if (m_Element != null) {
            // JDOM gives null when the child is missing; "" is returned only when there is no
            // current element.
            return m_Element.getChildTextTrim(strName);
        } else {
            return "";
        }
    }

    /**
     * 动作：取属性值 功能：取当前节点名为strName的属性的值
     * @param strName -
     *            String
     * @return String - String
     */
    public String getAttributeValue(String strName) {
        if (m_Element != null) {
            // A missing attribute gives null from JDOM, while no current element gives "".
            return m_Element.getAttributeValue(strName);
        } else {
            return "";
        }
    }

}
