/*
 * Uses the same setup as the plain MySQL test, but after building the synchronizer it installs a
 * filter on every part: table structure, table data, view, trigger, function and procedure. Every
 * filter returns true for any name, so nothing is excluded. The test then reads the pending view,
 * trigger, function and procedure maps and asserts that each one is empty, so it passes only when
 * none of them holds an entry for the configured databases. The table maps are not checked.
 */
package com.ixsarex.common.db.sync;

import com.ixsarex.common.db.sync.function.FunctionFilter;
import com.ixsarex.common.db.sync.function.FunctionSynchronizer;
import com.ixsarex.common.db.sync.procedure.ProcedureFilter;
import com.ixsarex.common.db.sync.procedure.ProcedureSynchronizer;
import com.ixsarex.common.db.sync.table.TableDataFilter;
import com.ixsarex.common.db.sync.table.TableFilter;
import com.ixsarex.common.db.sync.table.TableSynchronizer;
import com.ixsarex.common.db.sync.trigger.TriggerFilter;
import com.ixsarex.common.db.sync.trigger.TriggerSynchronizer;
import com.ixsarex.common.db.sync.view.ViewFilter;
import com.ixsarex.common.db.sync.view.ViewSynchronizer;
import com.ixsarex.common.dbcp.DataSourceManager;
import com.ixsarex.common.dbcp.PropsDBCPConfigurator;

import java.sql.Connection;
import java.util.Map;

import junit.framework.TestCase;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * 类TestSingleMySqlDBSynchronizerWithFilter.java的实现描述：单一数据库同步带过滤器测试 功能同TestSingleDbSynchronizer，只是在各个模块加上过滤器
 * 
 */
public class TestSingleMySqlDBSynchronizerWithFilter extends TestCase {

    protected Logger log = Logger.getLogger(TestSingleMySqlDBSynchronizerWithFilter.class);

    private DBSynchronizer dbSynchronizer;

    protected void setUp() throws Exception {

        String dbType = "mysql";

        // 指定log4j配置文件位置
        PropertyConfigurator.configure("plugins/framework/log4j-config.properties");

        // 初始化数据库连接池
        DataSourceManager dataSourceManager = DataSourceManager.getInstance();
        // Gives the same MySQL pool file as the unfiltered test, so both tests run against the
        // same named sources.
        String dbcpFileName = "plugins/framework/" + dbType + "-dbcp-config.properties";
        PropsDBCPConfigurator.configure(dbcpFileName);

        Connection dbaConn = dataSourceManager.getConnection("dba_db");
        Connection srcConn = dataSourceManager.getConnection("src_db");
        Connection destConn = dataSourceManager.getConnection("dest_db");

        AbstractDBSynchronizerFactory factory =
                new SingleDBSynchronizerFactory(dbaConn, srcConn, destConn);

        // 所有synchronizer必须先准备好。
        dbSynchronizer = factory.createDBSynchronizer();

        // Filters have to be set after createDBSynchronizer because they attach to the parts it
        // created; if a part is null because the database type is unsupported, this step throws a
        // NullPointerException.
        createFilter(dbSynchronizer);

        super.setUp();
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Fetches each part from the synchronizer and replaces its filter; the method is protected, so
     * a subclass can supply different filters on the same parts.
     */
    protected void createFilter(DBSynchronizer dbSynchronizer) {

        // All five parts are read first; none of them is checked for null before use.
        TableSynchronizer tableSynchronizer = dbSynchronizer.getTableSynchronizer();
        ViewSynchronizer viewSynchronizer = dbSynchronizer.getViewSynchronizer();
        TriggerSynchronizer triggerSynchronizer = dbSynchronizer.getTriggerSynchronizer();
        FunctionSynchronizer functionSynchronizer = dbSynchronizer.getFunctionSynchronizer();
        ProcedureSynchronizer procedureSynchronizer = dbSynchronizer.getProcedureSynchronizer();

        // 表过滤器-表同步
        tableSynchronizer.setTableFilter(new TableFilter() {
            public boolean filter(String tableName) {
                return true;
            }
        });

        // 表过滤器-数据同步
        tableSynchronizer.setTableDataFilter(new TableDataFilter() {
            public boolean filter(String tableName) {
                return true;
            }
        });

        // 视图过滤器
        viewSynchronizer.setViewFilter(new ViewFilter() {
            public boolean filter(String viewName) {
                return true;
            }
        });

        // trigger过滤器
        triggerSynchronizer.setTriggerFilter(new TriggerFilter() {
            public boolean filter(String triggerName) {
                return true;
            }
        });

        // The function and procedure filters accept every name as well, so none of the six filters
        // removes anything.
        functionSynchronizer.setFunctionFilter(new FunctionFilter() {
            public boolean filter(String functionName) {
                return true;
            }
        });

        procedureSynchronizer.setProcedureFilter(new ProcedureFilter() {
            public boolean filter(String procedureName) {
                return true;
            }
        });

    }

    /**
     * 测试过滤器作用下的待同步对象
     */
    public void testSyncUser() {
        try {

            // Raw Map; only its size is used by the assertion.
            Map viewsToSync = dbSynchronizer.getViewSynchronizer().getViewsToSync();
            assertEquals("ViewsToSync error.", viewsToSync.size(), 0);

            // Each of the four object kinds is checked on its own, so the first non-empty map ends
            // the test through an AssertionFailedError.
            Map triggersToSync = dbSynchronizer.getTriggerSynchronizer().getTriggersToSync();
            assertEquals("TriggersToSync error.", triggersToSync.size(), 0);

            Map funcsToSync = dbSynchronizer.getFunctionSynchronizer().getFunctionsToSync();
            assertEquals("FunctionsToSync error.", funcsToSync.size(), 0);

            Map procsToSync = dbSynchronizer.getProcedureSynchronizer().getProceduresToSync();
            assertEquals("ProceduresToSync error.", procsToSync.size(), 0);

        } catch (Exception e) {
            e.printStackTrace();
            // Reached only for a non-assertion exception, because assertion failures are errors
            // and are not caught here.
            fail("fail to sync table");
        }
    }

}
