/*
 * Runs a full sync or comparison of one user's schema by handing each object kind to the
 * synchronizer held in the inherited fields. Every method checks its slot for null and skips that
 * kind when the slot is unset, so a partly configured instance still works for the kinds it has.
 * syncUser and compareUser chain the single-kind methods. compileDestObject asks each code-bearing
 * synchronizer to compile its destination objects.
 */
package com.ixsarex.common.db.sync;

public class SingleDBSynchronizer extends AbstractDBSynchronizer {

    /**
     * Destination triggers are dropped before any other kind is synced and are synced again last.
     * Any exception stops the chain: if syncView throws, then functions, procedures and triggers
     * stay unsynced while the destination triggers are already dropped.
     */
    public void syncUser() throws Exception {
        // 删除目标库的Triggers
        dropDestTrigger();
        // 同步源库与目标库之间的Tables
        syncTable();
        // 同步源库与目标库之间的Views
        syncView();
        // 同步源库与目标库之间的Functions
        syncFunction();
        // 同步源库与目标库之间的Procedures
        syncProcedure();
        // 同步源库与目标库之间的Triggers
        syncTrigger();
    }
    
    /**
     * The debug lines bracket the call, so a start message with no matching ok message in the log
     * shows which kind threw.
     */
    public void syncTable() throws Exception {
        if(null != this.tableSynchronizer) {
            this.log.debug("Synchronize tables ...");
            this.tableSynchronizer.sync();
            this.log.debug("Synchronize tables ok.");
        }
    }
    
    public void syncView() throws Exception {
        if(null != this.viewSynchronizer) {
            this.log.debug("Synchronize views ...");
            this.viewSynchronizer.sync();
            this.log.debug("Synchronize views ok.");
        }
    }
    
    public void syncFunction() throws Exception {
        if(null != this.functionSynchronizer) {
            this.log.debug("Synchronize functions ...");
            this.functionSynchronizer.sync();
            this.log.debug("Synchronize functions ok.");
        }
    }
    
    public void syncProcedure() throws Exception {
        if(null != this.procedureSynchronizer) {
            this.log.debug("Synchronize procedures ...");
            this.procedureSynchronizer.sync();
            this.log.debug("Synchronize procedures ok.");
        }
    }
    
    /**
     * This calls the trigger synchronizer's own dropDestTrigger, which is separate from its sync.
     */
    public void dropDestTrigger() throws Exception {
        if(null != this.triggerSynchronizer) {
            this.log.debug("Drop triggers ...");
            this.triggerSynchronizer.dropDestTrigger();
            this.log.debug("Drop triggers ok.");
        }
    }
    
    public void syncTrigger() throws Exception {
        if(null != this.triggerSynchronizer) {
            this.log.debug("Synchronize triggers ...");
            this.triggerSynchronizer.sync();
            this.log.debug("Synchronize triggers ok.");
        }
    }

    /**
     * Compiles in a fixed order: functions, procedures, triggers, views. A null slot is skipped,
     * and an exception from one kind stops the kinds after it.
     */
    public void compileDestObject() throws Exception {
        // 编译Functions
        if(null != this.functionSynchronizer) {
            this.log.debug("Compile functions ...");
            this.functionSynchronizer.compileDestObject();
            this.log.debug("Compile functions ok.");
        }
        // 编译Procedures
        if(null != this.procedureSynchronizer) {
            this.log.debug("Compile procedures ...");
            this.procedureSynchronizer.compileDestObject();
            this.log.debug("Compile procedures ok.");
        }
        // 编译Triggers
        if(null != this.triggerSynchronizer) {
            this.log.debug("Compile triggers ...");
            this.triggerSynchronizer.compileDestObject();
            this.log.debug("Compile triggers ok.");
        }
        // 编译Views
        if(null != this.viewSynchronizer) {
            this.log.debug("Compile views ...");
            this.viewSynchronizer.compileDestObject();
            this.log.debug("Compile views ok.");
        }
    }
    
    /**
     * Each comparison is stored before the results are combined, so all five always run even when
     * tables already differ. For example, tables false and the rest true gives false, but only
     * after all five calls.
     */
    public boolean compareUser() throws Exception {
        boolean isTableEqual = compareTable();
        boolean isViewEqual = compareView();
        boolean isTriggerEqual = compareTrigger();
        boolean isFunctionEqual = compareFunction();
        boolean isProcedureEqual = compareProcedure();
        return (isTableEqual && isViewEqual && isTriggerEqual
                && isFunctionEqual && isProcedureEqual);
    }

    /**
     * A null synchronizer counts as equal, so with no slots set compareUser returns true.
     */
    public boolean compareTable() throws Exception {
        boolean isTableEqual = true;
        if(null != this.tableSynchronizer) {
            isTableEqual =  this.tableSynchronizer.compare();
        }
        return isTableEqual;
    }

    public boolean compareView() throws Exception {
        boolean isViewEqual = true;
        if(null != this.viewSynchronizer) {
            isViewEqual =  this.viewSynchronizer.compare();
        }
        return isViewEqual;
    }

    public boolean compareTrigger() throws Exception {
        boolean isTriggerEqual = true;
        if(null != this.triggerSynchronizer) {
            isTriggerEqual =  this.triggerSynchronizer.compare();
        }
        return isTriggerEqual;
    }

    public boolean compareFunction() throws Exception {
        boolean isFunctionEqual = true;
        if(null != this.functionSynchronizer) {
            isFunctionEqual =  this.functionSynchronizer.compare();
        }
        return isFunctionEqual;
    }

    public boolean compareProcedure() throws Exception {
        boolean isProcedureEqual = true;
        if(null != this.procedureSynchronizer) {
            isProcedureEqual =  this.procedureSynchronizer.compare();
        }
        return isProcedureEqual;
    }

}
