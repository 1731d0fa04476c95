/*
 * Defines the operations that read, compare and copy stored procedure definitions between two
 * databases, with each definition keyed by procedure name.
 */
package com.ixsarex.common.db.sync.procedure;

import java.util.Map;

public interface ProcedureSynchronizer {
    /**
     * 同步Procedure定义
     * 
     * @throws Exception
     */
    public void sync() throws Exception;

    /**
     * 比较Procedure的创建定义是否一致
     * 
     * @return true:一致 false:不一致
     * @throws Exception
     */
    public boolean compare() throws Exception;

    /**
     * Recompiles procedures on the destination; the MySQL implementation does nothing here.
     */
    public void compileDestObject() throws Exception;

    public Map<String, String> getSourceProcedures() throws Exception;

    public Map<String, String> getDestProcedures() throws Exception;

    /**
     * Returns the source definitions minus the names the filter rejects.
     */
    public Map<String, String> getProceduresToSync() throws Exception;
    
    public ProcedureFilter getProcedureFilter();
    
    public void setProcedureFilter(ProcedureFilter procedureFilter);
}
