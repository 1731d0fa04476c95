/*
 * Plain holder for the five per-kind synchronizers (table, view, trigger, function and procedure),
 * with getters and setters and no other logic. It has the same slots as AbstractDBSynchronizer but
 * does not implement DBSynchronizer, so it cannot run a sync itself; it only groups the parts.
 */
package com.ixsarex.common.db.sync;

import com.ixsarex.common.db.sync.function.FunctionSynchronizer;
import com.ixsarex.common.db.sync.procedure.ProcedureSynchronizer;
import com.ixsarex.common.db.sync.table.TableSynchronizer;
import com.ixsarex.common.db.sync.trigger.TriggerSynchronizer;
import com.ixsarex.common.db.sync.view.ViewSynchronizer;

public class DBSynchronizerCollection {

    /**
     * Every field starts null and changes only through its setter, and no method here checks for
     * null, so a getter can return null.
     */
    private TableSynchronizer tableSynchronizer;
    private ViewSynchronizer viewSynchronizer;
    private TriggerSynchronizer triggerSynchronizer;
    private FunctionSynchronizer functionSynchronizer;
    private ProcedureSynchronizer procedureSynchronizer;
    
    /**
     * Getters return the stored reference itself, so every caller shares the same synchronizer
     * instance.
     */
    public FunctionSynchronizer getFunctionSynchronizer() {
        return functionSynchronizer;
    }
    public void setFunctionSynchronizer(FunctionSynchronizer functionSynchronizer) {
        this.functionSynchronizer = functionSynchronizer;
    }
    public ProcedureSynchronizer getProcedureSynchronizer() {
        return procedureSynchronizer;
    }
    public void setProcedureSynchronizer(ProcedureSynchronizer procedureSynchronizer) {
        this.procedureSynchronizer = procedureSynchronizer;
    }
    public TableSynchronizer getTableSynchronizer() {
        return tableSynchronizer;
    }
    public void setTableSynchronizer(TableSynchronizer tableSynchronizer) {
        this.tableSynchronizer = tableSynchronizer;
    }
    public TriggerSynchronizer getTriggerSynchronizer() {
        return triggerSynchronizer;
    }
    public void setTriggerSynchronizer(TriggerSynchronizer triggerSynchronizer) {
        this.triggerSynchronizer = triggerSynchronizer;
    }
    public ViewSynchronizer getViewSynchronizer() {
        return viewSynchronizer;
    }
    public void setViewSynchronizer(ViewSynchronizer viewSynchronizer) {
        this.viewSynchronizer = viewSynchronizer;
    }

}
