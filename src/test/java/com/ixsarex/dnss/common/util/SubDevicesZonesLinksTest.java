/*
 * Tests how DeviceDBUtil and its helpers handle a parent device (SN-P, type M05) and its child
 * (SN-C, type B07) together with sub-devices, zones, network links and channels. setUp opens the
 * EMS database and registers AlarmModule in MainControl under its route tag. It then empties the
 * eight tables the tests touch, seeds two zones and the two supported types, and adds both
 * devices, keeping their database IDs. Every test therefore starts from the same two devices and
 * nothing else.
 */
package com.ixsarex.dnss.common.util;

import junit.framework.TestCase;

import com.ixsarex.dnss.EmsDatabase;
import com.ixsarex.dnss.framework.biz.MainControl;
import com.ixsarex.dnss.framework.biz.ParameterizedMsg;
import com.ixsarex.dnss.framework.cache.Device;
import com.ixsarex.stubs.dnss.AlarmModule;

/**
 * Sub-devices, zones, links and channels of a device tree, through the helpers of the EMS
 * database.
 */
public class SubDevicesZonesLinksTest extends TestCase {
    private DeviceDBUtil util;

    private String parentID;

    private String childID;

    protected void setUp() throws Exception {
        EmsDatabase.open();
        MainControl.getInstance().register(AlarmModule.ROUTE_TAG, new AlarmModule());
        String[] tables = {"DNSS3000_PUB_DEVICE_INFO", "DNSS3000_PUB_SUBDEVICE_INFO", "DNSS3000_PUB_DEVICE_ZONE",
                "PUB_ZONE_INFO", "PUB_USER_ZONE", "DNSS3000_PUB_NET_INFO", "DNSS3000_PUB_NETCHANNEL_INFO",
                "PUB_SUPPORT_DEVICE"};
        for (int i = 0; i < tables.length; i++) {
            // Rows left in these tables would break the duplicate check and the exact counts
            // asserted below.
            EmsDatabase.execute("delete from " + tables[i]);
        }
        EmsDatabase.execute("insert into PUB_ZONE_INFO values (1, 'north', 10.5, 20.5)");
        EmsDatabase.execute("insert into PUB_ZONE_INFO values (2, 'south', 1, 2)");
        EmsDatabase.execute("insert into PUB_SUPPORT_DEVICE values ('M05', 'switch', '5', 1)");
        EmsDatabase.execute("insert into PUB_SUPPORT_DEVICE values ('B07', 'board', '7', 1)");
        util = DeviceDBUtil.getInstance();
        util.addDevice(DeviceRegistryTest.device("SN-P", "95", "100", "M05"), new ParameterizedMsg());
        // IDs are looked up by serial number; the tests later use them as strings or parse them as
        // longs.
        parentID = util.getDeviceInfoHelper().findDeviceIDByDeviceSN("SN-P");
        util.addDevice(DeviceRegistryTest.device("SN-C", "95/7", "100/3", "B07"), new ParameterizedMsg());
        childID = util.getDeviceInfoHelper().findDeviceIDByDeviceSN("SN-C");
    }

