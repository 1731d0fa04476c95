/*
 * Manages DN prefix rules for device 701 through DNNeManager's dnBizClient. Each request is built
 * by process, and the test reads the result, reason and parameters from the response. The rules
 * are checked both on StubModuleControl's copy, via getDnRules, and through the query actions.
 * setUp empties both DN tables first. The first test covers add, modify, delete, queries, a
 * template load and a sync; the second covers the busy flag and device errors.
 */
package com.ixsarex.dnss.common.dialanalysis;

import junit.framework.TestCase;

import com.ixsarex.dnss.EmsDatabase;
import com.ixsarex.dnss.framework.biz.DNSSRequest;
import com.ixsarex.dnss.framework.biz.DNSSResponse;
import com.ixsarex.stubs.dnss.StubDNNeProxy;
import com.ixsarex.stubs.dnss.StubModuleControl;

/**
 * DN rules of one device through DNNeManager's DNBizClient, with the stand-in module, device and
 * DN proxy.
 */
public class DNRulesTest extends TestCase {
    /**
     * Sent as DEVICE_ID in every request and used as the key the proxy is registered under.
     */
    private static final long DEVICE = 701;

    /**
     * Holds the rules the device has received, and can be planned to answer with given codes.
     */
    private StubModuleControl module = new StubModuleControl();

    private DNNeManager manager;

    /**
     * Clearing both tables makes the rule counts below start from zero, whatever earlier tests
     * left in the shared EMS database.
     */
    protected void setUp() throws Exception {
        EmsDatabase.open();
        EmsDatabase.execute("delete from DNSS3000_DEVICE_DNINFO");
        EmsDatabase.execute("delete from DNSS3000_DNTEMPLATE_RULE");
        manager = new DNNeManager(module);
        // The stand-in device answers at once; a missing reply need not be awaited for long.
        manager.OVER_TIME = 300;
        manager.registerProxy(DEVICE, new StubDNNeProxy(DEVICE, manager));
    }

    /**
     * params holds name/value pairs, so an odd count throws on params[i + 1]; a false return from
     * process fails the test, whatever the response holds.
     */
    private DNSSResponse process(String action, String... params) {
        DNSSRequest req = new DNSSRequest();
        req.setHeader("client1", "140001", action);
        req.setParamValue("DEVICE_ID", String.valueOf(DEVICE));
        for (int i = 0; i < params.length; i += 2) {
            req.setParamValue(params[i], params[i + 1]);
        }
        DNSSResponse resp = new DNSSResponse();
        assertTrue(manager.dnBizClient.process(req, resp));
        return resp;
    }

    private DNSSResponse add(String prefix, String desc) {
        // Every rule added here has property 1 and length 11; only the prefix and description
        // vary.
        return process("2", "DN_PREFIX", prefix, "DN_PROPERTY", "1", "DN_LEN", "11", "DN_DESC", desc);
    }

    public void testRulesOnDeviceAndInTable() throws Exception {
        assertEquals("0", add("139", "mobile").getResult());
        assertEquals("0", add("1390", "mobile 0").getResult());
        assertEquals("0", add("010", "city").getResult());
        // Adding 139 again gives result 1, and the device keeps its three rules.
        DNSSResponse conflict = add("139", "again");
        assertEquals("1", conflict.getResult());
        assertEquals("DNPREFIX The record already exists", conflict.getReason());
        assertEquals(3, module.getDnRules().size());

        // Action 3 rewrites property, length and description for 010, as its dnLen of 8 shows.
        assertEquals("0", process("3", "DN_PREFIX", "010", "DN_PROPERTY", "2", "DN_LEN", "8", "DN_DESC", "city 8")
                .getResult());
        assertEquals(8, module.getDnRules().get("010").dnLen);
        assertEquals("0", process("4", "DN_PREFIX", "1390").getResult());
        assertNull(module.getDnRules().get("1390"));

        // With COMPLETE_MATCH 0 the prefix is matched anywhere in the stored one: "1" finds 010 as
        // well as 139, and 1390 is already gone.
        DNSSResponse like = process("21", "QUERY_MODE", "1", "COMPLETE_MATCH", "0", "DN_PREFIX", "1");
        assertEquals("[010, 139]", sorted(like.getParamValues("DN_PREFIX")));
        // With COMPLETE_MATCH 1 the prefix must be equal, and the match returns the description
        // set by the modify.
        DNSSResponse exact = process("21", "QUERY_MODE", "1", "COMPLETE_MATCH", "1", "DN_PREFIX", "010");
        assertEquals("city 8", exact.getParamValue("DN_DESC"));

        // Three rules on the device come back in two segments.
        assertEquals("0", add("137", "mobile 7").getResult());
        DNSSResponse online = process("11", "QUERY_MODE", "0");
        assertEquals("0", online.getResult());
        assertEquals("[010, 137, 139]", sorted(online.getParamValues("DN_PREFIX")));

        // Template 1 holds 139, which the device already has, and 021, which is new; after action
        // A the query shows four prefixes (010, 137, 139, 021), so 139 is not duplicated.
        EmsDatabase.execute("insert into DNSS3000_DNTEMPLATE_RULE values (1, '139', 1, 11, 'mobile')");
        EmsDatabase.execute("insert into DNSS3000_DNTEMPLATE_RULE values (1, '021', 1, 8, 'city 2')");
        assertEquals("0", process("A", "TEMPLATE_ID", "1").getResult());
        assertEquals(4, process("21", "QUERY_MODE", "0").getParamValues("DN_PREFIX").length);
        assertEquals("city 2", module.getDnRules().get("021").dnDesc);

        // The device lost a rule; sync sends it the table's rules again.
        EmsDatabase.execute("insert into DNSS3000_DEVICE_DNINFO values (" + DEVICE + ", '155', 1, 11, 'only in table')");
        // Action 0 needs no further parameters; the device goes from four rules to five by gaining
        // 155.
        assertEquals("0", process("0").getResult());
        assertEquals(5, module.getDnRules().size());
    }

    public void testBusyDeviceAndDeviceErrorsAreRefused() throws Exception {
        // While the flag is set, the add is refused with the busy reason; releasing the flag lets
        // the later steps go through.
        manager.setDNOperatingFlag(DEVICE);
        DNSSResponse busy = add("139", "mobile");
        assertEquals("1", busy.getResult());
        assertEquals("The device is busy with another DN operation", busy.getReason());
        manager.releaseDNOperatingFlag(DEVICE);

        // Two UNCONNECTED answers are planned; the delete fails with the connection reason, and
        // isDeviceDNOperating shows the flag was released again.
        module.plan(StubModuleControl.UNCONNECTED, StubModuleControl.UNCONNECTED);
        DNSSResponse unconnected = process("4", "DN_PREFIX", "139");
        assertEquals("1", unconnected.getResult());
        assertEquals("The device is not connected", unconnected.getReason());
        assertFalse(manager.isDeviceDNOperating(DEVICE));

        // With NONE planned, the online query gives result 1 once OVER_TIME has passed.
        module.plan(StubModuleControl.NONE);
        assertEquals("1", process("11", "QUERY_MODE", "0").getResult());
    }

    /**
     * Sorts a clone so the response's own array keeps its order; sorting makes the check
     * independent of the order in which segments arrive.
     */
    private static String sorted(String[] values) {
        String[] copy = values.clone();
        java.util.Arrays.sort(copy);
        return java.util.Arrays.toString(copy);
    }
}
