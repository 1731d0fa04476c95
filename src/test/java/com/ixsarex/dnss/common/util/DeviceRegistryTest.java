/*
 * Adds, reads, modifies and deletes devices through the DeviceDBUtil singleton over the EMS
 * database. It checks both the helpers' table lookups and the DnssDeviceCache singleton. setUp
 * registers an AlarmModule with MainControl under its route tag, so alarms can be seen as archived
 * after a delete, and it reseeds zone 1. A child device's DEVICE_TAG and DEVICE_NOINFO paths
 * extend its parent's, as with 9/7 and 100/3 under 9 and 100.
 */
package com.ixsarex.dnss.common.util;

import junit.framework.TestCase;

import com.ixsarex.dnss.EmsDatabase;
import com.ixsarex.dnss.framework.biz.DNSSConfig;
import com.ixsarex.dnss.framework.biz.MainControl;
import com.ixsarex.dnss.framework.biz.ParameterizedMsg;
import com.ixsarex.dnss.framework.cache.Device;
import com.ixsarex.dnss.framework.cache.DnssDeviceCache;
import com.ixsarex.stubs.dnss.AlarmModule;

/**
 * Devices through DeviceDBUtil on the EMS database, set up as the host does.
 */
public class DeviceRegistryTest extends TestCase {
    private AlarmModule alarms = new AlarmModule();

    protected void setUp() throws Exception {
        EmsDatabase.open();
        MainControl.getInstance().register(AlarmModule.ROUTE_TAG, alarms);
        // Zone 1 has the same coordinates that device() fills in.
        EmsDatabase.execute("delete from PUB_ZONE_INFO");
        EmsDatabase.execute("insert into PUB_ZONE_INFO values (1, 'north', 10.5, 20.5)");
    }

    /**
     * Builds a full add request; every device made here is in zone 1 on server node 1, with
     * version 1.0.
     */
    static ParameterizedMsg device(String sn, String tag, String noinfo, String type) {
        ParameterizedMsg req = new ParameterizedMsg();
        req.setParamValue("DEVICE_SN", sn);
        req.setParamValue("DEVICE_NAME", "name " + sn);
        req.setParamValue("DEVICE_TAG", tag);
        req.setParamValue("DEVICE_NOINFO", noinfo);
        req.setParamValue("DEVICE_TYPE", type);
        req.setParamValue("DEVICE_VERSION", "1.0");
        req.setParamValue("SERVER_NODE", "1");
        req.setParamValue("ZONE_NO", "1");
        req.setParamValue("LONGITUDE", "10.5");
        req.setParamValue("LATITUDE", "20.5");
        return req;
    }

