/*
 * Abstract factory that builds a DBSynchronizer and each of the five per-kind synchronizers. A
 * concrete subclass chooses the implementations, and the parts match the setters that
 * DBSynchronizer declares.
 */
package com.ixsarex.common.db.sync;

import com.ixsarex.common.db.sync.function.FunctionSynchronizer;
import com.ixsarex.common.db.sync.procedure.ProcedureSynchronizer;
import com.ixsarex.common.db.sync.table.TableSynchronizer;
import com.ixsarex.common.db.sync.trigger.TriggerSynchronizer;
import com.ixsarex.common.db.sync.view.ViewSynchronizer;

public abstract class AbstractDBSynchronizerFactory {

    public abstract DBSynchronizer createDBSynchronizer();
    
    public abstract TableSynchronizer createTableSynchronizer();
    public abstract ViewSynchronizer createViewSynchronizer();
    public abstract FunctionSynchronizer createFunctionSynchronizer();
    public abstract ProcedureSynchronizer createProcedureSynchronizer();
    public abstract TriggerSynchronizer createTriggerSynchronizer();

}
