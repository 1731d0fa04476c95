/*
 * Decides per table name by delegating to a FilterHelper built from the given definition file
 * path; returns false when no helper exists.
 */
package com.ixsarex.common.db.sync.table;

import com.ixsarex.common.db.utils.FilterHelper;

public class DefaultTableDataFilter implements TableDataFilter {

    private FilterHelper filterHelper;

    public DefaultTableDataFilter(String filterDefFile) {
        filterHelper = new FilterHelper(filterDefFile);
    }

    public boolean filter(String tableName) {
        if (filterHelper != null) {
            return filterHelper.filter(tableName);
        }
        return false;
    }

}
