/*
 * Runs device data initialisation for device 501 (SN-I) through DeviceInitBizClient over a
 * StubDeviceInitManager. Runs finish after the starting call returns, so the tests poll isDownLoad
 * until they end. setUp empties the device, run-result and run-log tables and inserts device 501
 * again. StubModuleControl's plan decides how the device answers each message in turn, and its
 * received and notification lists show what was sent. The tests read results back through the
 * client's query actions or straight from PUB_DEVICE_INIT_RESULT.
 */
package com.ixsarex.dnss.common.init;

import junit.framework.TestCase;

import com.ixsarex.dnss.EmsDatabase;
import com.ixsarex.dnss.common.util.DeviceDBUtil;
import com.ixsarex.dnss.framework.biz.DNSSRequest;
import com.ixsarex.dnss.framework.biz.DNSSResponse;
import com.ixsarex.dnss.framework.biz.ParameterizedMsg;
import com.ixsarex.stubs.dnss.StubDeviceInitManager;
import com.ixsarex.stubs.dnss.StubModuleControl;

/**
 * Device data initialisation through DeviceInitBizClient, with the stand-in module and device.
 */
public class DeviceInitTest extends TestCase {
    /**
     * Shared with the manager; the tests plan its answers and inspect what it recorded.
     */
    private StubModuleControl module = new StubModuleControl();

    private StubDeviceInitManager manager;

    private DeviceInitBizClient client;

    private String deviceID;

    /**
     * Emptying the run tables means the later queries see only runs started by this test.
     */
    protected void setUp() throws Exception {
        EmsDatabase.open();
        EmsDatabase.execute("delete from DNSS3000_PUB_DEVICE_INFO");
        EmsDatabase.execute("delete from PUB_DEVICE_INIT_RESULT");
        EmsDatabase.execute("delete from PUB_DEVICE_INIT_LOG");
        EmsDatabase.execute("insert into DNSS3000_PUB_DEVICE_INFO (DEVICE_ID, DEVICE_SN, DEVICE_TYPE) values (501, 'SN-I', 'M05')");
        deviceID = "501";
        manager = new StubDeviceInitManager(module);
        client = new DeviceInitBizClient(manager);
    }

    /**
     * The USERNAME attribute is what the run log records, as the later query returning admin
     * shows; params holds name/value pairs as in process elsewhere.
     */
    private DNSSResponse process(String action, String... params) {
        DNSSRequest req = new DNSSRequest();
        req.setHeader("client1", "120001", action);
        req.setAttribute("USERNAME", "admin");
        req.setParamValue("DEVICE_ID", deviceID);
        req.setParamValue("DEVICE_SN", "SN-I");
        for (int i = 0; i < params.length; i += 2) {
            req.setParamValue(params[i], params[i + 1]);
        }
        DNSSResponse resp = new DNSSResponse();
        assertTrue(client.process(req, resp));
        return resp;
    }

    /**
     * Polls at most 500 times at 20 ms, about ten seconds, then fails if the run is still going.
     */
    private void waitForEnd() throws Exception {
        for (int i = 0; i < 500 && manager.isDownLoad(new Long(deviceID)); i++) {
            Thread.sleep(20);
        }
        assertFalse(manager.isDownLoad(new Long(deviceID)));
    }

