/*
 * Implements DBAdmin using one DBA connection. The constructor picks a DBAOperator for that
 * connection's database, and the operator then resolves URLs, opens per-user connections and
 * creates or drops users. Transfer and backup both go through syncUser. It opens source and
 * destination connections, builds a synchronizer from a SingleDBSynchronizerFactory, installs any
 * custom synchronizers and then the filters, and runs the sync. Comparison and compilation build
 * the same kind of synchronizer, but from connections the caller supplies or this class opens.
 * This class does not close dbaConn, while every per-user connection it opens is closed in a
 * finally block.
 */
package com.ixsarex.common.db;

import com.ixsarex.common.db.dba.DBAOperator;
import com.ixsarex.common.db.dba.DBAOperatorFactory;
import com.ixsarex.common.db.sync.AbstractDBSynchronizerFactory;
import com.ixsarex.common.db.sync.DBFilterCollection;
import com.ixsarex.common.db.sync.DBSynchronizer;
import com.ixsarex.common.db.sync.DBSynchronizerCollection;
import com.ixsarex.common.db.sync.SingleDBSynchronizerFactory;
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
import com.ixsarex.common.utils.FuncDBUtil;

import java.sql.Connection;

public class SingleDBAdmin implements DBAdmin {

    /**
     * DBA connection; must be non-null, is passed to every synchronizer factory and backs the
     * operator; the caller closes it, as the test does in tearDown.
     */
    private Connection dbaConn;
    
    /**
     * Optional custom synchronizers; when null, updateSynchronizer leaves whatever the
     * factory-created synchronizer already holds.
     */
    private DBSynchronizerCollection dbSynchronizerCollection;
    
    /**
     * Optional filters; when null, updateFilter changes nothing.
     */
    private DBFilterCollection dbFilterCollection;
    
    /**
     * Chosen once in the constructor from the database type behind dbaConn.
     */
    private DBAOperator dbaOperator;

    /**
     * Same as the three-argument constructor with no custom synchronizers.
     */
    public SingleDBAdmin(Connection dbaConn, DBFilterCollection dbFilterCollection) throws Exception {
        this(dbaConn, null, dbFilterCollection);
    }
    
    public SingleDBAdmin(Connection dbaConn, DBSynchronizerCollection dbSynchronizerCollection,
            DBFilterCollection dbFilterCollection) throws Exception {
        this.dbaConn = dbaConn;
        // Checked before DBAOperatorFactory.create, which reads this connection to pick the
        // database type.
        if (dbaConn == null) {
            throw new Exception("DBA Connection can not be null.");
        }
        this.dbSynchronizerCollection = dbSynchronizerCollection;
        this.dbFilterCollection = dbFilterCollection;
        dbaOperator = DBAOperatorFactory.create(new FuncDBUtil(dbaConn));
    }

    /**
     * Unlike backupUser, an existing destination user is reused and synced into, and a failed sync
     * does not drop a user this call created.
     */
    public void transferUser(String srcUser, String srcPwd, String destUser, String destPwd)
            throws Exception {
        if (!dbaOperator.isUserExist(destUser)) {
            // 先创建目的用户
            dbaOperator.createUser(destUser, destPwd);
        }
        // 执行从源用户到目的用户的数据同步。
        syncUser(srcUser, srcPwd, destUser, destPwd);
    }

    public void backupUser(String srcUser, String srcPwd, String destUser, String destPwd)
            throws Exception {
        // 如果目标用户不存在，则创建它并同步它的数据结构
        if (!dbaOperator.isUserExist(destUser)) {
            // 先创建目的用户
            dbaOperator.createUser(destUser, destPwd);
            // Only in this branch was the destination user created by this call, so dropping it on
            // failure removes nothing that existed before.
            try {
                // 执行从源用户到目的用户的数据同步。
                syncUser(srcUser, srcPwd, destUser, destPwd);
            } catch (Exception ex) {
                //如果执行过程出错，首先把创建好的目标用户删除
                if (dbaOperator.isUserExist(destUser)) {
                    // Existence is checked again first because dropUser throws
                    // UserNotExistException, which would replace the original sync error.
                    dbaOperator.dropUser(destUser);
                }
                // Rethrows the sync error itself so the caller sees why the backup failed.
                throw ex;
            }
        } else {
            //目标用户已经存在，直接跳出
            throw new Exception("Can not create user ["
                    + destUser
                    + "]: user has been existed.");
        }
    }

    /**
     * Logs in as the user itself through the operator's URL; the connection is closed in finally
     * even when compilation throws.
     */
    public void compileUserObject(String user, String pwd) throws Exception {
        String url = dbaOperator.getURL(user);
        Connection destConn = dbaOperator.getConnection(url, user, pwd);
        try {
            compileUserObject(destConn);
        } finally {
            destConn.close();
        }
    }
    

    /**
     * Passes conn as both source and destination; only compileDestObject runs, and no filters or
     * custom synchronizers are applied.
     */
    public void compileUserObject(Connection conn) throws Exception {
        AbstractDBSynchronizerFactory factory = new SingleDBSynchronizerFactory(
                dbaConn, conn, conn);
        DBSynchronizer dbSynchronizer = factory.createDBSynchronizer();
        dbSynchronizer.compileDestObject();
    }

