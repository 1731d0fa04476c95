/*
 * Builds a complete DBSynchronizer when the dba, source and destination connections all reach one
 * database server. The constructor stores the three connections and then checks them: none may be
 * null, and their JDBC URLs, lowercased and cut at the last slash, must be equal.
 * createDBSynchronizer fills a SingleDBSynchronizer with one table, view, trigger, function and
 * procedure synchronizer. Each part comes from a create method that chooses the Oracle or MySQL
 * variant by looking at the dba connection and passes it all three connections.
 */
package com.ixsarex.common.db.sync;

import com.ixsarex.common.db.sync.function.FunctionSynchronizer;
import com.ixsarex.common.db.sync.function.MySqlFunctionSynchronizer;
import com.ixsarex.common.db.sync.function.OracleFunctionSynchronizer;
import com.ixsarex.common.db.sync.procedure.MySqlProcedureSynchronizer;
import com.ixsarex.common.db.sync.procedure.OracleProcedureSynchronizer;
import com.ixsarex.common.db.sync.procedure.ProcedureSynchronizer;
import com.ixsarex.common.db.sync.table.MySqlTableSynchronizer;
import com.ixsarex.common.db.sync.table.OracleTableSynchronizer;
import com.ixsarex.common.db.sync.table.TableSynchronizer;
import com.ixsarex.common.db.sync.trigger.MySqlTriggerSynchronizer;
import com.ixsarex.common.db.sync.trigger.OracleTriggerSynchronizer;
import com.ixsarex.common.db.sync.trigger.TriggerSynchronizer;
import com.ixsarex.common.db.sync.view.MySqlViewSynchronizer;
import com.ixsarex.common.db.sync.view.OracleViewSynchronizer;
import com.ixsarex.common.db.sync.view.ViewSynchronizer;
import com.ixsarex.common.db.utils.DBHelper;

import java.sql.Connection;

/**
 * 类SingleDBSynchronizerFactory.java的实现描述：定义单一数据库同步工厂
 * 
 * 所有链接必须属于同一个数据库
 * 
 */
public class SingleDBSynchronizerFactory extends AbstractDBSynchronizerFactory {

    /**
     * Every create method tests this connection to choose the database type, and each synchronizer
     * receives it as its first argument; the source and destination connections are passed through
     * unchanged.
     */
    private Connection dbaConn;

    private Connection srcConn;

    private Connection destConn;

    /**
     * 构造函数-初始化数据库连接
     * 
     * @param dbaConn
     * @param srcConn
     * @param destConn
     */
    public SingleDBSynchronizerFactory(Connection dbaConn, Connection srcConn, Connection destConn)
            throws Exception {
        // The fields are set before the check runs, and checkParameter works only from its
        // parameters, so the order of these steps does not change what is validated.
        this.dbaConn = dbaConn;
        this.srcConn = srcConn;
        this.destConn = destConn;
        // 参数检查
        checkParameter(dbaConn, srcConn, destConn);
    }

    /**
     * 参数检查
     * 
     * @param dbaConn
     * @param srcConn
     * @param destConn
     * @throws Exception 参数错误
     */
    private void checkParameter(Connection dbaConn, Connection srcConn, Connection destConn)
            throws Exception {
        // Null is rejected first because the metadata of each connection is read right after this,
        // and a null there would fail with a NullPointerException.
        if (dbaConn == null || srcConn == null || destConn == null) {
            throw new Exception("Connection cannot be null.");
        }
        String dbaUrl = dbaConn.getMetaData().getURL().toLowerCase();
        String srcUrl = srcConn.getMetaData().getURL().toLowerCase();
        String destUrl = destConn.getMetaData().getURL().toLowerCase();

        dbaUrl = getUrlCheckInfo(dbaUrl);
        srcUrl = getUrlCheckInfo(srcUrl);
        destUrl = getUrlCheckInfo(destUrl);

        // 检查是否来自同一个数据库
        if (!dbaUrl.equals(srcUrl) || !dbaUrl.equals(destUrl) || !srcUrl.equals(destUrl)) {
            // Thrown when any trimmed URL differs from another one, so all three must be the same
            // string.
            throw new Exception("Connections are not in the same database.");
        }

    }

