/*
 * Converts between the corba message structs (ClientMsg, ReturnClientMsg, NotifyMsg, AlarmMsg) and
 * the framework's DNSSRequest, DNSSResponse and DNSSNotification with DNSSMsgUtil. It checks that
 * headers, the parallel paramList and valueList arrays, and parameters with several values survive
 * each conversion and the conversion back.
 */
package com.ixsarex.dnss.common.util;

import junit.framework.TestCase;

import com.ixsarex.dnss.corba.AlarmMsg;
import com.ixsarex.dnss.corba.ClientMsg;
import com.ixsarex.dnss.corba.MsgHeader;
import com.ixsarex.dnss.corba.NotifyMsg;
import com.ixsarex.dnss.corba.ReturnClientMsg;
import com.ixsarex.dnss.framework.biz.DNSSNotification;
import com.ixsarex.dnss.framework.biz.DNSSRequest;
import com.ixsarex.dnss.framework.biz.DNSSResponse;

public class DNSSMsgUtilTest extends TestCase {

    public void testConversions() throws Exception {
        ClientMsg in = new ClientMsg();
        in.header = new MsgHeader("client1", "130003", "2");
        in.paramList = new String[] {"DEVICE_ID", "ZONE_NO"};
        // valueList runs parallel to paramList, one array per name; ZONE_NO carries two values.
        in.valueList = new String[][] {{"1001"}, {"1", "2"}};
        DNSSRequest req = DNSSMsgUtil.createDNSSRequest(in);
        assertEquals("client1", req.getAuthID());
        // The singular getters parse the first value, and the plural ones parse every value:
        // ZONE_NO gives {1, 2}.
        assertEquals(1001L, DNSSMsgUtil.getLongValue(req, "DEVICE_ID"));
        assertEquals(2, DNSSMsgUtil.getIntValues(req, "ZONE_NO")[1]);
        assertEquals(2, DNSSMsgUtil.getLongValues(req, "ZONE_NO").length);
        try {
            DNSSMsgUtil.getIntValue(req, "MISSING");
            fail();
        } catch (Exception e) {
            // A missing parameter throws with its name in the message.
            assertEquals("Parameter not found:MISSING", e.getMessage());
        }
        ClientMsg back = DNSSMsgUtil.createClientMsg(req);
        assertEquals("130003", back.header.operID);
        assertEquals("2", back.valueList[1][1]);

        DNSSResponse resp = new DNSSResponse();
        resp.setHeader("client1", "130003", "2");
        resp.setResult("1");
        resp.setReason("busy");
        resp.setParamValue("DEVICE_SN", new String[] {"SN-1", "SN-2"});
        ReturnClientMsg out = DNSSMsgUtil.createReturnClientMsg(resp);
        assertEquals("1", out.result);
        assertEquals("busy", out.reason);
        // valueList[0] is DEVICE_SN's array in its original order; after converting back, the
        // single-value getter gives the first value, SN-1.
        assertEquals("SN-2", out.valueList[0][1]);
        assertEquals("SN-1", DNSSMsgUtil.createDNSSResponse(out).getParamValue("DEVICE_SN"));
        // A ClientMsg turned straight into a return message gets result "0".
        assertEquals("0", DNSSMsgUtil.createReturnClientMsg(in).result);

        // null targets become the TARGET_ALL constant itself, as assertSame shows.
        DNSSNotification all = DNSSMsgUtil.createDNSSNotification(resp, null, "DEVICE_ADD");
        assertSame(DNSSNotification.TARGET_ALL, all.getTarget());
        NotifyMsg notify = DNSSMsgUtil.createNotifyMsg(all);
        assertEquals("DEVICE_ADD", notify.type);
        assertEquals("DEVICE_SN", notify.paramList[0]);
        AlarmMsg alarm = DNSSMsgUtil.createAlarmMsg(DNSSMsgUtil.createDNSSNotification(resp,
                new String[] {"client2"}, "ALARM"));
        assertEquals("SN-2", alarm.valueList[0][1]);
    }
}