    /**
     * Applies filters but not custom synchronizers; the connections belong to the caller and stay
     * open.
     */
    public boolean compareUser(Connection srcConn, Connection destConn) throws Exception {
        AbstractDBSynchronizerFactory factory = new SingleDBSynchronizerFactory(
                dbaConn, srcConn, destConn);
        DBSynchronizer dbSynchronizer = factory.createDBSynchronizer();
        updateFilter(dbSynchronizer);
        return dbSynchronizer.compareUser();
    }
    
    public boolean compareUser(String srcUser, String srcPwd, String destUser, String destPwd)
            throws Exception {
        boolean compareResult = true;
        // Both start null so the finally block can tell which ones were opened if getURL or
        // getConnection throws partway.
        Connection srcConn = null, destConn = null;
        try {
            String srcUrl = dbaOperator.getURL(srcUser);
            srcConn = dbaOperator.getConnection(srcUrl, srcUser, srcPwd);
            String destUrl = dbaOperator.getURL(destUser);
            destConn = dbaOperator.getConnection(destUrl, destUser, destPwd);
            compareResult = compareUser(srcConn, destConn);
        } finally {
            if (srcConn != null) {
                srcConn.close();
            }
            if (destConn != null) {
                destConn.close();
            }
        }
        return compareResult;
    }
    
    /**
     * Shared body of transferUser and backupUser; it assumes the destination user already exists.
     */
    private void syncUser(String srcUser, String srcPwd, String destUser, String destPwd)
            throws Exception {
        Connection srcConn = null, destConn = null;
        try {
            String srcUrl = dbaOperator.getURL(srcUser);
            srcConn = dbaOperator.getConnection(srcUrl, srcUser, srcPwd);
            String destUrl = dbaOperator.getURL(destUser);
            destConn = dbaOperator.getConnection(destUrl, destUser, destPwd);

            AbstractDBSynchronizerFactory factory = new SingleDBSynchronizerFactory(
                    dbaConn, srcConn, destConn);
            DBSynchronizer dbSynchronizer = factory.createDBSynchronizer();
            //set the user synchronizer
            updateSynchronizer(dbSynchronizer);
            //set the user filter
            updateFilter(dbSynchronizer);
            dbSynchronizer.syncUser();
        } finally {
            if (srcConn != null) {
                srcConn.close();
            }
            if (destConn != null) {
                destConn.close();
            }
        }
    }

    /**
     * Each of the five synchronizer kinds is replaced only when the collection supplies a non-null
     * one, so a partial collection overrides just those kinds.
     */
    private void updateSynchronizer(DBSynchronizer dbSynchronizer) throws Exception {
        if (dbSynchronizerCollection == null) {
            return;
        }
        TableSynchronizer tableSynchronizer = dbSynchronizerCollection.getTableSynchronizer();
        if (tableSynchronizer != null) {
            dbSynchronizer.setTableSynchronizer(tableSynchronizer);
        }

        ViewSynchronizer viewSynchronizer = dbSynchronizerCollection.getViewSynchronizer();
        if (viewSynchronizer != null) {
            dbSynchronizer.setViewSynchronizer(viewSynchronizer);
        }

        FunctionSynchronizer functionSynchronizer = dbSynchronizerCollection
                .getFunctionSynchronizer();
        if (functionSynchronizer != null) {
            dbSynchronizer.setFunctionSynchronizer(functionSynchronizer);
        }

        ProcedureSynchronizer procedureSynchronizer = dbSynchronizerCollection
                .getProcedureSynchronizer();
        if (procedureSynchronizer != null) {
            dbSynchronizer.setProcedureSynchronizer(procedureSynchronizer);
        }

        TriggerSynchronizer triggerSynchronizer = dbSynchronizerCollection.getTriggerSynchronizer();
        if (triggerSynchronizer != null) {
            dbSynchronizer.setTriggerSynchronizer(triggerSynchronizer);
        }
    }

    /**
     * Sets six filters onto five synchronizers: the table filter and table data filter both go to
     * the table synchronizer. Setting a filter requires the matching getter to return a
     * synchronizer.
     */
    private void updateFilter(DBSynchronizer dbSynchronizer) throws Exception {
        if (dbFilterCollection == null) {
            return;
        }
        TableFilter tableFilter = dbFilterCollection.getTableFilter();
        if (tableFilter != null) {
            dbSynchronizer.getTableSynchronizer().setTableFilter(tableFilter);
        }

        TableDataFilter tableDataFilter = dbFilterCollection.getTableDataFilter();
        if (tableDataFilter != null) {
            dbSynchronizer.getTableSynchronizer().setTableDataFilter(tableDataFilter);
        }

        ViewFilter viewFilter = dbFilterCollection.getViewFilter();
        if (viewFilter != null) {
            dbSynchronizer.getViewSynchronizer().setViewFilter(viewFilter);
        }

        TriggerFilter triggerFilter = dbFilterCollection.getTriggerFilter();
        if (triggerFilter != null) {
            dbSynchronizer.getTriggerSynchronizer().setTriggerFilter(triggerFilter);
        }

        FunctionFilter functionFilter = dbFilterCollection.getFunctionFilter();
        if (functionFilter != null) {
            dbSynchronizer.getFunctionSynchronizer().setFunctionFilter(functionFilter);
        }
        ProcedureFilter procedureFilter = dbFilterCollection.getProcedureFilter();
        if (procedureFilter != null) {
            dbSynchronizer.getProcedureSynchronizer().setProcedureFilter(procedureFilter);
        }
    }


}
