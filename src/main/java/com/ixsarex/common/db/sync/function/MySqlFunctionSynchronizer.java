/*
 * Reads MySQL stored functions for the schema named after a connection's user and turns each one
 * into drop-then-create SQL. Routine names come from information_schema through the DBA
 * connection, while each creation text comes from SHOW CREATE FUNCTION on the connection being
 * read. The creation text loses everything before the name, so two definitions that differ only in
 * their definer compare as equal and are recreated without a definer clause.
 */
package com.ixsarex.common.db.sync.function;

import com.ixsarex.common.db.utils.MySqlUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MySqlFunctionSynchronizer extends AbstractFunctionSynchronizer {

    public MySqlFunctionSynchronizer(Connection dbaConn,
                                     Connection srcConn,
                                     Connection destConn) {
        super(dbaConn, srcConn, destConn);
    }

    /**
     * Nothing to recompile for MySQL, so this method does nothing.
     */
    public void compileDestObject() throws Exception {
    }

    @Override
    protected Map<String, String> getFunctionsBy(Connection conn) throws Exception {
        Map functionDefs = new HashMap();
        List functionNameList = new ArrayList();
        // The user name for conn is used as the routine_schema value, so the schema that is read
        // depends on that connection's user.
        String username = MySqlUtils.getUserBy(conn);

        ResultSet rs = null;
        PreparedStatement dbaStmt = null;
        Statement stmt = null;
        try {
            String sql = "select * from information_schema.routines  where routine_schema=?"
                    + " and routine_type = 'FUNCTION'";
            // Names are listed through dbaConn, but creation text is fetched on conn, so both
            // connections must be open.
            dbaStmt = dbaConn.prepareStatement(sql);
            stmt = conn.createStatement();
            dbaStmt.setString(1, username);
            rs = dbaStmt.executeQuery();
            while (rs.next()) {
                String functionName = rs.getString("ROUTINE_NAME");
                functionNameList.add(functionName);
            }

            // All names are collected first; the SHOW CREATE queries then run on the separate
            // statement.
            for (int i = 0; i < functionNameList.size(); i++) {
                String functionName = (String) functionNameList.get(i);
                sql = "SHOW CREATE FUNCTION " + functionName;
                rs = stmt.executeQuery(sql);
                if (rs.next()) {
                    // The 9 added to the match index is the length of "function ", so the cut
                    // starts at the opening backtick of the name.
                    String functionDef = rs.getString("Create Function");
                    // cut at the quoted name that follows the keyword FUNCTION
                    int idx = functionDef.toLowerCase().indexOf("function `" + functionName.toLowerCase() + "`") + 9;
                    // Everything before the name, such as a DEFINER clause, is replaced. Example:
                    // CREATE DEFINER=`u`@`%` FUNCTION `f1`() ... becomes CREATE FUNCTION `f1`()
                    // .... The cut is made at the first case-insensitive match of FUNCTION `name`.
                    functionDef = "CREATE FUNCTION " + functionDef.substring(idx);
                    functionDefs.put(functionName, functionDef);
                }
            }
        } finally {
            // The statements are closed whether or not a query throws.
            if (rs != null)
                rs.close();
            if (dbaStmt != null)
                dbaStmt.close();
            if (stmt != null)
                stmt.close();
        }
        return functionDefs;
    }

    @Override
    protected List getExecuteSqlList() throws Exception {
        List sqlList = new ArrayList();
        Map functionDefs = getFunctionsToSync();

        Iterator keyItr = functionDefs.keySet().iterator();
        while (keyItr.hasNext()) {
            String functionName = (String) keyItr.next();
            String functionDef = (String) functionDefs.get(functionName);
            // Each function gives two statements, a drop that tolerates a missing function and
            // then the stored create text, so running sync again replaces existing functions.
            // Functions appear in HashMap iteration order.
            String dropSql = "drop function IF EXISTS " + functionName + ";";
            sqlList.add(dropSql);
            sqlList.add(functionDef);
        }
        return sqlList;
    }

}
