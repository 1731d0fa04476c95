/*
 * Reads MySQL table metadata for the abstract synchronizer and formats values for its SQL text.
 * getTablesBy first lists base tables through JDBC metadata. It then fills their columns from
 * information_schema over the dba connection, and last adds each table's primary key and secondary
 * indexes, so the map it returns is complete. Table data always takes the standard sync path.
 * transferSQLValue turns strings and timestamps into quoted literals.
 */
package com.ixsarex.common.db.sync.table;

import com.ixsarex.common.db.utils.MySqlUtils;
import com.ixsarex.common.utils.FuncDateUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MySqlTableSynchronizer extends AbstractTableSynchronizer {
	
	/**
	 * All three connections go to the base class; setTableColumn reads dbaConn from there rather
	 * than the connection it is given.
	 */
	public MySqlTableSynchronizer(Connection dbaConn, Connection srcConn, Connection destConn) {
		super(dbaConn, srcConn, destConn);
	}

	/**
	 * MySQL tables are always copied with the standard method; no quick path is chosen here.
	 */
	@Override
	protected void syncOneTableData(DBTable srcTable, DBTable destTable, String srcDBUsername, String destDBUsername) throws Exception {
		syncOneTableDataStandard(srcTable, destTable, srcDBUsername, destDBUsername);
	}

	@Override
	protected Map getTablesBy(Connection conn) throws Exception {
		Map dbTableMap = new HashMap();
		ResultSet rs = null;
		DatabaseMetaData metaData = conn.getMetaData();
		try {
			// Null catalog and schema patterns put no limit on the query, so which tables return
			// depends on what the connection exposes; the TABLE type excludes views.
			rs = metaData.getTables(null, null, null, new String[] {"TABLE"});
			while (rs.next()) {
				DBTable dbTable = new DBTable();
				
				 String tableName = rs.getString("TABLE_NAME");
				 String tableType = rs.getString("TABLE_TYPE");
				 
				 // Rechecks the type reported for each row; only base tables enter the map, keyed
				 // by name with its case unchanged.
				 if (tableType.equals("TABLE")) {				 
					 dbTableMap.put(tableName, dbTable);
					 dbTable.setTableName(tableName);
				 }
			}
		}finally {
			if (rs != null) {
				rs.close();
			}
		}
		
		// 处理表的字段属性
		setTableColumn(conn, dbTableMap);
		
		// 处理表的索引和主键
		Iterator keyItr = dbTableMap.keySet().iterator();
		// Runs after the columns are set. Each table costs two more metadata queries, one for its
		// primary key and one for its indexes, both with a null schema.
		while (keyItr.hasNext()) {
			String tableName = (String) keyItr.next();
			DBTable dbTable = (DBTable) dbTableMap.get(tableName);
			
			DBPrimaryKey primaryKey = getPrimaryKeyBy(conn, null, tableName);
			dbTable.setPrimaryKey(primaryKey);
			
			Map indexMap = getIndexMapBy(conn, null, tableName);
			dbTable.setIndexMap(indexMap);
		}
		
		return dbTableMap;
	}
	
	/**
	 * Groups the per-column rows of getIndexInfo into one DBIndex per name, kept in order of first
	 * appearance by the LinkedHashMap. For example, rows (idx_a, 1, a) and (idx_a, 2, b) give
	 * IDX_A with column map {1=A, 2=B}.
	 */
	protected Map getIndexMapBy(Connection conn, String schema, String tableName) throws Exception {
		Map dbIndexMap = new LinkedHashMap();
		ResultSet rs = null;
		DatabaseMetaData metaData = conn.getMetaData();
		try {
			 rs = metaData.getIndexInfo(null, schema, tableName, false, false);
			 while (rs.next()) {
				 String indexName = rs.getString("INDEX_NAME");
				 // Rows without an index name describe no index and are skipped.
				 if (indexName == null) {
					 continue;
				 }
				 indexName = indexName.toUpperCase();
				 
				 // The name was upper-cased just above, so this match on PRIMARY ignores case; the
				 // primary key comes from getPrimaryKeyBy instead.
				 if (indexName.equals("PRIMARY")) { // 忽略主键索引
					 continue;
				 }
				 
				 if (!dbIndexMap.containsKey(indexName)) {
					 // Uniqueness is read only from the first row of an index, by comparing the
					 // NON_UNIQUE text with false; any other text counts as non-unique.
					 boolean unique = rs.getString("NON_UNIQUE").equals("false");
					 DBIndex dbIndex = new DBIndex();
					 dbIndex.setIndexName(indexName);
					 dbIndex.setUnique(unique);
					 
					 dbIndexMap.put(indexName, dbIndex);
				 }
				 
				 DBIndex dbIndex = (DBIndex) dbIndexMap.get(indexName);
				 
				 String position = rs.getString("ORDINAL_POSITION");
				 String columnName = rs.getString("COLUMN_NAME").toUpperCase();
				 
				 // Columns are keyed by their position as text, not sorted numerically here.
				 dbIndex.getColumnMap().put(position, columnName);
			 }
		}finally {
			if (rs != null) {
				rs.close();
			}
		}
		return dbIndexMap;
	}
	
	/**
	 * Always returns a DBPrimaryKey; for a table with no key it has no columns and its name is
	 * never set. Each row rewrites the same name and adds one column at its KEY_SEQ position, and
	 * column names keep the case the driver returns.
	 */
	protected DBPrimaryKey getPrimaryKeyBy(Connection conn, String schema, String tableName) throws Exception {
		DBPrimaryKey dbPrimaryKey = new DBPrimaryKey();
		ResultSet rs = null;
		DatabaseMetaData metaData = conn.getMetaData();
		try {
			rs = metaData.getPrimaryKeys(null, schema, tableName);
			 while (rs.next()) {
				 String pkName = rs.getString("PK_NAME");
				 dbPrimaryKey.setPrimaryKeyName(pkName);
				 
				 String position = rs.getString("KEY_SEQ");
				 String columnName = rs.getString("COLUMN_NAME");
				 
				 dbPrimaryKey.addColumn(position, columnName);
			 }
		}finally {
			if (rs != null) {
				rs.close();
			}
		}
		
		return dbPrimaryKey;
	}
	
	/**
	 * 获取该数据库用户的表的字段信息
	 * @param conn
	 * @param dbTableMap
	 * @throws Exception
	 */
	protected void setTableColumn(Connection conn, Map dbTableMap) throws Exception {
		Statement dbaStmt = null;
		ResultSet rs = null;
		
		try {
			// Queries information_schema through dbaConn, while the schema name is the user name
			// of the conn passed in, so the dba connection must be able to see that schema.
			dbaStmt = dbaConn.createStatement();
			String username = getDBUsernameBy(conn);
			String sql = new StringBuilder()
				.append("select * from information_schema.columns t ")
				.append(" where t.table_schema='").append(username).append("'")
				.append(" order by table_name, ordinal_position")
				.toString();
			// Rows come ordered by table, then ordinal_position, so addColumn gets each table's
			// columns in position order.
			rs = dbaStmt.executeQuery(sql);
			while (rs.next()) {
				String tableName = rs.getString("TABLE_NAME");
				String columnName = rs.getString("COLUMN_NAME");
				int columnPosition = rs.getInt("ordinal_position");
				String dataType = rs.getString("DATA_TYPE");
				String fullDataType = rs.getString("COLUMN_TYPE");
				// Nullable only when IS_NULLABLE is exactly YES.
				boolean nullable = rs.getString("IS_NULLABLE").equals("YES");
				String defaultValue = rs.getString("COLUMN_DEFAULT");
				// Only char, varchar and datetime defaults are quoted. For example, default abc on
				// varchar(10) becomes 'abc', while numeric defaults stay bare. MariaDB reports
				// them already quoted, and no default as the text NULL.
				if ("NULL".equals(defaultValue)) {
					defaultValue = null;
				}
				if (defaultValue != null && !defaultValue.startsWith("'")) {
					// Prefix match on COLUMN_TYPE: varchar(10) or datetime(6) match, while int(11)
					// or text do not, so the defaults of the latter stay bare.
					if (fullDataType.startsWith("char") || fullDataType.startsWith("varchar") 
							|| fullDataType.startsWith("datetime")) {
						defaultValue = "'" + defaultValue + "'";
					}
				}
				
				DBColumn dbColumn = new DBColumn();
				dbColumn.setColumnName(columnName);
				dbColumn.setColumnPosition(columnPosition);
				dbColumn.setDataType(dataType);
				dbColumn.setFullDataType(fullDataType);
				dbColumn.setNullable(nullable);
				dbColumn.setDefaultValue(defaultValue);
				
				DBTable dbTable = (DBTable) dbTableMap.get(tableName);
				// Columns of tables absent from the map, such as views listed in
				// information_schema, are dropped.
				if (dbTable != null) {
					dbTable.addColumn(dbColumn);
				}
			}
		}catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}finally {
			if (rs != null) {
				rs.close();
			}
			if (dbaStmt != null) {
				dbaStmt.close();
			}
		}
	}
	
	@Override
	protected String getDBUsernameBy(Connection conn) throws Exception {
		// The user name returned here also serves as the schema name in setTableColumn.
		return MySqlUtils.getUserBy(conn);
	}
	
	/**
	 * 转换插入或更新数据的 SQL 语句中字段的数据类型 
	 * @param columnValue
	 * @return
	 * @throws Exception
	 */
	@Override
	protected String transferSQLValue(Object columnValue)  throws Exception {
		String transferedValue = "''";
		
		if (columnValue instanceof Timestamp) {
			transferedValue = FuncDateUtil.timestampToString((Timestamp) columnValue);
		}else if (columnValue instanceof String) {
			 // Backslashes are doubled before quotes get their backslash; otherwise the added
			 // escape would itself be doubled. For example, a\b'c becomes 'a\\b\'c'. A timestamp
			 // is quoted as the text FuncDateUtil gives for it.
			 transferedValue = ((String) columnValue).replaceAll("\\\\", "\\\\\\\\");
			 transferedValue = transferedValue.replaceAll("'", "\\\\'");
		}
		
		return "'" + transferedValue + "'";
	}
}