    private String getUrlCheckInfo(String url) {
        // 目前去掉数据库名称即可。
        String checkUrl = url;
        int idx = url.lastIndexOf("/");
        if (idx >= 0) {
            checkUrl = url.substring(0, idx);
        }
        return checkUrl;
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.ixsarex.common.db.sync.AbstractDBSynchronizerFactory#createDBSynchronizer()
     */
    public DBSynchronizer createDBSynchronizer() {

        // Every part is built through the public create methods, so a subclass that overrides one
        // of them changes what goes in here; a part is null when the dba connection is neither
        // Oracle nor MySQL.
        DBSynchronizer dbSynchronizer = new SingleDBSynchronizer();
        dbSynchronizer.setTableSynchronizer(createTableSynchronizer());
        dbSynchronizer.setViewSynchronizer(createViewSynchronizer());
        dbSynchronizer.setTriggerSynchronizer(createTriggerSynchronizer());
        dbSynchronizer.setFunctionSynchronizer(createFunctionSynchronizer());
        dbSynchronizer.setProcedureSynchronizer(createProcedureSynchronizer());
        return dbSynchronizer;
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.ixsarex.common.db.sync.AbstractDBSynchronizerFactory#createTableSynchronizer()
     */
    public TableSynchronizer createTableSynchronizer() {
        // Only dbaConn is tested; the URL check in the constructor is what lets it stand for src
        // and dest as well. Oracle is tested before MySQL.
        if (DBHelper.isOracle(dbaConn))
            return new OracleTableSynchronizer(dbaConn, srcConn, destConn);
        else if (DBHelper.isMySql(dbaConn))
            return new MySqlTableSynchronizer(dbaConn, srcConn, destConn);

        // Null for any other database type; createDBSynchronizer passes this null on to the setter
        // without checking it.
        return null;
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.ixsarex.common.db.sync.AbstractDBSynchronizerFactory#createViewSynchronizer()
     */
    public ViewSynchronizer createViewSynchronizer() {
        // Uses the same Oracle-then-MySQL dispatch on dbaConn as createTableSynchronizer.
        if (DBHelper.isOracle(dbaConn))
            return new OracleViewSynchronizer(dbaConn, srcConn, destConn);
        else if (DBHelper.isMySql(dbaConn))
            return new MySqlViewSynchronizer(dbaConn, srcConn, destConn);
        // Null for an unsupported type, as in every create method here.
        return null;
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.ixsarex.common.db.sync.AbstractDBSynchronizerFactory#createFunctionSynchronizer()
     */
    public FunctionSynchronizer createFunctionSynchronizer() {
        // Same dispatch; the function synchronizer receives all three connections in the order
        // dba, src, dest.
        if (DBHelper.isOracle(dbaConn))
            return new OracleFunctionSynchronizer(dbaConn, srcConn, destConn);
        else if (DBHelper.isMySql(dbaConn))
            return new MySqlFunctionSynchronizer(dbaConn, srcConn, destConn);
        return null;
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.ixsarex.common.db.sync.AbstractDBSynchronizerFactory#createProcedureSynchronizer()
     */
    public ProcedureSynchronizer createProcedureSynchronizer() {
        // Same dispatch for procedures, with null returned when neither test matches.
        if (DBHelper.isOracle(dbaConn))
            return new OracleProcedureSynchronizer(dbaConn, srcConn, destConn);
        else if (DBHelper.isMySql(dbaConn))
            return new MySqlProcedureSynchronizer(dbaConn, srcConn, destConn);
        return null;
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.ixsarex.common.db.sync.AbstractDBSynchronizerFactory#createTriggerSynchronizer()
     */
    public TriggerSynchronizer createTriggerSynchronizer() {
        // Same dispatch for triggers; createDBSynchronizer calls this one third, after tables and
        // views.
        if (DBHelper.isOracle(dbaConn))
            return new OracleTriggerSynchronizer(dbaConn, srcConn, destConn);
        else if (DBHelper.isMySql(dbaConn))
            return new MySqlTriggerSynchronizer(dbaConn, srcConn, destConn);
        return null;
    }

}
