/*
 * Supplies the Oracle form of the user SQL. Names are upper-cased before quoting, because a quoted
 * identifier keeps its case exactly. Oracle has no separate per-user database, so dropping
 * cascades to the user's objects and granting uses roles and system privileges. The DBA connection
 * URL is reused as is, and the user is chosen by the login.
 */
package com.ixsarex.common.db.dba;

import com.ixsarex.common.utils.FuncDBUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Vector;

public class OracleDBAOperator extends AbstractDBAOperator {

    public OracleDBAOperator(FuncDBUtil dbUtil) {
        super(dbUtil);
    }

    @Override
    public String generateIsUserExistSQL(String username) {
        StringBuffer sql = new StringBuffer();
        sql.append("select count(*) as num from sys.dba_users ").append(" where username=")
                .append(quoteString(username.toUpperCase()));
        return sql.toString();
    }

    @Override
    public String[] generateDropUserSQL(String username) {
        Vector v = new Vector();
        StringBuffer sql = new StringBuffer();
        sql.append("drop user ").append(quoteIdentifier(username.toUpperCase())).append(" cascade ");
        v.add(sql.toString());

        return (String[]) v.toArray(new String[0]);
    }

    @Override
    public String[] generateCreateUserSQL(String username, String password) {
        Vector v = new Vector();
        StringBuffer sql = new StringBuffer();
        sql.append("create user ").append(quoteIdentifier(username.toUpperCase())).append(" identified by ")
                .append(quoteIdentifier(password));
        v.add(sql.toString());

        return (String[]) v.toArray(new String[0]);
    }

    @Override
    public String[] generateGrantUserSQL(String username, String password) {
        Vector v = new Vector();
        StringBuffer sql = new StringBuffer();
        sql.append("grant dba to ").append(quoteIdentifier(username.toUpperCase()));
        v.add(sql.toString());

        StringBuffer sql1 = new StringBuffer();
        sql1.append("grant create table to ").append(quoteIdentifier(username.toUpperCase()));
        v.add(sql1.toString());

        return (String[]) v.toArray(new String[0]);
    }

    @Override
    public String generateMatchUserSQL(String matchUser) {
        StringBuffer sql = new StringBuffer();
        // Upper-cases the pattern and appends %, so "b1" finds "B10_X"; % and _ inside it also act
        // as wildcards.
        sql.append("select username from sys.dba_users ").append(" where username like ")
                .append(
                        quoteString(matchUser.toUpperCase() + "%")).append(" order by username");

        return sql.toString();
    }

    private static String quoteString(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    private static String quoteIdentifier(String name) {
        // A quoted identifier has no escape for a double quote or NUL, so such input is rejected;
        // the IllegalArgumentException is unchecked and passes through the SQLException handlers
        // unwrapped.
        if (name.indexOf('"') >= 0 || name.indexOf('\0') >= 0) {
            throw new IllegalArgumentException("Invalid name or password for DB user.");
        }
        return "\"" + name + "\"";
    }
    
    @Override
    public String getURL(String dbName) throws Exception {
        String url = "";
        if (dbUtil != null) {
            Connection conn = dbUtil.getConnection();
            // dbName is ignored, and every user connects through the same URL.
            url = conn.getMetaData().getURL();
        }
        return url;
    }
    
    @Override
    public Connection getConnection(String url, String user, String password) throws Exception {
        return DriverManager.getConnection(url, user, password);
    }

}
