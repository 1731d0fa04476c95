/*
 * Loads the framework module's Config and checks its typed getters, its choice of module data
 * source, and its failures on bad keys, types, charsets and modules. The second test inserts
 * device-support and extended-business rows into the EMS database. It then checks how
 * DeviceDescription, DNSSTagUtil, BizTypes and CacheKeyUtil read those rows or build values from
 * request parameters.
 */
package com.ixsarex.dnss.common.util;

import java.util.Locale;

import junit.framework.TestCase;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.ixsarex.dnss.EmsDatabase;
import com.ixsarex.dnss.framework.biz.DNSSRequest;

/**
 * Module config from plugins/framework, and the tag, description and feature helpers.
 */
public class ConfigAndTagsTest extends TestCase {

    public void testConfigLoadAndTypedGetters() throws Exception {
        Config config = new Config();
        config.load("framework");
        assertEquals(new Locale("en", "US"), config.getLocale());
        // The same key is read both as an int and as a long.
        assertEquals(3, config.getIntValue("dnss.deviceinit.disconnectmax"));
        assertEquals(3L, config.getLongValue("dnss.deviceinit.disconnectmax"));
        assertEquals("Success", config.getResourceBundle().getString("SUCCESS"));
        assertEquals("[DNSS3000_DEVICE_DNINFO]", java.util.Arrays.toString(config.getModuleBizTableNames()));
        // No validator files are configured, and the getter gives null.
        assertNull(config.getValidatorFileNames());
        // A named module source is used when it is there, the EMS source when it is not.
        DriverManagerDataSource ems = new DriverManagerDataSource();
        DriverManagerDataSource reports = new DriverManagerDataSource();
        config.setEmsDataSource(ems);
        config.addModuleDataSource("reports", reports);
        // A registered module name gets its own source; an unregistered name such as "other" falls
        // back to the EMS source.
        assertSame(reports, config.getModuleJdbcTemplate("reports").getDataSource());
        assertSame(ems, config.getModuleJdbcTemplate("other").getDataSource());
        try {
            config.getStringValue("no.such.key");
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("no.such.key"));
        }
        try {
            // A numeric value is refused as a boolean, and a language code is refused as an int.
            config.getBooleanValue("dnss.deviceinit.disconnectmax");
            fail();
        } catch (Exception expected) {
        }
        try {
            config.getIntValue("dnss.i18n.language");
            fail();
        } catch (Exception expected) {
        }
        try {
            // Loading with a charset name that does not exist throws, and the check is on part of
            // the message only.
            new Config().load("framework", Locale.US, "NO-SUCH-CHARSET");
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("UnsupportedEconding"));
        }
        try {
            new Config().load("nomodule");
            // An unknown module fails with the narrower FileNotFoundException.
            fail();
        } catch (java.io.FileNotFoundException expected) {
        }
    }

    public void testTagsDescriptionsFeaturesAndKeys() throws Exception {
        EmsDatabase.open();
        // A tag longer than two characters is named through its route tag.
        EmsDatabase.execute("insert into PUB_SUPPORT_DEVICE values ('301', 'Switch 301', '3', 1)");
        EmsDatabase.execute("insert into PUB_SUPPORT_DEVICE values ('3', 'Switch', '3', 0)");
        EmsDatabase.execute("insert into PUB_SUPPORT_DEVICE values ('45', 'Board', '4', 2)");
        EmsDatabase.execute("insert into DNSS3000_PUB_EXTEND_BIZ values (5, '3')");
        // 301 is longer than two characters, so it is named through route tag 3 as "Switch", while
        // 45 is named directly as "Board"; each name takes the number at the same position: 29 and
        // 3.
        assertEquals("Switch(29)/Board(3)", DeviceDescription.getInstance().getdeviceDescription("301/45", "29/3"));
        // A tag with no row is named "Unknown device", still with its number.
        assertEquals("Unknown device(1)", DeviceDescription.getInstance().getdeviceDescription("77", "1"));
        try {
            // The tag path has two parts but the number path only one, so parsing throws.
            DeviceDescription.getInstance().parseTagandNoInfo("301/45", "29");
            fail();
        } catch (Exception expected) {
        }
        // The module tag is the route tag of the last part: 45 has route tag 4; 99 has no row,
        // which gives null.
        assertEquals("4", DNSSTagUtil.getModuleTag("301/45"));
        assertNull(DNSSTagUtil.getModuleTag("99"));

        BizTypes biz = new BizTypes();
        // Device 5 has an extended option of 3; device 6 has no row, which gives 0.
        assertEquals(3, biz.getExtopt(5));
        assertEquals(0, biz.getExtopt(6));

        DNSSRequest req = new DNSSRequest();
        req.setHeader("client1", "130003", "2");
        req.setParamValue("DEVICE_ID", "1001");
        // The key joins operation ID, action and DEVICE_ID with "/", and an empty DEVICE_ID
        // throws.
        assertEquals("130003/2/1001", CacheKeyUtil.getSynCacheKey(req));
        req.setParamValue("DEVICE_ID", "");
        try {
            CacheKeyUtil.getSynCacheKey(req);
            fail();
        } catch (Exception expected) {
        }
    }
}
