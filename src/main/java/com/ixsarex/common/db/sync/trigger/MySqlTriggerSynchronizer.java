/*
 * Reads MySQL triggers by name and rebuilds a CREATE TRIGGER statement for each from the SHOW
 * TRIGGERS columns, giving the abstract synchronizer the maps it compares and the statements it
 * runs. sync executes those create statements as they are. Drop statements come only from
 * dropDestTrigger, and compileDestObject does nothing.
 */
package com.ixsarex.common.db.sync.trigger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: MySqlTriggerSynchronizer.java
 * </p>
 * <p>
 * Description: MySqlTriggerSynchronizer
 * </p>
 * 
 */
public class MySqlTriggerSynchronizer extends AbstractTriggerSynchronizer {

    /**
     * MySqlTriggerSynchronizer
     * 
     * @param dbaConn
     * @param srcConn
     * @param destConn
     */
    public MySqlTriggerSynchronizer(Connection dbaConn, Connection srcConn,
            Connection destConn) {
        super(dbaConn, srcConn, destConn);
    }

    /**
     * @see com.ixsarex.common.db.sync.trigger.TriggerSynchronizer#compileDestObject()
     */
    public void compileDestObject() throws Exception {
    }

    /**
     * 从指定的库里获取所有触发器内容
     * 
     * @param conn
     *            连接
     * @return Map
     * @throws Exception
     */
    @Override
    protected Map<String, String> getTriggersBy(Connection conn)
            throws Exception {
        Map triggerDefs = new HashMap();
        ResultSet rs = null;
        Statement stmt = null;
        try {

            StringBuffer triggerDef = new StringBuffer();
            stmt = conn.createStatement();
            // In SHOW TRIGGERS, LIKE '%' matches every table name, so all triggers of the
            // connection's current database are listed.
            String sql = "SHOW triggers like '%';";

            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                String triggerName = rs.getString("Trigger");
                String eventName = rs.getString("Event");
                String tableName = rs.getString("Table");
                String timing = rs.getString("Timing");
                String def = rs.getString("Statement");

                // The one buffer is reset for each row so that successive definitions do not run
                // together.
                triggerDef.setLength(0);
                // For example, trigger t1 with timing BEFORE, event INSERT, table orders and body
                // SET NEW.x = 1 gives 'create trigger t1', 'BEFORE INSERT on orders', ' for each
                // row ' and 'SET NEW.x = 1;' joined by CRLF. Source and destination are built the
                // same way, so compare sees equal text whenever these columns match.
                triggerDef.append("create trigger ").append(triggerName)
                        .append("\r\n");
                triggerDef.append(timing).append(" ").append(eventName).append(
                        " on ").append(tableName).append("\r\n");
                triggerDef.append(" for each row ").append("\r\n");
                triggerDef.append(def).append(";");

                triggerDefs.put(triggerName, triggerDef.toString());

            }
        } finally {
            // Closed in finally so the result set and statement are released even when the query
            // or a column read throws.
            if (rs != null) {
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }
        }

        return triggerDefs;
    }

    /**
     * @see com.ixsarex.common.db.sync.trigger.AbstractTriggerSynchronizer#generateDropTriggerSqlBy(java.lang.String)
     */
    @Override
    protected String generateDropTriggerSqlBy(String triggerName) {
        String dropSql = "DROP TRIGGER " + triggerName + ";";
        return dropSql;
    }

    /**
     * 获取需要执行的sql列表
     * 
     * @return List 列表
     * 
     * @throws Exception
     */
    @Override
    protected List getExecuteSqlList() throws Exception {
        List sqlList = new ArrayList();

        Map srcTriggers = getTriggersToSync();

        sqlList.addAll(srcTriggers.values());

        return sqlList;
    }
}
