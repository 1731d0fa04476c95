/*
 * Needs the tools data source from the dbcp config file and the fixture database. The same DBA
 * connection backs both the admin under test and the DBA operator that checks users afterwards.
 */
package com.ixsarex.common.db;

import com.ixsarex.common.db.dba.DBAOperator;
import com.ixsarex.common.db.dba.DBAOperatorFactory;
import com.ixsarex.common.db.sync.DBFilterCollection;
import com.ixsarex.common.dbcp.DataSourceManager;
import com.ixsarex.common.dbcp.PropsDBCPConfigurator;
import com.ixsarex.common.utils.FuncDBUtil;

import java.sql.Connection;

import junit.framework.TestCase;

/**
 * backupUser into a new user, into an existing one and with a failing sync; the users come from
 * the test fixture (b10_dnss3000 and b11_dnss3000 exist, b12 and b13 do not).
 */
public class SingleDBAdminBackupTest extends TestCase {

    public void testBackupUser() throws Exception {
        PropsDBCPConfigurator.configure("plugins/tools/dbcp-config.properties");
        Connection dbaConn = DataSourceManager.getInstance().getConnection("tools");
        SingleDBAdmin admin = new SingleDBAdmin(dbaConn, DBFilterCollection.create("../dnss/etc/filter"));
        DBAOperator dba = DBAOperatorFactory.create(new FuncDBUtil(dbaConn));

        // A new target user is created from b10_dnss3000; after its objects are compiled,
        // compareUser must report the two users equal.
        admin.backupUser("b10_dnss3000", "secret1", "b12_dnss3000", "secret1");
        admin.compileUserObject("b12_dnss3000", "secret1");
        assertTrue(admin.compareUser("b10_dnss3000", "secret1", "b12_dnss3000", "secret1"));

        try {
            // Backing up into a user that already exists must throw, with a message that names
            // that user.
            admin.backupUser("b10_dnss3000", "secret1", "b11_dnss3000", "secret1");
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("b11_dnss3000"));
        }

        try {
            // With the second argument set to "wrong" the call must throw, and the check below
            // proves that no b13_dnss3000 user is left behind.
            admin.backupUser("b10_dnss3000", "wrong", "b13_dnss3000", "secret1");
            fail();
        } catch (Exception expected) {
        }
        assertFalse(dba.isUserExist("b13_dnss3000"));
        DataSourceManager.getInstance().destroy();
    }
}
