/*
 * JUnit 3 tests of the MySQL DBAOperator against a live server, reached through the dba_db pool
 * named in the dbcp properties file. setUp builds a fresh operator for each test and tearDown
 * destroys the pool, so every test configures the pool again. The tests rely on existing server
 * state: user a_src present, mysql0 absent, and at least one user matching com.
 */
package com.ixsarex.common.db.dba;

import com.ixsarex.common.dbcp.DataSourceManager;
import com.ixsarex.common.dbcp.PropsDBCPConfigurator;
import com.ixsarex.common.utils.FuncDBUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import junit.framework.TestCase;

public class TestMySqlDBAOperator extends TestCase {

    private DBAOperator dbaOperator;

    /**
     * Runs the tests in the order they are written, since create, grant and drop share user a01;
     * the JVM lists methods in no fixed order.
     */
    public static junit.framework.Test suite() {
        // The create, grant, drop trio must keep this order. Grant needs a01 to exist and drop
        // must find it, and drop then leaves the server without a01 for the next run.
        String[] names = {"testIsUserExist", "testCreateUser", "testGrantUser", "testDropUser",
                "testGetURL", "testGetConnection", "testGetMatchUsers"};
        junit.framework.TestSuite suite = new junit.framework.TestSuite();
        // A new instance is made per name, because a JUnit 3 TestCase runs the single method that
        // its name selects.
        for (int i = 0; i < names.length; i++) {
            TestMySqlDBAOperator test = new TestMySqlDBAOperator();
            test.setName(names[i]);
            suite.addTest(test);
        }
        return suite;
    }

    protected void setUp() throws Exception {
        String dbType = "mysql";
        DataSourceManager dataSourceManager = DataSourceManager.getInstance();
        // For mysql this reads plugins/framework/mysql-dbcp-config.properties, a relative path.
        String dbcpFileName = "plugins/framework/" + dbType + "-dbcp-config.properties";
        PropsDBCPConfigurator.configure(dbcpFileName);
        Connection dbaConn = dataSourceManager.getConnection("dba_db");
        FuncDBUtil dbUtil = new FuncDBUtil(dbaConn);
        // The test uses the operator only through the DBAOperator interface that the factory
        // returns.
        dbaOperator = DBAOperatorFactory.create(dbUtil);
        super.setUp();
    }

    protected void tearDown() throws Exception {
        // Destroys the shared pool singleton so that the next setUp configures it anew.
        DataSourceManager.getInstance().destroy();
        super.tearDown();
    }

    public void testIsUserExist() {
        try {
            String username = "a_src";
            boolean isUserExist = this.dbaOperator.isUserExist(username);
            assertTrue("user [" + username + "] should be exist.", isUserExist);
            username = "mysql0";
            isUserExist = this.dbaOperator.isUserExist(username);
            assertTrue("user [" + username + "] should not be exist.", !isUserExist);
        }
        catch(Exception e) {
            fail("exception:" + e);
        }
    }

    /**
     * The second create of the same name must throw UserExistException. The empty catch accepts
     * it, and any other exception fails the test.
     */
    public void testCreateUser() {
        String username = "a01";
        try {
            this.dbaOperator.createUser(username, "secret1");
            boolean isUserExist = this.dbaOperator.isUserExist(username);
            assertTrue("user [" + username + "] should be exist.", isUserExist);
        }
        catch(Exception e) {
            fail("exception:" + e);
        }
        try {
            this.dbaOperator.createUser(username, "secret1");
            fail("User [" + username + "] has been existed, cannot be created again.");
        }
        catch(UserExistException e) {
        }
        catch(Exception e) {
            fail("exception:" + e);
        }
    }

    public void testGrantUser() {
        String username = "a01";
        try {
            this.dbaOperator.grantUser(username, "secret1");
            // The rights reach the user's own database, not the whole server.
            Connection dbaConn = DataSourceManager.getInstance().getConnection("dba_db");
            // Reads the grant rows back over a separate pool connection, one GRANT statement per
            // row in the first column.
            ResultSet grants = dbaConn.createStatement().executeQuery("show grants for 'a01'");
            String all = "";
            while (grants.next()) {
                all += grants.getString(1) + "\n";
            }
            dbaConn.close();
            // The assertion message is the whole grant text, so a failure shows what was actually
            // granted.
            assertTrue(all, all.contains("ON `a01`.*") && !all.contains("ALL PRIVILEGES ON *.*"));
        }
        catch(Exception e) {
            fail("exception:" + e);
        }
        // A user that does not exist must make grantUser throw UserNotExistException.
        username = "xda01";
        try {
            this.dbaOperator.grantUser(username, "secret1");
            fail("User [" + username + "] do not exist, cannot be granted.");
        }
        catch(com.ixsarex.common.db.dba.UserNotExistException e) {
        }
        catch(Exception e) {
            fail("exception:" + e);
        }
    }

    public void testDropUser() {
        String username = "a01";
        try {
            this.dbaOperator.dropUser(username);
            boolean isUserExist = this.dbaOperator.isUserExist(username);
            assertTrue("user [" + username + "] should not be exist.", !isUserExist);
        }
        catch(Exception e) {
            fail("exception:" + e);
        }
        // Dropping a01 a second time must throw UserNotExistException, which shows the first drop
        // took effect.
        try {
            this.dbaOperator.dropUser(username);
            fail("User [" + username + "] do not exist, cannot be deleted.");
        }
        catch(UserNotExistException e) {
        }
        catch(Exception e) {
            fail("exception:" + e);
        }
    }

    public void testGetURL() {
        try {
            String username = "a_src";
            String url = this.dbaOperator.getURL(username);
            // An index above zero needs the user name inside the URL but not at its start, so a
            // URL that begins with the name fails.
            assertTrue("URL error", (url.indexOf(username) > 0));
        }
        catch(Exception e) {
            fail("exception:" + e);
        }
    }

    public void testGetConnection() {
        Connection conn = null;
        try {
            String URL = this.dbaOperator.getURL("a_src");
            String user = "a_src";
            String pwd = "secret1";
            conn = this.dbaOperator.getConnection(URL, user, pwd);
            assertNotNull("Connection should not be null", conn);
        }
        catch(Exception e) {
            fail("exception:" + e);
        }
        finally {
            // The close happens in finally so that a failed assertion does not leave the
            // connection open; a close error is ignored.
            if(null != conn) {
                try {
                    conn.close();
                }
                catch(SQLException e) {
                }
            }
        }
    }

    public void testGetMatchUsers() {
        try {
            String username = "com";
            String[] users = this.dbaOperator.getMatchUsers(username);
            // A null array would throw on length and fail through the catch, so the operator must
            // return an empty array when nothing matches, as the com0 check requires.
            assertTrue("Match users should not be null", (users.length > 0));
            username = "com0";
            users = this.dbaOperator.getMatchUsers(username);
            assertTrue("Match users should be null", (users.length == 0));
        }
        catch(Exception e) {
            fail("exception:" + e);
        }
    }
}
