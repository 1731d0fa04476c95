package com.ixsarex.dnss.corba;

/**
 * 告警包 (IDL struct)
 */
public final class AlarmMsg {
    public String[] paramList;

    public String[][] valueList;
}
