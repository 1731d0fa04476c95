/*
 * Implements TableFilter by building a FilterHelper from a definition file path in the constructor
 * and passing each table name to it.
 */
package com.ixsarex.common.db.sync.table;

import com.ixsarex.common.db.utils.FilterHelper;

/**
 * Default table filter implementation
 */
public class DefaultTableFilter implements TableFilter {

    private FilterHelper filterHelper;

    public DefaultTableFilter(String filterDefFile) {
        filterHelper = new FilterHelper(filterDefFile);
    }

    public boolean filter(String tableName) {
        if (filterHelper != null) {
            return filterHelper.filter(tableName);
        }
        return false;
    }

}
