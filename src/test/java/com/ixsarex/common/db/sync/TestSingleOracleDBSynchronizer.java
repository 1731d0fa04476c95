/*
 * Oracle counterpart of the MySQL user synchronization test. It follows the same steps, with
 * dbType set to oracle, so the pool is configured from
 * plugins/framework/oracle-dbcp-config.properties. The factory then builds the Oracle variant of
 * every part when DBHelper.isOracle accepts the dba connection. testSyncUser compares users,
 * synchronizes them, compiles destination objects, and asserts that a second comparison reports
 * them equal.
 */
package com.ixsarex.common.db.sync;

import com.ixsarex.common.dbcp.DataSourceManager;
import com.ixsarex.common.dbcp.PropsDBCPConfigurator;

import java.sql.Connection;

import junit.framework.TestCase;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * 类TestSingleOracleDBSynchronizer.java的实现描述：单一数据库同步测试
 * 
 */
public class TestSingleOracleDBSynchronizer extends TestCase {

    protected Logger log = Logger.getLogger(TestSingleOracleDBSynchronizer.class);

    private DBSynchronizer dbSynchronizer;

    /* (非 Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp() throws Exception {

        String dbType = "oracle";

        // 指定log4j配置文件位置
        PropertyConfigurator.configure("plugins/framework/log4j-config.properties");

        // 初始化数据库连接池
        DataSourceManager dataSourceManager = DataSourceManager.getInstance();
        String dbcpFileName = "plugins/framework/" + dbType + "-dbcp-config.properties";
        PropsDBCPConfigurator.configure(dbcpFileName);

        // Three named sources from the pool; they must share one server URL, or the factory
        // constructor throws and setUp fails.
        Connection dbaConn = dataSourceManager.getConnection("dba_db");
        Connection srcConn = dataSourceManager.getConnection("src_db");
        Connection destConn = dataSourceManager.getConnection("dest_db");

        AbstractDBSynchronizerFactory factory =
                new SingleDBSynchronizerFactory(dbaConn, srcConn, destConn);

        // 所有synchronizer必须先准备好。
        dbSynchronizer = factory.createDBSynchronizer();

        super.setUp();
    }

    /* (非 Javadoc)
     * @see junit.framework.TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * 测试用户同步
     */
    public void testSyncUser() {
        try {
            log.info("Compare users before synchronize ......");
            // This first comparison is for the log only; its result is not kept.
            dbSynchronizer.compareUser();
            log.info("OK.");

            log.info("Synchronize users ......");
            dbSynchronizer.syncUser();
            // Compilation runs between synchronizing and the second comparison, so that comparison
            // sees the destination after compiling.
            dbSynchronizer.compileDestObject();
            log.info("OK.");

            log.info("Compare users after synchronize ......");
            boolean isEqual = dbSynchronizer.compareUser();
            log.info("OK.");

            assertTrue("The two users are not same.", isEqual);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception fails the test after its stack trace is printed.
            fail("fail to sync table");
        }
    }

}
