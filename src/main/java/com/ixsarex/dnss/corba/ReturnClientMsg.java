/*
 * Server reply to a client, made of a header, result, reason and parameter table; the no-argument
 * constructor leaves every field null, and the other sets all five as given.
 */
package com.ixsarex.dnss.corba;

/**
 * 服务端返回包 (IDL struct)
 */
public final class ReturnClientMsg {
    public MsgHeader header;

    public String result;

    public String reason;

    public String[] paramList;

    public String[][] valueList;

    public ReturnClientMsg() {
    }

    public ReturnClientMsg(MsgHeader header, String result, String reason, String[] paramList,
            String[][] valueList) {
        this.header = header;
        this.result = result;
        this.reason = reason;
        this.paramList = paramList;
        this.valueList = valueList;
    }
}