    public void testRunLoggedNotifiedAndClosed() throws Exception {
        // Action 51 registers client1 as a listener, which is why the first notification targets
        // client1.
        assertEquals("0", process("51").getResult());
        // The second data item is refused once, then accepted on the resend.
        module.plan(StubModuleControl.ACK, StubModuleControl.ACK, StubModuleControl.NAK);
        assertEquals("0", process("53", "LOAD_USER_DATA", "1").getResult());
        // This second start is sent before waiting, while the first run is still going, which is
        // why it is refused.
        DNSSResponse busy = process("53");
        waitForEnd();
        assertEquals("1", busy.getResult());
        assertEquals("Device SN-I is being initialised", busy.getReason());
        // Five messages: start, first item, the refused second item, its resend, and end.
        assertEquals(5, module.getReceived().size());
        assertEquals("client1", module.getNotifications().get(0).getTarget()[0]);
        // The fourth notification reports the run as complete, with TOTAL_PERCENT 100.
        assertEquals("100", module.getNotifications().get(3).getParamValue("TOTAL_PERCENT"));

        // The window is wide enough to take in the run just made, so exactly one SN comes back.
        DNSSResponse runs = process("54", "DATE_START", "2000-01-01 00:00:00", "DATE_END", "2999-01-01 00:00:00");
        assertEquals(1, runs.getParamValues("SN").length);
        assertEquals("admin", runs.getParamValue("USERNAME"));
        assertEquals("1", runs.getParamValue("END_FLAG"));
        assertEquals("0", runs.getParamValue("RESULT"));
        String sn = runs.getParamValue("SN");
        DNSSResponse detail = process("56", "SN", sn);
        // The run has four log entries, the first being "Initialisation started"; the third shows
        // RESULT 0.
        assertEquals(4, detail.getParamValues("INIT_NAME").length);
        assertEquals("Initialisation started", detail.getParamValues("INIT_NAME")[0]);
        assertEquals("0", detail.getParamValues("RESULT")[2]);

        // Action 55 removes the run, so the same window then lists no SN.
        assertEquals("0", process("55", "SN", sn).getResult());
        assertEquals(0, process("54", "DATE_START", "2000-01-01 00:00:00", "DATE_END", "2999-01-01 00:00:00")
                .getParamValues("SN").length);
        // The run's end dropped its listeners; a client connects and disconnects again.
        assertEquals("0", process("51").getResult());
        assertTrue(manager.getMonitorUser(new Long(deviceID)).contains("client1"));
        // Action 52 takes client1 off the device's listeners.
        assertEquals("0", process("52").getResult());
        assertFalse(manager.getMonitorUser(new Long(deviceID)).contains("client1"));
    }

    public void testNakResentUpToRetryTimesAndUnconnectedDeviceFails() throws Exception {
        // The start is acknowledged, then three NAKs in a row refuse the first data item each time
        // it is sent.
        module.plan(StubModuleControl.ACK, StubModuleControl.NAK, StubModuleControl.NAK, StubModuleControl.NAK);
        manager.startInit(Long.parseLong(deviceID), false);
        waitForEnd();
        // Start, three tries of the first item, the second item, end.
        assertEquals(6, module.getReceived().size());
        // Ordering by SN descending and reading the first value gives the newest run; the refused
        // item makes its RESULT 1.
        ParameterizedMsg runs = new ParameterizedMsg();
        new com.ixsarex.dnss.common.util.DBUtil(EmsDatabase.open()).query(
                "select RESULT from PUB_DEVICE_INIT_RESULT order by SN desc", new String[] {"RESULT"}, runs);
        assertEquals("1", runs.getParamValue("RESULT"));

        // A device that never connects ends the run with -1, a different value from the 1 given
        // for a refused item.
        module.plan(StubModuleControl.UNCONNECTED, StubModuleControl.UNCONNECTED, StubModuleControl.UNCONNECTED);
        manager.startInit(Long.parseLong(deviceID), false);
        waitForEnd();
        runs = new ParameterizedMsg();
        new com.ixsarex.dnss.common.util.DBUtil(EmsDatabase.open()).query(
                "select RESULT from PUB_DEVICE_INIT_RESULT order by SN desc", new String[] {"RESULT"}, runs);
        assertEquals("-1", runs.getParamValue("RESULT"));
        assertTrue(DeviceDBUtil.getInstance() != null);
    }

    public void testRunsStartedWhenThePoolIsFullSucceed() throws Exception {
        // Fifteen runs fill the pool; the sixteenth runs in the caller's thread, while the
        // devices' replies reach the other fifteen.
        for (long id = 601; id <= 616; id++) {
            // Each device 601 to 616 is inserted before its run is started, all sixteen one after
            // another without waiting.
            EmsDatabase.execute("insert into DNSS3000_PUB_DEVICE_INFO (DEVICE_ID, DEVICE_SN, DEVICE_TYPE) values ("
                    + id + ", 'SN-" + id + "', 'M05')");
            manager.startInit(id, false);
        }
        for (long id = 601; id <= 616; id++) {
            // The same ten-second wait as waitForEnd, applied to each device in turn.
            for (int i = 0; i < 500 && manager.isDownLoad(new Long(id)); i++) {
                Thread.sleep(20);
            }
            assertFalse(String.valueOf(id), manager.isDownLoad(new Long(id)));
        }
        ParameterizedMsg runs = new ParameterizedMsg();
        new com.ixsarex.dnss.common.util.DBUtil(EmsDatabase.open()).query(
                "select RESULT from PUB_DEVICE_INIT_RESULT", new String[] {"RESULT"}, runs);
        // setUp emptied the table, so exactly these sixteen runs appear, and each must have RESULT
        // 0.
        assertEquals(16, runs.getParamValues("RESULT").length);
        for (String result : runs.getParamValues("RESULT")) {
            assertEquals("0", result);
        }
    }
}
