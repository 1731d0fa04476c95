/*
 * Notification packet holding its type, parameter names and their value rows.
 */
package com.ixsarex.dnss.corba;

/**
 * 通知包 (IDL struct)
 */
public final class NotifyMsg {
    public String type;

    public String[] paramList;

    public String[][] valueList;
}
