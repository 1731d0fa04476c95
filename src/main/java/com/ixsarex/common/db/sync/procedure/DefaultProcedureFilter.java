/*
 * Adapts a FilterHelper built from a filter definition file to ProcedureFilter, answering true for
 * procedure names to skip.
 */
package com.ixsarex.common.db.sync.procedure;

import com.ixsarex.common.db.utils.FilterHelper;

public class DefaultProcedureFilter implements ProcedureFilter {

    private FilterHelper filterHelper;

    public DefaultProcedureFilter(String filterDefFile) {
        filterHelper = new FilterHelper(filterDefFile);
    }

    public boolean filter(String procedureName) {
        if (filterHelper != null) {
            return filterHelper.filter(procedureName);
        }
        return false;
    }

}
