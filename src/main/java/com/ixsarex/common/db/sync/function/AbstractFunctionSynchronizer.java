/*
 * Holds the shared logic for copying stored function definitions from a source database to a
 * destination. Subclasses supply getFunctionsBy, which maps each function name to its creation
 * text for one connection, and getExecuteSqlList, which turns the filtered source map into
 * statements. sync runs that list as one batch on the destination connection, and compare checks
 * the filtered source map against the destination map. The optional filter is applied in
 * getFunctionsToSync, so sync and compare both skip the names it rejects.
 */
package com.ixsarex.common.db.sync.function;

import com.ixsarex.common.db.utils.DBHelper;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class AbstractFunctionSynchronizer implements FunctionSynchronizer {

    protected Logger log = Logger.getLogger(AbstractFunctionSynchronizer.class);

    /**
     * Passed on to subclasses for catalog queries; the base class itself never reads it.
     */
    protected Connection dbaConn;

    protected Connection srcConn;

    protected Connection destConn;

    /**
     * Null by default, in which case every source function is kept.
     */
    protected FunctionFilter functionFilter;

    public AbstractFunctionSynchronizer(Connection dbaConn,
                                       Connection srcConn,
                                       Connection destConn) {
        this.dbaConn = dbaConn;
        this.srcConn = srcConn;
        this.destConn = destConn;
    }

    /**
     * Statements run in list order, so a subclass that puts a drop before each create relies on
     * that order.
     */
    public void sync() throws Exception {
        List sqlList = getExecuteSqlList();
        String[] sqlArray = (String[]) sqlList.toArray(new String[0]);
        DBHelper.batchExecute(this.destConn, sqlArray);
    }

    /**
     * Only names in the filtered source map are checked, so a function that exists only in the
     * destination never makes the result false. Every mismatch is logged instead of stopping at
     * the first one.
     */
    public boolean compare() throws Exception {
        boolean isEqual = true;
        log.debug("===========Compare function=============");
        Map sourceObjs = getFunctionsToSync();
        Map destObjs = getDestFunctions();

        Iterator srcObjNameItr = sourceObjs.keySet().iterator();
        while (srcObjNameItr.hasNext()) {
            String objName = (String) srcObjNameItr.next();
            if (!destObjs.containsKey(objName)) {
                isEqual = false;
                log.warn("Function [" + objName + "] is not found in dest database.");
                continue;
            }

            String srcObjDef = (String) sourceObjs.get(objName);
            String destObjDef = (String) destObjs.get(objName);
            // Case is ignored, so texts that differ only in letter case count as equal.
            if (!srcObjDef.equalsIgnoreCase(destObjDef)) {
                isEqual = false;
                log.warn("Function [" + objName + "] is not same in two databases.");
                continue;
            }
        }
        return isEqual;
    }

    public Map<String, String> getSourceFunctions() throws Exception {
        return getFunctionsBy(this.srcConn);
    }

    public Map<String, String> getDestFunctions() throws Exception {
        return getFunctionsBy(this.destConn);
    }

    public Map<String, String> getFunctionsToSync() throws Exception {
        Map functionsToSyncMap = new HashMap();
        Map sourceFunctionsMap = getSourceFunctions();

        Iterator keyItr = sourceFunctionsMap.keySet().iterator();
        while (keyItr.hasNext()) {
            String functionName = (String) keyItr.next();
            if (functionFilter != null) {
                // A true result from the filter means skip this name; false keeps it.
                if (functionFilter.filter(functionName)) {
                    continue;
                }
            }
            functionsToSyncMap.put(functionName, sourceFunctionsMap.get(functionName));
        }
        return functionsToSyncMap;
    }

    abstract protected Map<String, String> getFunctionsBy(Connection conn) throws Exception;

    abstract protected List getExecuteSqlList() throws Exception;

    public FunctionFilter getFunctionFilter() {
        return functionFilter;
    }

    public void setFunctionFilter(FunctionFilter functionFilter) {
        this.functionFilter = functionFilter;
    }
}
