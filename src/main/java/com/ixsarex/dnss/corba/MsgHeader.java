/*
 * Header of a CORBA message; the no-argument constructor leaves authID, operID and action as empty
 * strings rather than null.
 */
package com.ixsarex.dnss.corba;

/**
 * 消息头 (IDL struct)
 */
public final class MsgHeader {
    public String authID = "";

    public String operID = "";

    public String action = "";

    public MsgHeader() {
    }

    public MsgHeader(String authID, String operID, String action) {
        this.authID = authID;
        this.operID = operID;
        this.action = action;
    }
}
