/*
 * User administration against one database: checking, creating, granting and dropping users,
 * listing users that match a pattern, and building the URL and connection used to log in as a
 * given user.
 */
package com.ixsarex.common.db.dba;

import java.sql.Connection;

public interface DBAOperator {

    public boolean isUserExist(String username) throws Exception;

    public void dropUser(String username) throws UserNotExistException, Exception;

    public void createUser(String username, String password) throws UserExistException, Exception;

    public void grantUser(String username, String password) throws UserNotExistException, Exception;
    
    public String getURL(String dbName) throws Exception;
    
    public Connection getConnection(String url, String user, String password) throws Exception;

    public String[] getMatchUsers(String userPattern) throws Exception;

}
