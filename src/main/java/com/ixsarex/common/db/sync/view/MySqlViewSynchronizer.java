/*
 * Reads MySQL view definitions in two passes and turns them into drop-then-create statement pairs
 * for the abstract synchronizer. View names come from information_schema.views over the DBA
 * connection, for the schema named by MySqlUtils.getUserBy. Each definition is then fetched with
 * SHOW CREATE VIEW on the connection being read and cut down to a plain CREATE VIEW.
 * compileDestObject does nothing.
 */
package com.ixsarex.common.db.sync.view;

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

/**
 * <p>
 * Title: MySqlViewSynchronizer.java
 * </p>
 * <p>
 * Description: MySqlViewSynchronizer Mysql的视图同步
 * </p>
 * 
 */
public class MySqlViewSynchronizer extends AbstractViewSynchronizer {

    /**
     * MySqlViewSynchronizer
     * 
     * @param dbaConn
     * @param srcConn
     * @param destConn
     */
    public MySqlViewSynchronizer(Connection dbaConn, Connection srcConn,
            Connection destConn) {
        super(dbaConn, srcConn, destConn);
    }

    /**
     * @see com.ixsarex.common.db.sync.view.ViewSynchronizer#compileDestObject()
     */
    public void compileDestObject() throws Exception {
        // MySQL无需重新编译
    }

    /**
     * 从指定的库里获取所有视图内容
     * 
     * @param conn
     *            连接
     * @return Map
     * @throws Exception
     */
    @Override
    protected Map<String, String> getViewsBy(Connection conn) throws Exception {
        Map<String, String> viewDefs = new HashMap<String, String>();
        List viewNameList = new ArrayList();
        String username = MySqlUtils.getUserBy(conn);
        ResultSet rs = null;
        PreparedStatement dbaStmt = null;
        Statement stmt = null;

        try {
            stmt = conn.createStatement();
            String sql = "select * from information_schema.views  where table_schema=?";
            // The name list is queried through dbaConn, bound to the schema value
            // MySqlUtils.getUserBy gives for conn, while the definitions below are read through
            // conn itself.
            dbaStmt = dbaConn.prepareStatement(sql);
            dbaStmt.setString(1, username);

            rs = dbaStmt.executeQuery();
            while (rs.next()) {
                String viewName = rs.getString("TABLE_NAME");
                viewNameList.add(viewName);

            }

            // 获取View的定义查询
            for (int i = 0; i < viewNameList.size(); i++) {
                String viewName = (String) viewNameList.get(i);
                // The view name goes into the statement exactly as read from information_schema,
                // without quoting.
                sql = "SHOW CREATE VIEW " + viewName;
                rs = stmt.executeQuery(sql);
                if (rs.next()) {
                    String viewDef = rs.getString("Create View");
                    // 从视图名（含前面的引号）开始截取，去掉前面的定义者等部分
                    int idx = viewDef.toLowerCase().indexOf(
                            "view `" + viewName.toLowerCase() + "`") + 5;
                    viewDef = "CREATE VIEW " + viewDef.substring(idx);
                    // 加入到map中
                    viewDefs.put(viewName, viewDef);
                }
            }

        } finally {
            if (rs != null) {
                rs.close();
            }
            if (dbaStmt != null) {
                dbaStmt.close();
            }
            if (stmt != null) {
                stmt.close();
            }
        }

        return viewDefs;
    }

    /**
     * @see com.ixsarex.common.db.sync.view.AbstractViewSynchronizer#getExecuteSqlList()
     */
    @Override
    protected List getExecuteSqlList() throws Exception {

        List sqlList = new ArrayList();

        Map viewDefs = getViewsToSync();
        Iterator viewNameItr = viewDefs.keySet().iterator();
        while (viewNameItr.hasNext()) {
            String viewName = (String) viewNameItr.next();
            String viewDef = (String) viewDefs.get(viewName);
            // Each view gets a drop-if-exists immediately followed by its create, so the
            // destination view is replaced whether or not it existed; the pairs for different
            // views come in HashMap order.
            String dropSql = "drop view IF EXISTS " + viewName + ";";
            sqlList.add(dropSql);
            sqlList.add(viewDef);
        }

        return sqlList;
    }
}
