/*
 * Contract for a synchronizer that syncs or compares a user's schema objects between a source and
 * a destination database, one object kind per method. It also has setters for the per-kind
 * synchronizers that do the work.
 */
package com.ixsarex.common.db.sync;

import com.ixsarex.common.db.sync.function.FunctionSynchronizer;
import com.ixsarex.common.db.sync.procedure.ProcedureSynchronizer;
import com.ixsarex.common.db.sync.table.TableSynchronizer;
import com.ixsarex.common.db.sync.trigger.TriggerSynchronizer;
import com.ixsarex.common.db.sync.view.ViewSynchronizer;

public interface DBSynchronizer {

    /*
     * 同步、比较函数定义
     */
    
    void syncUser() throws Exception;
    
    /**
     * Each sync method handles one kind; SingleDBSynchronizer's syncUser calls them after it drops
     * the destination triggers.
     */
    void syncTable() throws Exception;
    void syncView() throws Exception;
    void syncFunction() throws Exception;
    void syncProcedure() throws Exception;
    void syncTrigger() throws Exception;
    
    void dropDestTrigger() throws Exception;
    
    /**
     * In SingleDBSynchronizer, the one implementation shown, this recompiles destination
     * functions, procedures, triggers and views.
     */
    void compileDestObject() throws Exception;
    
    /**
     * Returns true only when every per-kind comparison returns true.
     */
    boolean compareUser() throws Exception;
    
    boolean compareTable() throws Exception;
    boolean compareView() throws Exception;
    boolean compareTrigger() throws Exception;
    boolean compareFunction() throws Exception;
    boolean compareProcedure() throws Exception;
    
    /*
     * getter、setter函数用于设置同步器
     */
    
    FunctionSynchronizer getFunctionSynchronizer();
    void setFunctionSynchronizer(FunctionSynchronizer functionSynchronizer);
    
    ProcedureSynchronizer getProcedureSynchronizer();
    void setProcedureSynchronizer(ProcedureSynchronizer procedureSynchronizer);
    
    TableSynchronizer getTableSynchronizer();
    void setTableSynchronizer(TableSynchronizer tableSynchronizer);
    
    TriggerSynchronizer getTriggerSynchronizer();
    void setTriggerSynchronizer(TriggerSynchronizer triggerSynchronizer);
    
    ViewSynchronizer getViewSynchronizer();
    void setViewSynchronizer(ViewSynchronizer viewSynchronizer);
    
}