    public void testSubDevicesAndZones() throws Exception {
        ParameterizedMsg subs = new ParameterizedMsg();
        // The three parameters are parallel arrays: index 0 describes sub-device 100/4 with tag
        // 95/8, index 1 sub-device 100/5 with tag 95/9, both of type B07 under M05.
        subs.setParamValue("DEVICE_TYPE", new String[] {"M05/B07", "M05/B07"});
        subs.setParamValue("DEVICE_NOINFO", new String[] {"100/4", "100/5"});
        subs.setParamValue("DEVICE_TAG", new String[] {"95/8", "95/9"});
        util.getSubDeviceInfoHelper().insert(subs, new ParameterizedMsg());
        try {
            util.getSubDeviceInfoHelper().insert(subs, new ParameterizedMsg());
            fail();
        } catch (Exception e) {
            assertEquals("A device with number 100/4 and tag 95/8 already exists", e.getMessage());
        }
        String subID = util.getSubDeviceInfoHelper().findChildDeviceIDByChildDeviceNoInfoAndTag("100/5", "95/9");
        // Only 100/5 gets a row in DNSS3000_PUB_DEVICE_ZONE, which the B07 query with 2 further
        // down relies on.
        EmsDatabase.execute("insert into DNSS3000_PUB_DEVICE_ZONE values (" + subID + ", 2, 1, 2)");

        SubDeviceInfoHelper helper = SubDeviceInfoHelper.getInstance();
        ParameterizedMsg resp = new ParameterizedMsg();
        // The second argument lists first-level numbers after the parent's 100: "4,5" picks 100/4
        // and 100/5, "5" only 100/5, and "-1" gives both as well.
        helper.querySecondLevelSubDevice(parentID, "4,5", resp);
        assertEquals(2, resp.getParamValues("DEVICE_ID").length);
        resp = new ParameterizedMsg();
        helper.querySecondLevelSubDevice(parentID, "5", resp);
        assertEquals("100/5", resp.getParamValue("DEVICE_NOINFO"));
        resp = new ParameterizedMsg();
        helper.querySecondLevelSubDevice(parentID, "-1", resp);
        assertEquals(2, resp.getParamValues("DEVICE_ID").length);
        // Of the two B07 sub-devices only 100/5 has the zone row with 2, so its first-level number
        // 5 is the single result.
        assertEquals("[5]", java.util.Arrays.toString(helper.query2LevelSubDeviceBySubType(parentID, "B07", "2")));
        // A sub-device two levels down is listed under its first-level number.
        subs.setParamValue("DEVICE_TYPE", new String[] {"M05/B07/B07"});
        subs.setParamValue("DEVICE_NOINFO", new String[] {"100/5/1"});
        subs.setParamValue("DEVICE_TAG", new String[] {"95/9/1"});
        util.getSubDeviceInfoHelper().insert(subs, new ParameterizedMsg());
        resp = new ParameterizedMsg();
        helper.querySecondLevelSubDevice(parentID, "5", resp);
        String[] numbers = resp.getParamValues("DEVICE_NOINFO");
        // Sorting makes the check independent of the order in which the query returns rows.
        java.util.Arrays.sort(numbers);
        assertEquals("[100/5, 100/5/1]", java.util.Arrays.toString(numbers));

        // The parent is in zone 1, its child device too: unbinding zone 1 is refused.
        ParameterizedMsg zones = new ParameterizedMsg();
        zones.setParamValue("DEVICE_ID", parentID);
        zones.setParamValue("ZONE_NO", new String[] {"2"});
        try {
            util.getDeviceZoneHelper().configZoneBelong(zones, new ParameterizedMsg());
            fail();
        } catch (Exception e) {
            assertEquals("Zone north still holds devices", e.getMessage());
        }
        // The refused change leaves the parent still bound to zone 1.
        assertTrue(util.getDeviceZoneHelper().checkDeviceBelong2Zone(parentID, "1"));

        try {
            util.deleteDevice(parentID);
            fail();
        } catch (Exception e) {
            assertEquals("The device has child devices", e.getMessage());
        }
    }

    public void testLinksChannelsAndTags() throws Exception {
        NetLinkElement child = new NetLinkElement(childID);
        child.addParent(parentID);
        // A fresh NetLinkElement reads the same parent back, so addParent stored the link in the
        // database rather than only in this object.
        assertEquals(parentID, new NetLinkElement(childID).getParent_Device_ID());
        Device[] children = child.getChildDevices(parentID);
        assertEquals("SN-C", children[0].deviceSN);
        assertTrue(child.isExistLinkRelation(parentID));
        child.delParent();
        assertFalse(child.isExistLinkRelation(parentID));

        // The parent gets a channel row with 4 as its last value before the link is added; the
        // 99/98 pair below has no such row and is refused.
        EmsDatabase.execute("insert into DNSS3000_PUB_NETCHANNEL_INFO values (" + parentID + ", null, 4)");
        NetChannelDBUtil.addNeChannelLink(Long.parseLong(childID), Long.parseLong(parentID));
        // The arguments line up with B07's value 7 and M05's value 5 in PUB_SUPPORT_DEVICE and
        // with the 4 in the channel row just inserted.
        String[][] links = NetChannelDBUtil.findNeChannelLinks("7", "5", "4");
        assertEquals(1, links.length);
        assertEquals(childID, links[0][0]);
        try {
            NetChannelDBUtil.addNeChannelLink(99, 98);
            fail();
        } catch (Exception e) {
            assertEquals("The parent device has no server node", e.getMessage());
        }

        // For "95/B07" the result is the 7 that setUp stored for B07 in PUB_SUPPORT_DEVICE.
        assertEquals("7", DNSSTagUtil.getModuleTag("95/B07"));
        // The parent is found by the two values it was added with, 95 and 100.
        Device major = MajorDeviceInfoHelper.getInstance().query("95", "100");
        assertEquals("SN-P", major.deviceSN);
    }
}
