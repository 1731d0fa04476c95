/*
 * Defines the operations that read, compare and copy stored function definitions between two
 * databases, with each definition keyed by function name.
 */
package com.ixsarex.common.db.sync.function;

import java.util.Map;

public interface FunctionSynchronizer {
    /**
     * 同步Function定义
     * 
     * @throws Exception
     */
    public void sync() throws Exception;

    /**
     * 比较Function的创建定义是否一致
     * 
     * @return true:一致 false:不一致
     * @throws Exception
     */
    public boolean compare() throws Exception;

    /**
     * Recompiles functions on the destination; the MySQL implementation does nothing here.
     */
    public void compileDestObject() throws Exception;

    public Map<String, String> getSourceFunctions() throws Exception;

    public Map<String, String> getDestFunctions() throws Exception;

    /**
     * Returns the source definitions minus the names the filter rejects.
     */
    public Map<String, String> getFunctionsToSync() throws Exception;
    
    public FunctionFilter getFunctionFilter();
    
    public void setFunctionFilter(FunctionFilter functionFilter);
}
