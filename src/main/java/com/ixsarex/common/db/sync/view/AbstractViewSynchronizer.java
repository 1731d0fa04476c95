/*
 * Carries the database-independent part of copying views from a source connection to a destination
 * connection, while subclasses say how views are read and which SQL a sync runs. getViewsToSync
 * reads the source through getViewsBy and drops the names the optional filter rejects. compare
 * matches that map by view name against a fresh read of the destination. sync runs the subclass
 * statement list on the destination in one DBHelper.batchExecute call. Nothing is cached, so each
 * call queries the databases again.
 */
package com.ixsarex.common.db.sync.view;

import com.ixsarex.common.db.utils.DBHelper;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>
 * Title: AbstractViewSynchronizer.java
 * </p>
 * <p>
 * Description: AbstractViewSynchronizer
 * </p>
 * 
 */
public abstract class AbstractViewSynchronizer implements ViewSynchronizer {

    protected Logger log = Logger.getLogger(AbstractViewSynchronizer.class);

    /** DB DBA连接 */
    protected Connection dbaConn;

    /** DB 原始库连接 */
    protected Connection srcConn;

    /** DB DEST库连接 */
    protected Connection destConn;

    /** 视图过滤条件 */
    protected ViewFilter viewFilter;

    /**
     * AbstractViewSynchronizer
     * 
     * @param dbaConn
     * @param srcConn
     * @param destConn
     */
    public AbstractViewSynchronizer(Connection dbaConn, Connection srcConn,
            Connection destConn) {
        super();
        // dbaConn is kept for subclasses; MySqlViewSynchronizer runs its information_schema query
        // through it rather than through the connection being read.
        this.dbaConn = dbaConn;
        this.srcConn = srcConn;
        this.destConn = destConn;
    }

    /**
     * 同步视图
     * 
     * @see com.ixsarex.common.db.sync.view.ViewSynchronizer#sync()
     */
    public void sync() throws Exception {
        // 生成需要执行的sql列表
        List sqlList = getExecuteSqlList();
        // 批量并执行sql列表
        String[] sqlArray = (String[]) sqlList.toArray(new String[0]);

        // Statements run in list order, so a subclass that must drop a view before creating it has
        // to put the drop first in getExecuteSqlList.
        DBHelper.batchExecute(destConn, sqlArray);
    }

    /**
     * 比较从开始的数据库和到数据库中的所有需要同步的视图
     * 
     * @return boolean
     * @throws Exception
     */
    public boolean compare() throws Exception {
        // Starts true, so with no views to sync the result is true; the loop never stops early, so
        // every difference is logged.
        boolean isEqual = true;
        log.debug("===========Compare view=============");
        Map sourceObjs = getViewsToSync();
        Map destObjs = getDestViews();

        // 比较源数据库对象在目的数据库对象
        Iterator srcObjNameItr = sourceObjs.keySet().iterator();
        while (srcObjNameItr.hasNext()) {
            String objName = (String) srcObjNameItr.next();

            // Views present only in the destination are never examined, so they never make the
            // result false.
            if (!destObjs.containsKey(objName)) {
                isEqual = false;
                log.warn("View [" + objName
                        + "] is not found in dest database.");
                continue;
            }

            String srcObjDef = (String) sourceObjs.get(objName);
            String destObjDef = (String) destObjs.get(objName);

            // The comparison ignores letter case but not whitespace, so a subclass must build
            // source and destination definitions the same way for equal views to match.
            if (!srcObjDef.equalsIgnoreCase(destObjDef)) {
                isEqual = false;
                log.warn("View [" + objName
                        + "] is not same in two databases.");
            }
        }

        return isEqual;
    }

    /**
     * 获取源数据库 的所有视图内容
     * 
     * @return Map
     * @throws Exception
     */
    public Map<String, String> getSourceViews() throws Exception {
        return getViewsBy(srcConn);
    }

    /**
     * 获取目标测数据库所有视图内容
     * 
     * @return Map
     * @throws Exception
     */
    public Map<String, String> getDestViews() throws Exception {
        return getViewsBy(destConn);
    }

    /**
     * 获取同步的视图内容
     * 
     * @return Map
     * @throws Exception
     */
    public Map<String, String> getViewsToSync() throws Exception {
        Map viewsToSyncMap = new HashMap();

        Map sourceViewsMap = getSourceViews();

        Iterator keyItr = sourceViewsMap.keySet().iterator();

        while (keyItr.hasNext()) {
            String viewName = (String) keyItr.next();

            // 如果符合过滤条件做过滤
            if (viewFilter != null && viewFilter.filter(viewName)) {
                continue;
            }

            viewsToSyncMap.put(viewName, sourceViewsMap.get(viewName));
        }

        return viewsToSyncMap;
    }

    /**
     * 从指定的库里获取所有视图内容
     * 
     * @param conn
     *            连接
     * @return Map<viewName,viewDef>
     * @throws Exception
     */
    protected abstract Map<String, String> getViewsBy(Connection conn)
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
     * @return the viewFilter
     */
    public ViewFilter getViewFilter() {
        return viewFilter;
    }

    /**
     * @param viewFilter
     *            the viewFilter to set
     */
    public void setViewFilter(ViewFilter viewFilter) {
        this.viewFilter = viewFilter;
    }
}
