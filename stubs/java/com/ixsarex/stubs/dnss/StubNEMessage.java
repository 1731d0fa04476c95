package com.ixsarex.stubs.dnss;

import java.util.ArrayList;
import java.util.List;

import com.ixsarex.dnss.common.dialanalysis.DNInfo;
import com.ixsarex.dnss.framework.necomm.NEMessage;

/**
 * Stand-in for the device protocol messages of a DNSS module (not part of this code base): a
 * request names an operation and carries DN rules; a reply says whether the device accepted it
 * and, for a query, carries one segment of the rules (segment counts down to 1).
 */
public class StubNEMessage extends NEMessage {
    public static final String INIT = "INIT";

    public static final String CONFIG_DN = "CONFIG_DN";

    public static final String DELETE_DN = "DELETE_DN";

    public static final String SYNC_DN = "SYNC_DN";

    public static final String QUERY_DN = "QUERY_DN";

    public String operation;

    public boolean ok = true;

    public String dnPrefix = "";

    public List<DNInfo> rules = new ArrayList<DNInfo>();

    public int segment = 1;

    public StubNEMessage(long deviceID, Long sequence, String operation) {
        super(deviceID, sequence);
        this.operation = operation;
    }

    public StubNEMessage reply(boolean ok) {
        StubNEMessage reply = new StubNEMessage(getDeviceID(), getSequence(), operation);
        reply.ok = ok;
        return reply;
    }
}
