/*
 * Base for DBSynchronizer implementations that holds the five per-kind synchronizers (table, view,
 * function, procedure, trigger) as protected fields with plain getters and setters. Subclasses
 * read the fields directly and supply the sync and compare logic. Nothing here checks a slot for
 * null, so an unset slot stays null until its setter fills it.
 */
package com.ixsarex.common.db.sync;

import com.ixsarex.common.db.sync.function.FunctionSynchronizer;
import com.ixsarex.common.db.sync.procedure.ProcedureSynchronizer;
import com.ixsarex.common.db.sync.table.TableSynchronizer;
import com.ixsarex.common.db.sync.trigger.TriggerSynchronizer;
import com.ixsarex.common.db.sync.view.ViewSynchronizer;

import org.apache.log4j.Logger;

public abstract class AbstractDBSynchronizer implements DBSynchronizer {

    /**
     * The logger is keyed to this base class, so subclass messages are logged under its name, not
     * the subclass's.
     */
    protected Logger log = Logger.getLogger(AbstractDBSynchronizer.class);
    /**
     * Any of these may stay null; the sync and compare methods in SingleDBSynchronizer skip a null
     * slot.
     */
    protected TableSynchronizer tableSynchronizer;
    protected ViewSynchronizer viewSynchronizer;
    protected FunctionSynchronizer functionSynchronizer;
    protected ProcedureSynchronizer procedureSynchronizer;
    protected TriggerSynchronizer triggerSynchronizer;
    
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
