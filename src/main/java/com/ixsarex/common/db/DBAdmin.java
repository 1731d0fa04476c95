package com.ixsarex.common.db;

import java.sql.Connection;

/**
 * Administration of database users: transfer, backup, compilation and comparison.
 * 
 */
public interface DBAdmin {

    /**
     * Synchronizes the source user into the destination user, creating the
     * destination user first if it does not exist.
     * 
     * @param srcUser source user name
     * @param srcPwd source user password
     * @param destUser destination user name
     * @param destPwd destination user password
     * @throws Exception
     */
    public void transferUser(String srcUser, String srcPwd, String destUser, String destPwd)
            throws Exception;

    /**
     * Creates the destination user and synchronizes the source user into it.
     * Fails if the destination user already exists.
     * 
     * @param srcUser source user name
     * @param srcPwd source user password
     * @param destUser destination user name
     * @param destPwd destination user password
     * @throws Exception
     */
    public void backupUser(String srcUser, String srcPwd, String destUser, String destPwd)
            throws Exception;

    /**
     * Compiles the DB objects of the given user.
     * 
     * @param user
     * @param pwd
     * @throws Exception
     */
    public void compileUserObject(String user, String pwd) throws Exception;

    /**
     * Compiles the DB objects reachable through the given connection.
     * @param conn
     * @throws Exception
     */
    public void compileUserObject(Connection conn) throws Exception;
    
    /**
     * Compares the users behind the two connections.
     * @param srcConn
     * @param destConn
     * @return
     * @throws Exception
     */
    public boolean compareUser(Connection srcConn, Connection destConn) throws Exception;

    /**
     * Compares two database users.
     * @param srcUser
     * @param srcPwd
     * @param destUser
     * @param destPwd
     * @return
     * @throws Exception
     */
    public boolean compareUser(String srcUser, String srcPwd, String destUser, String destPwd)
            throws Exception;

}
