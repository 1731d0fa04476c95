/*
 * Reads the connected user's Oracle views from user_views and rebuilds each as a CREATE OR REPLACE
 * VIEW statement. That statement serves both as compare input and as what sync runs on the
 * destination. Because the statements replace in place, no drops are generated. compileDestObject
 * asks OracleUserSource for compile statements of type VIEW on the destination and runs them in
 * one batch.
 */
package com.ixsarex.common.db.sync.view;

import com.ixsarex.common.db.utils.DBHelper;
import com.ixsarex.common.db.utils.OracleUserSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: OracleViewSynchronizer.java
 * </p>
 * <p>
 * Description: OracleViewSynchronizer Oracle视图同步
 * </p>
 * 
 */
public class OracleViewSynchronizer extends AbstractViewSynchronizer {

    /**
     * The object type passed to OracleUserSource when compile statements are built.
     */
    private String sourceType = "VIEW";

    /**
     * OracleViewSynchronizer
     * 
     * @param dbaConn
     * @param srcConn
     * @param destConn
     */
    public OracleViewSynchronizer(Connection dbaConn, Connection srcConn,
            Connection destConn) {
        super(dbaConn, srcConn, destConn);
    }

    /**
     * @see com.ixsarex.common.db.sync.view.ViewSynchronizer#compileDestObject()
     */
    public void compileDestObject() throws Exception {
        
        List sqlList = OracleUserSource.getCompileSqlList(destConn, sourceType);
        
        String[] sqlArray = (String[]) sqlList.toArray(new String[0]);
        
        DBHelper.batchExecute(destConn, sqlArray);       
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
        ResultSet rs = null;
        Statement stmt = null;

        try {
            StringBuffer sqlBuffer = new StringBuffer();
            stmt = conn.createStatement();
            // user_views lists only views owned by the connection's user, so each side is read as
            // the user that connection logs in as.
            String sql = "select * from user_views ";

            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                // 重用同一个缓冲区
                sqlBuffer.setLength(0);
                String viewName = rs.getString("VIEW_NAME");
                String viewText = rs.getString("TEXT");
                // For example, VIEW_NAME V1 and TEXT 'select a from t' give 'create or replace
                // view V1 as ', then CRLF, then 'select a from t'.
                sqlBuffer.append("create or replace view ").append(viewName);
                sqlBuffer.append(" as \r\n").append(viewText);

                // 加入到map中
                viewDefs.put(viewName, sqlBuffer.toString());
            }
        } finally {
            if (rs != null) {
                rs.close();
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
        // Definitions are used exactly as getViewsBy built them, in HashMap order.
        sqlList.addAll(viewDefs.values());

        return sqlList;
    }
}