    public void testAddReadModifyDelete() throws Exception {
        DeviceDBUtil util = DeviceDBUtil.getInstance();
        ParameterizedMsg req = device("SN-A", "9", "100", "M05");
        util.addDevice(req, new ParameterizedMsg());
        // The ID is made on add and found through the SN; the cache holds the device under that
        // ID.
        String id = util.getDeviceInfoHelper().findDeviceIDByDeviceSN("SN-A");
        assertEquals("SN-A", DnssDeviceCache.getInstance().getByID(id).deviceSN);

        ParameterizedMsg query = new ParameterizedMsg();
        query.setParamValue("DEVICE_ID", id);
        ParameterizedMsg resp = new ParameterizedMsg();
        util.getDeviceInfoHelper().query(query, resp);
        assertEquals("name SN-A", resp.getParamValue("DEVICE_NAME"));
        assertEquals("100", resp.getParamValue("DEVICE_NOINFO"));

        ParameterizedMsg zones = new ParameterizedMsg();
        util.getDeviceZoneHelper().queryZoneBelong(query, zones);
        assertEquals("north", zones.getParamValue("ZONE_NAME"));

        try {
            // A second add with SN-A is refused with the DEVICE_SN_EXIST bundle text, even with a
            // different tag and number.
            util.addDevice(device("SN-A", "2", "200", "M05"), new ParameterizedMsg());
            fail();
        } catch (Exception e) {
            assertEquals(DNSSConfig.getInstance().getResourceBundle().getString("DEVICE_SN_EXIST"), e.getMessage());
        }

        // A new SN and a new number prefix; the child device follows the prefix.
        util.addDevice(device("SN-K", "9/7", "100/3", "B07"), new ParameterizedMsg());
        // Renumbers SN-A from 100 to 101 and renames it to SN-B through DEVICE_SN_MODIFY; the ID
        // stays the same, and the child's 100/3 becomes 101/3.
        ParameterizedMsg modify = device("SN-A", "9", "101", "M05");
        modify.setParamValue("DEVICE_ID", id);
        modify.setParamValue("DEVICE_SN_MODIFY", "SN-B");
        util.updateDevice(modify, new ParameterizedMsg());
        assertEquals(id, util.getDeviceInfoHelper().findDeviceIDByDeviceSN("SN-B"));
        assertEquals("SN-B", DnssDeviceCache.getInstance().getByID(id).deviceSN);
        String childID = util.getDeviceInfoHelper().findDeviceIDByDeviceSN("SN-K");
        assertEquals("101/3", util.getDeviceInfoHelper().findDeviceNoInfoAndTagByDeviceID(childID).get("DEVICE_NOINFO"));
        // A modify to a SN in use is refused, and the cached device keeps its own SN.
        modify = device("SN-K", "9/7", "101/3", "B07");
        modify.setParamValue("DEVICE_ID", childID);
        modify.setParamValue("DEVICE_SN_MODIFY", "SN-B");
        try {
            util.updateDevice(modify, new ParameterizedMsg());
            fail();
        } catch (Exception e) {
            assertEquals(DNSSConfig.getInstance().getResourceBundle().getString("DEVICE_SN_EXIST"), e.getMessage());
        }
        assertEquals("SN-K", DnssDeviceCache.getInstance().getByID(childID).deviceSN);
        // A modify that keeps the SN keeps the device cached under it.
        modify = device("SN-K", "9/7", "101/3", "B07");
        modify.setParamValue("DEVICE_ID", childID);
        // An empty DEVICE_SN_MODIFY keeps the SN, so only the name changes.
        modify.setParamValue("DEVICE_SN_MODIFY", "");
        modify.setParamValue("DEVICE_NAME", "renamed");
        util.updateDevice(modify, new ParameterizedMsg());
        // removeBySN finding SN-K proves the device is cached under that SN; adding it back leaves
        // the cache as it was.
        Device kept = DnssDeviceCache.getInstance().removeBySN("SN-K");
        assertEquals("renamed", kept.deviceName);
        DnssDeviceCache.getInstance().add(kept);
        try {
            // The parent is refused while it has a child, so the child is deleted first.
            util.deleteDevice(id);
            fail();
        } catch (Exception e) {
            assertEquals("The device has child devices", e.getMessage());
        }
        util.deleteDevice(childID);

        // Gives the device a DN rule and a raised alarm, so the delete must also archive alarm 77
        // and remove its DNINFO rows.
        EmsDatabase.execute("insert into DNSS3000_DEVICE_DNINFO values (" + id + ", '139', 1, 11, 'mobile')");
        alarms.raise("77", "9", "101");
        util.deleteDevice(id);
        assertNull(DnssDeviceCache.getInstance().getByID(id));
        assertEquals("[77]", alarms.getArchived().toString());
        // Looking up an SN that is gone gives an empty string, not null.
        assertEquals("", util.getDeviceInfoHelper().findDeviceIDByDeviceSN("SN-B"));
        assertFalse(new DBUtil(EmsDatabase.open()).isExistRecord("DNSS3000_DEVICE_DNINFO", "DEVICE_ID", id));
    }

    public void testQuotedNamesExtendOptionAndLinkFailure() throws Exception {
        DeviceDBUtil util = DeviceDBUtil.getInstance();
        ParameterizedMsg req = device("SN-Q", "8", "300", "M05");
        // A name with single quotes must be stored and read back unchanged.
        req.setParamValue("DEVICE_NAME", "O'Neil's switch");
        util.addDevice(req, new ParameterizedMsg());
        String id = util.getDeviceInfoHelper().findDeviceIDByDeviceSN("SN-Q");
        // Added without an extended option, modified to have one.
        ParameterizedMsg modify = device("SN-Q", "8", "300", "M05");
        modify.setParamValue("DEVICE_ID", id);
        modify.setParamValue("DEVICE_NAME", "Bob's switch");
        // EXT_OPT on a modify creates the DNSS3000_PUB_EXTEND_BIZ row that the add left out.
        modify.setParamValue("EXT_OPT", "7");
        util.updateDevice(modify, new ParameterizedMsg());
        ParameterizedMsg resp = new ParameterizedMsg();
        // The modify message carries DEVICE_ID, so it serves as the query too.
        util.getDeviceInfoHelper().query(modify, resp);
        assertEquals("Bob's switch", resp.getParamValue("DEVICE_NAME"));
        DBUtil ems = new DBUtil(EmsDatabase.open());
        assertTrue(ems.isExistRecord("DNSS3000_PUB_EXTEND_BIZ", "DEVICE_ID", id));
        // A device without children leaves no extended option behind.
        util.deleteDevice(id);
        assertFalse(ems.isExistRecord("DNSS3000_PUB_EXTEND_BIZ", "DEVICE_ID", id));
        // A link row that can't be stored is reported to the caller.
        try {
            // Any exception counts as the failure being reported.
            new NetLinkElement("999999").addParent("1");
            fail();
        } catch (Exception e) {
        }
    }
}
