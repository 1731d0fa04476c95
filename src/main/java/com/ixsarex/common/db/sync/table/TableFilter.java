/*
 * Callback that also gives a boolean for a table name.
 */
package com.ixsarex.common.db.sync.table;

public interface TableFilter {
	public boolean filter(String tableName);
}
