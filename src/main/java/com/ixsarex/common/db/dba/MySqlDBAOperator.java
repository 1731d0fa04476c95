/*
 * Supplies the MySQL form of the user SQL. Each user gets a database of the same name, which is
 * created with the user and dropped with it, and the grant covers only that database. Values are
 * written as escaped string literals and database names as backtick identifiers. To connect as a
 * user, the database part of the DBA connection URL is swapped for the target name, and the result
 * is wrapped in MySQLConnection.
 */
package com.ixsarex.common.db.dba;

import com.ixsarex.common.dbcp.MySQLConnection;
import com.ixsarex.common.utils.FuncDBUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Vector;

public class MySqlDBAOperator extends AbstractDBAOperator {

    public MySqlDBAOperator(FuncDBUtil dbUtil) {
        super(dbUtil);
    }

    @Override
    public String generateIsUserExistSQL(String username) {
        StringBuffer sql = new StringBuffer();
        // Matches on the user column only, so an account under any host counts as existing.
        sql.append("select count(*) as num from mysql.user ").append(" where user=").append(
                quoteString(username));
        return sql.toString();
    }

    @Override
    public String[] generateDropUserSQL(String username) {
        Vector v = new Vector();

        StringBuffer sql = new StringBuffer();
        // The user is dropped before the database; both statements run in this order through
        // AbstractDBAOperator.dropUser.
        sql.append("drop user ").append(quoteString(username));
        v.add(sql.toString());
        
        StringBuffer sql1 = new StringBuffer();
        sql1.append("drop database if exists ").append(quoteIdentifier(username));
        v.add(sql1.toString());

        return (String[]) v.toArray(new String[0]);
    }
    
    @Override
    public String[] generateCreateUserSQL(String username, String password) {
        Vector v = new Vector();
        StringBuffer sql = new StringBuffer();
        sql.append("create user ").append(quoteString(username)).append(" identified by ")
                .append(quoteString(password));
        v.add(sql.toString());

        StringBuffer sql1 = new StringBuffer();
        // "if not exists" keeps a database left over under that name from failing user creation.
        sql1.append("create database if not exists ").append(quoteIdentifier(username));
        v.add(sql1.toString());
        
        return (String[]) v.toArray(new String[0]);
    }

    @Override
    public String[] generateGrantUserSQL(String username, String password) {
        Vector v = new Vector();
        StringBuffer sql = new StringBuffer();
        // The grant covers the user's own database only.
        sql.append("grant all privileges on ").append(quoteIdentifier(username)).append(".* to ")
                .append(quoteString(username));
        v.add(sql.toString());

        return (String[]) v.toArray(new String[0]);
    }

    @Override
    public String generateMatchUserSQL(String matchUser) {
        StringBuffer sql = new StringBuffer();
        sql.append("select user as username from mysql.user ").append(" where user like ").append(
                quoteString(matchUser + "%")).append(" order by user");

        return sql.toString();
    }

    private static String quoteString(String value) {
        // Doubles backslashes and single quotes, so O'a\b becomes 'O''a\\b'.
        return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    private static String quoteIdentifier(String name) {
        // Doubles embedded backticks, so a`b becomes `a``b`.
        return "`" + name.replace("`", "``") + "`";
    }
    
    @Override
    public String getURL(String dbName) throws Exception {
        String url = "";
        if (dbUtil != null) {
            Connection conn = dbUtil.getConnection();
            url = conn.getMetaData().getURL();
            url = url.substring(0, url.lastIndexOf("/"));
            url = url + "/" + dbName;
        }
        return url;
    }
    
    @Override
    public Connection getConnection(String url, String user, String password) throws Exception {
        Connection conn = DriverManager.getConnection(url, user, password);
        return new MySQLConnection(conn);
    }
}
