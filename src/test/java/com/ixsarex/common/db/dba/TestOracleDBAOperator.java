/*
 * JUnit 3 tests of the Oracle DBAOperator against a live server, reached through the dba_db pool
 * from the oracle dbcp properties file. Each test gets a fresh operator in setUp, and tearDown
 * destroys the pool. The tests rely on existing server state: sys present, sys0 absent, and at
 * least one user matching ccc.
 */
package com.ixsarex.common.db.dba;

import com.ixsarex.common.dbcp.DataSourceManager;
import com.ixsarex.common.dbcp.PropsDBCPConfigurator;
import com.ixsarex.common.utils.FuncDBUtil;

import java.sql.Connection;
import java.sql.SQLException;

import junit.framework.TestCase;

public class TestOracleDBAOperator extends TestCase {

    private DBAOperator dbaOperator;

    protected void setUp() throws Exception {
        String dbType = "oracle";
        DataSourceManager dataSourceManager = DataSourceManager.getInstance();
        String dbcpFileName = "plugins/framework/" + dbType + "-dbcp-config.properties";
        PropsDBCPConfigurator.configure(dbcpFileName);
        Connection dbaConn = dataSourceManager.getConnection("dba_db");
        FuncDBUtil dbUtil = new FuncDBUtil(dbaConn);
        // The operator is used only through the DBAOperator interface that the factory returns.
        dbaOperator = DBAOperatorFactory.create(dbUtil);
        super.setUp();
    }

    protected void tearDown() throws Exception {
        // Because the pool singleton is destroyed after each test, setUp must configure it again
        // every time.
        DataSourceManager.getInstance().destroy();
        super.tearDown();
    }

    public void testIsUserExist() {
        try {
            String username = "sys";
            boolean isUserExist = this.dbaOperator.isUserExist(username);
            assertTrue("user [" + username + "] should be exist.", isUserExist);
            username = "sys0";
            isUserExist = this.dbaOperator.isUserExist(username);
            assertTrue("user [" + username + "] should not be exist.", !isUserExist);
        }
        catch(Exception e) {
            fail("exception:" + e);
        }
    }

    public void testCreateUser() {
        String username = "a01";
        try {
            this.dbaOperator.createUser(username, "<password>");
            boolean isUserExist = this.dbaOperator.isUserExist(username);
            assertTrue("user [" + username + "] should be exist.", isUserExist);
        }
        catch(Exception e) {
            fail("exception:" + e);
        }
        try {
            // The second create must raise UserExistException. The empty catch accepts it, and any
            // other exception fails the test.
            this.dbaOperator.createUser(username, "<password>");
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
            // This only needs the grant to finish without an exception for an existing user; the
            // granted rights are not inspected.
            this.dbaOperator.grantUser(username, "<password>");
        }
        catch(Exception e) {
            fail("exception:" + e);
        }
        username = "xda01";
        try {
            // A user that does not exist must raise UserNotExistException.
            this.dbaOperator.grantUser(username, "<password>");
            fail("User [" + username + "] do not exist, cannot be granted.");
        }
        catch(UserNotExistException e) {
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
        try {
            // A repeated drop must raise UserNotExistException, which shows that the first drop
            // removed the user.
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
            // An empty user name is passed, and the URL only has to contain oracle somewhere after
            // its first character.
            String username = "";
            String url = this.dbaOperator.getURL(username);
            assertTrue("URL error", (url.indexOf("oracle") > 0));
        }
        catch(Exception e) {
            fail("exception:" + e);
        }
    }
    
    public void testGetConnection() {
        Connection conn = null;
        try {
            // Connects with a fixed thin-driver URL and the system account rather than a URL from
            // getURL, so this test checks getConnection alone.
            String URL = "jdbc:oracle:thin:@203.0.113.11:1521:oracle";
            String user = "system";
            String pwd = "<password>";
            conn = this.dbaOperator.getConnection(URL, user, pwd);
            assertNotNull("Connection should not be null", conn);
        }
        catch(Exception e) {
            fail("exception:" + e);
        }
        finally {
            // The close happens in finally so a failed assertion still releases the connection; a
            // close error is ignored.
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
            String username = "ccc";
            String[] users = this.dbaOperator.getMatchUsers(username);
            // users must be non-null, because a null array throws on length and the catch turns
            // that into a failure.
            assertTrue("Match users should not be null", (users.length > 0));
            username = "ccc0";
            users = this.dbaOperator.getMatchUsers(username);
            assertTrue("Match users should be null", (users.length == 0));
        }
        catch(Exception e) {
            fail("exception:" + e);
        }
    }
}
