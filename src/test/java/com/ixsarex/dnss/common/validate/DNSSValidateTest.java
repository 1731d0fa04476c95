/*
 * Loads the framework configuration and builds a DNSSValidate from the params.xml rules under the
 * project's basedir, with US-locale messages. It checks that every value of a multi-valued
 * parameter is validated and that one out-of-range value fails the request. It also checks that a
 * parameter without a rule is refused.
 */
package com.ixsarex.dnss.common.validate;

import java.util.Locale;

import junit.framework.TestCase;

import com.ixsarex.dnss.framework.biz.DNSSConfig;
import com.ixsarex.dnss.framework.biz.DNSSRequest;

public class DNSSValidateTest extends TestCase {

    public void testEachParameterByItsValidator() throws Exception {
        DNSSConfig.getInstance().load("framework");
        DNSSValidate validate = new DNSSValidate(new String[] {System.getProperty("basedir")
                + "/src/test/resources/validate/params.xml"}, Locale.US);
        DNSSRequest req = new DNSSRequest();
        req.setParamValue("port", new String[] {"80", "8080"});
        req.setParamValue("day", "Friday");
        validate.validate(req);

        req.setParamValue("port", new String[] {"80", "70000"});
        try {
            validate.validate(req);
            fail();
        } catch (Exception e) {
            assertEquals("Parameter port is out of range [1,65535]", e.getMessage());
        }
        // Port is set back to one valid value, so the next failure can only come from colour.
        req.setParamValue("port", "80");
        req.setParamValue("colour", "red");
        try {
            validate.validate(req);
            fail();
        } catch (Exception e) {
            assertEquals("No validator found for parameter colour", e.getMessage());
        }
    }
}
