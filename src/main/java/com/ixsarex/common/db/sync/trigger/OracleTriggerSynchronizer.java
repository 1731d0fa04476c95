/*
 * Supplies Oracle trigger handling to the abstract synchronizer by delegating reading and
 * recompiling to OracleUserSource with source type TRIGGER. The definitions it returns serve both
 * as compare input and, unchanged, as the statements sync runs on the destination. Drop statements
 * are a plain DROP TRIGGER followed by the name.
 */
package com.ixsarex.common.db.sync.trigger;

import com.ixsarex.common.db.utils.DBHelper;
import com.ixsarex.common.db.utils.OracleUserSource;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: OracleTriggerSynchronizer.java
 * </p>
 * <p>
 * Description: OracleTriggerSynchronizer
 * </p>
 * 
 */
public class OracleTriggerSynchronizer extends AbstractTriggerSynchronizer {

    /**
     * OracleTriggerSynchronizer
     * 
     * @param dbaConn
     * @param srcConn
     * @param destConn
     */
    public OracleTriggerSynchronizer(Connection dbaConn, Connection srcConn,
            Connection destConn) {
        super(dbaConn, srcConn, destConn);
    }

    /**
     * @see com.ixsarex.common.db.sync.trigger.TriggerSynchronizer#compileDestObject()
     */
    public void compileDestObject() throws Exception {
        String sourceType = "TRIGGER";
        // OracleUserSource builds the list of compile statements for the destination's triggers,
        // and the list runs as one batch on that same connection.
        List sqlList = OracleUserSource.getCompileSqlList(destConn, sourceType);
        
        String[] sqlArray = (String[]) sqlList.toArray(new String[0]);
        
        DBHelper.batchExecute(destConn, sqlArray);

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
        String sourceType = "TRIGGER";
        
        Map triggerDefs = OracleUserSource.getObjectsBy(conn, sourceType);

        return triggerDefs;
    }

    /**
     * @see com.ixsarex.common.db.sync.trigger.AbstractTriggerSynchronizer#generateDropTriggerSqlBy(java.lang.String)
     */
    @Override
    protected String generateDropTriggerSqlBy(String triggerName) {
        // No statement terminator is appended; for example, name T1 gives 'DROP TRIGGER T1'.
        String dropSql = "DROP TRIGGER " +triggerName ;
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
        
        // Statement order follows HashMap iteration of the filtered map, so it is not tied to
        // trigger names or to creation order.
        sqlList.addAll(srcTriggers.values());

        return sqlList;
    }
}
