package com.ixsarex.dnss.corba;

/**
 * 客户端请求包 (IDL struct): valueList[i] holds the rows of paramList[i].
 */
public final class ClientMsg {
    public MsgHeader header;

    public String[] paramList;

    public String[][] valueList;
}
