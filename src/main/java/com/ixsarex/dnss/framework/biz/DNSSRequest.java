/*
 * Request as the framework handles it: the header fields start as empty strings and setHeader sets
 * all three together. After that, operID and action can each be changed alone, while authID
 * changes only through setHeader.
 */
package com.ixsarex.dnss.framework.biz;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求消息: header (client authID, operID, action), parameters and attributes the framework adds.
 */
public class DNSSRequest extends ParameterizedMsg {

    private String authID = "";

    private String operID = "";

    private String action = "";

    /**
     * Setting a name again replaces its value, and a name never set reads as null.
     */
    private Map<String, Object> attributes = new HashMap<String, Object>();

    public void setHeader(String authID, String operID, String action) {
        this.authID = authID;
        this.operID = operID;
        this.action = action;
    }

    public String getAuthID() {
        return authID;
    }

    public String getOperID() {
        return operID;
    }

    public void setOperID(String operID) {
        this.operID = operID;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }
}
