/*
 * Integration test that needs the log4j and DBCP property files, a filter directory and a live
 * database reached through the "tools" pool. It transfers one user into another with SingleDBAdmin
 * and then expects the two to compare equal. Logging and DBCP are configured before the pool
 * connection is taken, and tearDown closes that connection.
 */
package com.ixsarex.common.db;

import com.ixsarex.common.db.sync.DBFilterCollection;
import com.ixsarex.common.dbcp.DataSourceManager;
import com.ixsarex.common.dbcp.PropsDBCPConfigurator;

import java.sql.Connection;

import junit.framework.TestCase;

import org.apache.log4j.PropertyConfigurator;

public class TestSingleDBAdmin extends TestCase {

    private SingleDBAdmin singleDBAdmin;
    private Connection dbaConn;
    
    @Override
    protected void setUp() throws Exception {
        PropertyConfigurator.configure("plugins/framework/log4j-config.properties");
        DataSourceManager dataSourceManager = DataSourceManager.getInstance();
        String dbcpFileName = "plugins/tools/dbcp-config.properties";
        PropsDBCPConfigurator.configure(dbcpFileName);
        // Used as the DBA connection, so this pool must have rights to create users.
        dbaConn = dataSourceManager.getConnection("tools");
        singleDBAdmin = new SingleDBAdmin(dbaConn, DBFilterCollection
                .create("../dnss/etc/filter"));
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        dbaConn.close();
        super.tearDown();
    }

    public void testTransferUserInOneDB() {
        String srcUser = "b10_dnss3000";
        String srcPwd = "secret1";
        String destUser = "b11_dnss3000";
        String destPwd = "secret1";
        try {
            boolean compareResult = singleDBAdmin.compareUser(srcUser, srcPwd, destUser, destPwd);
            
            // Creates the destination user if it is absent, otherwise syncs into the existing one.
            singleDBAdmin.transferUser(srcUser, srcPwd, destUser, destPwd);

            compareResult = singleDBAdmin.compareUser(srcUser, srcPwd, destUser, destPwd);
            
            assertTrue("The two users should equals to each other.", compareResult);
        } catch (Exception e) {
            // Turns any exception into a test failure that carries its message.
            fail("exception: " + e);
        }
    }
}
