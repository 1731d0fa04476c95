/*
 * Template for DBAOperator. Subclasses supply only the per-database SQL text and how URLs and
 * connections are made. This class runs that SQL through the shared FuncDBUtil and wraps each
 * SQLException in an Exception that mentions DBA privileges. createUser checks that the user is
 * absent, runs the create statements in order, then calls grantUser, which checks that the user is
 * present before granting. dropUser and grantUser both require the user to exist.
 */
package com.ixsarex.common.db.dba;

import com.ixsarex.common.utils.FuncDBUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractDBAOperator implements DBAOperator {

    /**
     * Wraps the DBA connection; all statements here run through it with DBA rights.
     */
    protected FuncDBUtil dbUtil;
    
    protected Logger log = Logger.getLogger(AbstractDBAOperator.class);

    public AbstractDBAOperator(FuncDBUtil dbUtil) {
        this.dbUtil = dbUtil;
    }

    /**
     * The generated SQL must return a column named "num". A count of zero, a negative count or no
     * row at all means absent, so num 1 gives true and num 0 gives false.
     */
    public boolean isUserExist(String username) throws Exception {
        ResultSet rs = null;
        String sql = generateIsUserExistSQL(username);
        try {
            rs = dbUtil.executeQuery(sql);
            if (rs.next()) {
                int num = rs.getInt("num");
                if (num <= 0) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } catch (SQLException e) {
            String msg = "Failed to check user ["
                    + username
                    + "],"
                    + " please check if DBA has enough privileges.";
            throw new Exception(msg, e);
        } finally {
            if (rs != null) {
                // Closing the statement from the result set also releases the result set, on every
                // path including the early returns.
                rs.getStatement().close();
            }
        }
    }

    /**
     * Throws UserNotExistException before running any SQL when the user is absent.
     */
    public void dropUser(String username) throws UserNotExistException, Exception {
        if (!isUserExist(username)) {
            throw new UserNotExistException("DB user [" + username + "] does not exist.");
        }

        String[] sqls = generateDropUserSQL(username);
        try {
            // Statements run in array order, and a failure stops the loop; statements already run
            // are not undone here.
            for (int i = 0; i < sqls.length; i++) {
                dbUtil.executeUpdate(sqls[i]);
            }
        } catch (SQLException e) {
            String msg = "Failed to drop user ["
                    + username
                    + "],"
                    + " please check if DBA has enough privileges.";
            throw new Exception(msg, e);
        }
    }
    
    public void createUser(String username, String password) throws UserExistException, Exception {
        if (isUserExist(username)) {
            throw new UserExistException("DB user [" + username + "] exists.");
        }

        String[] sqls = generateCreateUserSQL(username, password);
        try {
            for (int i = 0; i < sqls.length; i++) {
                dbUtil.executeUpdate(sqls[i]);
            }
        } catch (SQLException e) {
            String msg = "Failed to create user ["
                    + username
                    + "],"
                    + " please check if DBA has enough privileges.";
            throw new Exception(msg, e);
        }
        
        // Runs only after every create statement succeeded; if granting fails, the created user
        // stays in place.
        grantUser(username, password);
    }
    
    public void grantUser(String username, String password) throws UserNotExistException, Exception {
        if (!isUserExist(username)) {
            throw new UserNotExistException("DB user [" + username + "] does not exist.");
        }

        String[] sqls = generateGrantUserSQL(username, password);
        try {
            for (int i = 0; i < sqls.length; i++) {
                dbUtil.executeUpdate(sqls[i]);
            }
        } catch (SQLException e) {
            String msg = "Failed to grant user ["
                    + username
                    + "],"
                    + " please check if DBA has enough privileges.";
            throw new Exception(msg, e);
        }
    }

    public abstract String getURL(String dbName) throws Exception;
    
    public abstract Connection getConnection(String url, String user, String password) throws Exception;

    /**
     * The generated SQL must return a column named "username"; when nothing matches, an empty
     * array is returned rather than null.
     */
    public String[] getMatchUsers(String userPattern) throws Exception {
        List list = new ArrayList();

        ResultSet rs = null;
        String sql = generateMatchUserSQL(userPattern);
        try {
            rs = dbUtil.executeQuery(sql);
            while (rs.next()) {
                String user = rs.getString("username");
                list.add(user);
            }
        } catch (SQLException e) {
            String msg = "Failed to get matched users, please check if DBA has enough privileges.";
            throw new Exception(msg, e);
        }

        return(String[]) list.toArray(new String[0]);
    }

    /**
     * Must produce a query whose single row has an integer column "num".
     */
    abstract public String generateIsUserExistSQL(String username);

    abstract public String[] generateDropUserSQL(String username);

    abstract public String[] generateCreateUserSQL(String username, String password);
    
    abstract public String[] generateGrantUserSQL(String username, String password);

    /**
     * Must produce a query returning matching names in a column "username".
     */
    abstract public String generateMatchUserSQL(String matchUser);
}
