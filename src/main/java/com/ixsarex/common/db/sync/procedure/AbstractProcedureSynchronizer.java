/*
 * Holds the shared logic for copying stored procedure definitions from a source database to a
 * destination. Subclasses supply getProceduresBy, which maps each procedure name to its creation
 * text for one connection, and getExecuteSqlList, which turns the filtered source map into
 * statements. sync runs that list as one batch on the destination connection, and compare checks
 * the filtered source map against the destination map. The optional filter is applied in
 * getProceduresToSync, so sync and compare both skip the names it rejects.
 */
package com.ixsarex.common.db.sync.procedure;

import com.ixsarex.common.db.utils.DBHelper;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class AbstractProcedureSynchronizer implements ProcedureSynchronizer {

    protected Logger log = Logger.getLogger(AbstractProcedureSynchronizer.class);

    /**
     * Passed on to subclasses for catalog queries; the base class itself never reads it.
     */
    protected Connection dbaConn;

    protected Connection srcConn;

    protected Connection destConn;

    /**
     * Null by default, in which case every source procedure is kept.
     */
    protected ProcedureFilter procedureFilter;

    public AbstractProcedureSynchronizer(Connection dbaConn,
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
     * Only names in the filtered source map are checked, so a procedure that exists only in the
     * destination never makes the result false. Every mismatch is logged instead of stopping at
     * the first one.
     */
    public boolean compare() throws Exception {
        boolean isEqual = true;
        log.debug("===========Compare procedure=============");
        Map sourceObjs = getProceduresToSync();
        Map destObjs = getDestProcedures();

        Iterator srcObjNameItr = sourceObjs.keySet().iterator();
        while (srcObjNameItr.hasNext()) {
            String objName = (String) srcObjNameItr.next();
            if (!destObjs.containsKey(objName)) {
                isEqual = false;
                log.warn("Procedure [" + objName + "] is not found in dest database.");
                continue;
            }

            String srcObjDef = (String) sourceObjs.get(objName);
            String destObjDef = (String) destObjs.get(objName);
            // Case is ignored, so texts that differ only in letter case count as equal.
            if (!srcObjDef.equalsIgnoreCase(destObjDef)) {
                isEqual = false;
                log.warn("Procedure [" + objName + "] is not same in two databases.");
                continue;
            }
        }
        return isEqual;
    }

    public Map<String, String> getSourceProcedures() throws Exception {
        return getProceduresBy(this.srcConn);
    }

    public Map<String, String> getDestProcedures() throws Exception {
        return getProceduresBy(this.destConn);
    }

    public Map<String, String> getProceduresToSync() throws Exception {
        Map proceduresToSyncMap = new HashMap();
        Map sourceProceduresMap = getSourceProcedures();

        Iterator keyItr = sourceProceduresMap.keySet().iterator();
        while (keyItr.hasNext()) {
            String procedureName = (String) keyItr.next();
            if (procedureFilter != null) {
                // A true result from the filter means skip this name; false keeps it.
                if (procedureFilter.filter(procedureName)) {
                    continue;
                }
            }
            proceduresToSyncMap.put(procedureName, sourceProceduresMap.get(procedureName));
        }
        return proceduresToSyncMap;
    }

    abstract protected Map<String, String> getProceduresBy(Connection conn) throws Exception;

    abstract protected List getExecuteSqlList() throws Exception;

    public ProcedureFilter getProcedureFilter() {
        return procedureFilter;
    }

    public void setProcedureFilter(ProcedureFilter procedureFilter) {
        this.procedureFilter = procedureFilter;
    }
}
