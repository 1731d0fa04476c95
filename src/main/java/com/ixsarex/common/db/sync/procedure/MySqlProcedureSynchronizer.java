/*
 * Reads MySQL stored procedures for the schema named after a connection's user and turns each one
 * into drop-then-create SQL. Routine names come from information_schema through the DBA
 * connection, while each creation text comes from SHOW CREATE PROCEDURE on the connection being
 * read. The creation text loses everything before the name, so two definitions that differ only in
 * their definer compare as equal and are recreated without a definer clause.
 */
package com.ixsarex.common.db.sync.procedure;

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

public class MySqlProcedureSynchronizer extends AbstractProcedureSynchronizer {

    public MySqlProcedureSynchronizer(Connection dbaConn,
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
    protected Map<String, String> getProceduresBy(Connection conn) throws Exception {
        Map procedureDefs = new HashMap();
        List procedureNameList = new ArrayList();
        // The user name for conn is used as the routine_schema value, so the schema that is read
        // depends on that connection's user.
        String username = MySqlUtils.getUserBy(conn);

        ResultSet rs = null;
        PreparedStatement dbaStmt = null;
        Statement stmt = null;
        try {
            String sql = "select * from information_schema.routines  where routine_schema=?"
                    + " and routine_type = 'PROCEDURE'";
            // Names are listed through dbaConn, but creation text is fetched on conn, so both
            // connections must be open.
            dbaStmt = dbaConn.prepareStatement(sql);
            stmt = conn.createStatement();
            dbaStmt.setString(1, username);
            rs = dbaStmt.executeQuery();
            while (rs.next()) {
                String procedureName = rs.getString("ROUTINE_NAME");
                procedureNameList.add(procedureName);
            }

            for (int i = 0; i < procedureNameList.size(); i++) {
                String procedureName = (String) procedureNameList.get(i);
                // The name is wrapped in backticks, matching the quoting used in the drop
                // statement.
                sql = "SHOW CREATE PROCEDURE `" + procedureName + "`";
                rs = stmt.executeQuery(sql);
                if (rs.next()) {
                    // The 10 added to the match index is the length of "procedure ", so the cut
                    // starts at the opening backtick of the name.
                    String procedureDef = rs.getString("Create Procedure");
                    // cut at the quoted name that follows the keyword PROCEDURE
                    int idx = procedureDef.toLowerCase().indexOf("procedure `" + procedureName.toLowerCase() + "`") + 10;
                    // Everything before the name, such as a DEFINER clause, is replaced. Example:
                    // CREATE DEFINER=`u`@`%` PROCEDURE `p1`() ... becomes CREATE PROCEDURE `p1`()
                    // .... The cut is made at the first case-insensitive match of PROCEDURE `name`.
                    procedureDef = "CREATE PROCEDURE " + procedureDef.substring(idx);
                    procedureDefs.put(procedureName, procedureDef);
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
        return procedureDefs;
    }

    @Override
    protected List getExecuteSqlList() throws Exception {
        List sqlList = new ArrayList();
        Map procedureDefs = getProceduresToSync();

        Iterator keyItr = procedureDefs.keySet().iterator();
        while (keyItr.hasNext()) {
            String procedureName = (String) keyItr.next();
            String procedureDef = (String) procedureDefs.get(procedureName);
            // Each procedure gives two statements, a drop that tolerates a missing procedure and
            // then the stored create text, so running sync again replaces existing procedures.
            // Procedures appear in HashMap iteration order.
            String dropSql = "drop procedure IF EXISTS `" + procedureName + "`;";
            sqlList.add(dropSql);
            sqlList.add(procedureDef);
        }
        return sqlList;
    }

}
