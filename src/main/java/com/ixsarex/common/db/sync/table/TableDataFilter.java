/*
 * Callback that gives a boolean for a table name.
 */
package com.ixsarex.common.db.sync.table;

public interface TableDataFilter {
	public boolean filter(String tableName);
}
