/*
 * Declares operations to sync and compare, to return source and destination table maps keyed by
 * String, and to get or set a TableFilter and a TableDataFilter.
 */
package com.ixsarex.common.db.sync.table;

import java.util.Map;

public interface TableSynchronizer {
	
	public abstract void sync() throws Exception;

	public abstract boolean compare() throws Exception;

	public abstract Map<String,DBTable> getSourceTables() throws Exception;

	public abstract Map<String,DBTable> getDestTables() throws Exception;

	public abstract TableFilter getTableFilter();

	public abstract void setTableFilter(TableFilter tableFilter);

	public abstract TableDataFilter getTableDataFilter();

	public abstract void setTableDataFilter(TableDataFilter tableDataFilter);

}
