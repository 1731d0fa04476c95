/*
 * Holds the database-independent steps for copying triggers from a source connection to a
 * destination connection. Subclasses supply how triggers are read, how a drop statement is written
 * and which SQL a sync runs. Every public operation starts from getTriggersToSync, which reads the
 * source through getTriggersBy and removes the names the optional filter rejects. compare and
 * dropDestTrigger match that map by trigger name against the destination's map. sync and
 * dropDestTrigger send their statements to the destination connection in one DBHelper.batchExecute
 * call. Nothing is cached, so each call reads the databases again.
 */
package com.ixsarex.common.db.sync.trigger;

import com.ixsarex.common.db.utils.DBHelper;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>
 * Title: AbstractTriggerSynchronizer.java
 * </p>
 * <p>
 * Description: AbstractTriggerSynchronizer
 * </p>
 * 
 */
public abstract class AbstractTriggerSynchronizer implements
        TriggerSynchronizer {

    /**
     * The logger is bound to this abstract class, so subclasses log under this class name as well.
     */
    protected Logger log = Logger.getLogger(AbstractTriggerSynchronizer.class);

    /** DB DBA连接 */
    protected Connection dbaConn;

    /** DB 原始库连接 */
    protected Connection srcConn;

    /** DB DEST库连接 */
    protected Connection destConn;

    /** 触发器过滤条件 */
    protected TriggerFilter triggerFilter;

    /**
     * AbstractTriggerSynchronizer
     * 
     * @param dbaConn
     * @param srcConn
     * @param destConn
     */
    public AbstractTriggerSynchronizer(Connection dbaConn, Connection srcConn,
            Connection destConn) {
        super();
        // The connections are stored as given with no null check; getTriggersBy runs against
        // srcConn or destConn, and every statement this class executes goes to destConn.
        this.dbaConn = dbaConn;
        this.srcConn = srcConn;
        this.destConn = destConn;
    }

    /**
     * @see com.ixsarex.common.db.sync.trigger.TriggerSynchronizer#sync()
     */
    public void sync() throws Exception {
        // 生成需要执行的sql列表
        List sqlList = getExecuteSqlList();
        // 批量并执行sql列表

        String[] sqlArray = (String[]) sqlList.toArray(new String[0]);

        // Statements run in the order getExecuteSqlList returns them; when filtering leaves no
        // source triggers, the array is empty.
        DBHelper.batchExecute(destConn, sqlArray);
    }

    /**
     * @see com.ixsarex.common.db.sync.trigger.TriggerSynchronizer#compare()
     */
    public boolean compare() throws Exception {
        // Starts true, so an empty set of triggers to sync compares as equal; any missing or
        // differing trigger turns it false, but the loop keeps going so that every difference is
        // logged.
        boolean isEqual = true;
        log.debug("===========Compare trigger=============");
        Map sourceObjs = getTriggersToSync();
        Map destObjs = getDestTriggers();

        // 比较源数据库对象在目的数据库对象
        Iterator srcObjNameItr = sourceObjs.keySet().iterator();
        while (srcObjNameItr.hasNext()) {
            String objName = (String) srcObjNameItr.next();

            // A trigger absent from the destination counts as a difference and its definition is
            // not compared; triggers that exist only in the destination are never looked at, so
            // they do not affect the result.
            if (!destObjs.containsKey(objName)) {
                isEqual = false;
                log.warn("Trigger [" + objName
                        + "] is not found in dest database.");
                continue;
            }

            String srcObjDef = (String) sourceObjs.get(objName);
            String destObjDef = (String) destObjs.get(objName);

            // Only letter case is ignored, so 'CREATE TRIGGER' and 'create trigger' match, while
            // any change in spacing or line breaks counts as a difference.
            if (!srcObjDef.equalsIgnoreCase(destObjDef)) {
                isEqual = false;
                log.warn("Trigger [" + objName
                        + "] is not same in two databases.");
            }
        }

        return isEqual;
    }

    /**
     * @see com.ixsarex.common.db.sync.trigger.TriggerSynchronizer#dropDestTrigger()
     */
    public void dropDestTrigger() throws Exception {
        List sqlList = new ArrayList();

        Map srcTriggers = getTriggersToSync();
        Map destTriggers = getDestTriggers();

        StringBuffer dropSql = new StringBuffer();
        Iterator srcItr = srcTriggers.keySet().iterator();
        while (srcItr.hasNext()) {
            String triggerName = (String) srcItr.next();

            // Only names found both in the filtered source map and in the destination get a drop
            // statement; for example, with source {A,B}, a filter rejecting B and destination
            // {A,C}, only A is dropped.
            if (destTriggers.containsKey(triggerName)) {
                // The buffer is cleared before each name so that each list entry holds exactly one
                // statement.
                dropSql.setLength(0);
                dropSql.append(generateDropTriggerSqlBy(triggerName));
                sqlList.add(dropSql.toString());
            }
        }

        String[] sqlArray = (String[]) sqlList.toArray(new String[0]);

        DBHelper.batchExecute(destConn, sqlArray);
    }

    /**
     * 获取源数据库 的所有触发器内容
     * 
     * @return Map
     * @throws Exception
     */
    public Map<String, String> getSourceTriggers() throws Exception {
        return getTriggersBy(srcConn);
    }

    /**
     * 获取目标测数据库所有触发器内容
     * 
     * @return Map
     * @throws Exception
     */
    public Map<String, String> getDestTriggers() throws Exception {
        return getTriggersBy(destConn);
    }

    /**
     * 获取同步的触发器内容
     * 
     * @return Map
     * @throws Exception
     */
    public Map<String, String> getTriggersToSync() throws Exception {
        // Built fresh on every call from a new read of the source database.
        Map triggersToSyncMap = new HashMap();

        Map sourceTriggersMap = getSourceTriggers();

        Iterator keyItr = sourceTriggersMap.keySet().iterator();

        while (keyItr.hasNext()) {
            String triggerName = (String) keyItr.next();

            // 如果符合过滤条件做过滤
            if (triggerFilter != null && triggerFilter.filter(triggerName)) {
                continue;
            }

            triggersToSyncMap.put(triggerName, sourceTriggersMap
                    .get(triggerName));
        }

        return triggersToSyncMap;
    }

    /**
     * 生成一个删除触发器脚本
     * 
     * @param objName
     *            触发器名称
     * @return 脚本
     */
    protected abstract String generateDropTriggerSqlBy(String objName);

    /**
     * 从指定的库里获取所有触发器内容
     * 
     * @param conn
     *            连接
     * @return Map
     * @throws Exception
     */
    protected abstract Map<String, String> getTriggersBy(Connection conn)
            throws Exception;

    /**
     * 获取需要执行的sql列表
     * 
     * @return List 列表
     * 
     * @throws Exception
     */
    protected abstract List getExecuteSqlList() throws Exception;

    /**
     * @return the triggerFilter
     */
    public TriggerFilter getTriggerFilter() {
        return triggerFilter;
    }

    /**
     * @param triggerFilter
     *            the triggerFilter to set
     */
    public void setTriggerFilter(TriggerFilter triggerFilter) {
        this.triggerFilter = triggerFilter;
    }

}
