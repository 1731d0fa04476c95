/*
 * Configure and sync messages take every rule off the stack, bottom rule first, and reset its
 * dnMsgSeq to 0; a query reply pushes its rules back and sets dnMsgSeq to the reply's segment.
 */
package com.ixsarex.stubs.dnss;

import com.ixsarex.dnss.common.dialanalysis.AbstractDNNeProxy;
import com.ixsarex.dnss.common.dialanalysis.DNInfo;
import com.ixsarex.dnss.common.dialanalysis.DNInfoStack;
import com.ixsarex.dnss.common.dialanalysis.DNNeManager;
import com.ixsarex.dnss.common.util.Sequence;
import com.ixsarex.dnss.framework.biz.DNSSResponse;
import com.ixsarex.dnss.framework.necomm.NEMessage;

/**
 * Stand-in for the DN proxy a DNSS module writes for its device type (not part of this code
 * base): each configure or sync message carries all remaining rules of the stack.
 */
public class StubDNNeProxy extends AbstractDNNeProxy {
    private Sequence sequence = new Sequence();

    public StubDNNeProxy(long deviceID, DNNeManager manager) {
        super(deviceID, manager);
    }

    private StubNEMessage message(String operation, DNInfoStack stack) {
        StubNEMessage msg = new StubNEMessage(deviceID, sequence.next(), operation);
        if (stack != null) {
            while (stack.getSize() > 0) {
                msg.rules.add(0, stack.pop());
            }
            stack.dnMsgSeq = 0;
        }
        return msg;
    }

    public NEMessage buildConfigDnRuleNeMessage(DNInfoStack stack) {
        return message(StubNEMessage.CONFIG_DN, stack);
    }

    public NEMessage buildDelDnRuleNeMessage(String dnPrefix) {
        StubNEMessage msg = message(StubNEMessage.DELETE_DN, null);
        msg.dnPrefix = dnPrefix;
        return msg;
    }

    public NEMessage buildSyncDnRuleNemessage(DNInfoStack stack) {
        return message(StubNEMessage.SYNC_DN, stack);
    }

    public NEMessage buildQueryDnRuleNemessage(String dnPrefix) {
        StubNEMessage msg = message(StubNEMessage.QUERY_DN, null);
        msg.dnPrefix = dnPrefix;
        return msg;
    }

    public void parseQureyRetMsg(NEMessage retMsg, DNInfoStack stack) {
        StubNEMessage reply = (StubNEMessage) retMsg;
        for (DNInfo rule : reply.rules) {
            stack.push(rule);
        }
        stack.dnMsgSeq = reply.segment;
    }

    public void getReturnMsgResult(NEMessage msg, DNSSResponse resp) {
        resp.setResult(((StubNEMessage) msg).ok ? "0" : "1");
    }
}
