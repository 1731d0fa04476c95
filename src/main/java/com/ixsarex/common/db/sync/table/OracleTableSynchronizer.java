/*
 * Reads Oracle table metadata for the abstract synchronizer from the user_* dictionary views of
 * the given connection, and formats values as Oracle SQL literals. getTablesBy lists the user's
 * tables, then fills columns, secondary indexes and primary keys in three bulk queries. Each query
 * matches rows to tables by name and ignores names not in the map. Table data takes the quick sync
 * path unless either table has a column whose type contains long, in which case the standard path
 * is used.
 */
package com.ixsarex.common.db.sync.table;

import com.ixsarex.common.db.utils.OracleUtils;
import com.ixsarex.common.utils.FuncDateUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OracleTableSynchronizer extends AbstractTableSynchronizer {
	
	/**
	 * Unlike the MySQL version, every metadata query here runs on the connection passed in, not on
	 * dbaConn.
	 */
	public OracleTableSynchronizer(Connection dbaConn, Connection srcConn, Connection destConn) {
		super(dbaConn, srcConn, destConn);
	}
	
	@Override
	protected void syncOneTableData(DBTable srcTable, DBTable destTable, String srcDBUsername, String destDBUsername) throws Exception {
		// The quick copy is chosen only when neither table has a column whose type text contains
		// long; see isQuickSyncEnabled.
		if (isQuickSyncEnabled(srcTable, destTable)) {
			syncOneTableDataQuick(srcTable, destTable, srcDBUsername, destDBUsername);
		} else {
			syncOneTableDataStandard(srcTable, destTable, srcDBUsername, destDBUsername);
		}
		
	}
	
	@Override
	protected Map getTablesBy(Connection conn) throws Exception {
		Map dbTableMap = new HashMap();
		ResultSet rs = null;
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			// user_tables lists only tables owned by the connected user, so the map holds one
			// DBTable per owned table, keyed by its name as stored in the dictionary.
			String sql = "select * from user_tables order by table_name";
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				DBTable dbTable = new DBTable();
				String tableName = rs.getString("TABLE_NAME");
				
				dbTable.setTableName(tableName);
				dbTableMap.put(tableName, dbTable);
			}
		}finally {
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		}
		// 处理表的字段属性
		setTableColumn(conn, dbTableMap);
		
		// 处理表的索引 
		setTableIndex(conn, dbTableMap);
		
		// 处理表的主键
		setPrimaryKey(conn, dbTableMap);
		
		return dbTableMap;
	}
	
	/**
	 * 获取该数据库用户的表的字段信息
	 * @param conn
	 * @param dbTableMap
	 * @throws Exception
	 */
	protected void setTableColumn(Connection conn, Map dbTableMap) throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = conn.createStatement();			
			// Ordering by table_name, then column_id, means addColumn gets each table's columns in
			// position order.
			rs = stmt.executeQuery("select * from user_tab_columns order by table_name, column_id");
			while (rs.next()) {
				String tableName = rs.getString("TABLE_NAME");
				String columnName = rs.getString("COLUMN_NAME");
				int columnPosition = rs.getInt("COLUMN_ID");
				String dataType = rs.getString("DATA_TYPE");
				String dataLen = rs.getString("DATA_LENGTH");
				String dataPrecision = rs.getString("DATA_PRECISION");
				String dataScale = rs.getString("DATA_SCALE");
				// NULLABLE is Y or N; only Y counts as nullable.
				boolean nullable = rs.getString("NULLABLE").equals("Y");
				String defaultValue = rs.getString("DATA_DEFAULT");
				
				DBColumn dbColumn = new DBColumn();
				
				dbColumn.setColumnName(columnName);
				dbColumn.setColumnPosition(columnPosition);
				dbColumn.setDataType(dataType);
				dbColumn.setDataLen(dataLen);
				dbColumn.setDataPrecision(dataPrecision);
				dbColumn.setDataScale(dataScale);
				dbColumn.setNullable(nullable);
				if (defaultValue != null) {
					// Trimmed so whitespace or line breaks stored around the default text are
					// dropped.
					defaultValue = defaultValue.trim();
				}
				dbColumn.setDefaultValue(defaultValue);
				
				// Rebuilds a declared type from its parts. NUMBER with precision 10 and scale 2
				// gives NUMBER(10,2); scale 0 gives NUMBER(10); no precision gives plain NUMBER.
				// VARCHAR2 of length 50 gives VARCHAR2(50). Other types, such as DATE, keep just
				// the name.
				StringBuffer fullDataType = new StringBuffer();
				if (dataType.equals("NUMBER") || dataType.equals("FLOAT") || dataType.equals("DOUBLE")) {
					fullDataType.append(dataType);
					if (dataPrecision != null && !dataPrecision.equals("")) {
						fullDataType.append("(");
						fullDataType.append(dataPrecision);
						if (dataScale != null && !dataScale.equals("") && !dataScale.equals("0")) {
							fullDataType.append(",").append(dataScale);
						}
						fullDataType.append(")");
					}				
				} else if (dataType.equals("VARCHAR2") || dataType.equals("CHAR") || dataType.equals("RAW")) {
					fullDataType.append(dataType).append("(").append(dataLen).append(")");
				} else {				
					fullDataType.append(dataType);
				}
				dbColumn.setFullDataType(fullDataType.toString());
				
				DBTable dbTable = (DBTable) dbTableMap.get(tableName);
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
			if (stmt != null) {
				stmt.close();
			}
		}
	}
	
	/**
	 * 获取该数据库用户的表的索引信息
	 * @param conn
	 * @param dbTableMap
	 * @throws Exception
	 */
	protected void setTableIndex(Connection conn, Map dbTableMap) throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = conn.createStatement();			
			StringBuffer sql = new StringBuffer();
			List indexNameList = new ArrayList();
			
			// Step one collects index names minus those backing a primary key constraint, which
			// leaves primary key indexes to setPrimaryKey.
			sql.append(" select index_name from user_indexes ");
			sql.append(" minus ");
			sql.append(" select index_name from user_constraints t where t.constraint_type='P'");
			rs = stmt.executeQuery(sql.toString());
			while (rs.next()) {
				String indexName = rs.getString("INDEX_NAME");
				indexNameList.add(indexName);
			}
			
			sql.setLength(0);
			sql.append("select a.index_name, a.table_name, a.column_name, a.column_position, b.uniqueness ");
			sql.append(" from user_ind_columns a, user_indexes b ");
			// Starting with 1=2 lets every name be added as an or clause, and makes an empty name
			// list match no rows.
			sql.append(" where a.index_name=b.index_name and (1=2 ");
			for (int i=0; i<indexNameList.size(); i++) {
				sql.append(" or b.index_name='").append(indexNameList.get(i)).append("'");
			}			
			// Ordered by table, index and column_position, so each index's columns arrive in
			// order; the first row of a new index creates it with its uniqueness.
			sql.append(") order by a.table_name, a.index_name, a.column_position ");
			rs = stmt.executeQuery(sql.toString());
			while (rs.next()) {
				String tableName = rs.getString("TABLE_NAME");
				String indexName = rs.getString("INDEX_NAME");
				String columnName = rs.getString("COLUMN_NAME");
				String position = rs.getString("COLUMN_POSITION");
				String uniqueNess = rs.getString("UNIQUENESS");
				// UNIQUENESS reads UNIQUE or NONUNIQUE; only UNIQUE counts as unique.
				boolean unique = uniqueNess.equals("UNIQUE");
				
				DBTable dbTable = (DBTable) dbTableMap.get(tableName);
				if (dbTable != null) {
					Map dbIndexMap = dbTable.getIndexMap();
					if (!dbIndexMap.containsKey(indexName)) {
						DBIndex dbIndex = new DBIndex();
						dbIndex.setIndexName(indexName);
						dbIndex.setUnique(unique);
						dbIndexMap.put(indexName, dbIndex);
					}
					DBIndex dbIndex = (DBIndex) dbIndexMap.get(indexName);
					Map indexColumnMap = dbIndex.getColumnMap();
					// Position text is the key, so rows (I1, 1, A) and (I1, 2, B) leave index I1
					// with {1=A, 2=B}.
					indexColumnMap.put(position, columnName);
				}
			}
		}catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}finally {
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		}
	}
	
	/**
	 * 获取该数据库用户的表的主键信息
	 * @param conn
	 * @param dbTableMap
	 * @throws Exception
	 */
	protected void setPrimaryKey(Connection conn, Map dbTableMap) throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = conn.createStatement();			
			StringBuffer sql = new StringBuffer();
			
			// Joins index columns to primary key constraints by index name, so the key is named
			// after its backing index, not after the constraint.
			sql.append("select a.index_name, a.table_name, a.column_name, a.column_position");
			sql.append(" from user_ind_columns a, user_constraints b");
			sql.append(" where a.index_name=b.index_name ");
			sql.append(" and b.constraint_type='P' ");
			sql.append(" order by a.table_name, a.index_name, a.column_position ");
			rs = stmt.executeQuery(sql.toString());
			while (rs.next()) {
				String tableName = rs.getString("TABLE_NAME");
				String primaryKeyName = rs.getString("INDEX_NAME");
				String columnName = rs.getString("COLUMN_NAME");
				String position = rs.getString("COLUMN_POSITION");
				
				DBTable dbTable = (DBTable) dbTableMap.get(tableName);
				if (dbTable != null) {
					// The first row for a table creates its DBPrimaryKey, and later rows add
					// columns in position order. A table with no primary key gets no rows here and
					// is left unchanged.
					if (dbTable.getPrimaryKey() == null) {
						DBPrimaryKey primaryKey = new DBPrimaryKey();
						primaryKey.setPrimaryKeyName(primaryKeyName);
						dbTable.setPrimaryKey(primaryKey);
					}
					DBPrimaryKey primaryKey = dbTable.getPrimaryKey();
					primaryKey.addColumn(position, columnName);
				}
			}
		}catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}finally {
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		}
	}
	
	@Override
	protected String getDBUsernameBy(Connection conn) throws Exception {
		return OracleUtils.getUserBy(conn);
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
			// Timestamps are wrapped in to_date, so the mask yyyy-MM-dd hh24:mi:ss must match the
			// text FuncDateUtil.timestampToString returns.
			transferedValue = "to_date('" + FuncDateUtil.timestampToString((Timestamp) columnValue) + "', 'yyyy-MM-dd hh24:mi:ss')";
		}else if (columnValue instanceof String) {
			 // 单引号需转义为两个单引号
			 transferedValue = "'" + ((String) columnValue).replace("'", "''") + "'";
		}
		
		// Unlike the MySQL version, the value is returned as built, since each case adds its own
		// quotes.
		return transferedValue;
	}
	
	/**
	 * 判断两个表是否可以快速同步数据
	 * 存在 long 类型字段时不能使用快速同步数据
	 * @param srcTable
	 * @param destTable
	 * @return
	 */
	protected boolean isQuickSyncEnabled(DBTable srcTable, DBTable destTable) {
		if (!containsLongColumn(srcTable) && !containsLongColumn(destTable)) {
			return true;
		}
		return false;
	}
	
	private boolean containsLongColumn(DBTable table) {
		// A null table counts as having no long column, so it does not block the quick path.
		if (table == null) {
			return false;
		}
		
		Map columnMap = table.getColumnMap();
		Iterator itr = columnMap.values().iterator();
		while (itr.hasNext()) {
			DBColumn dbColumn = (DBColumn) itr.next();
			String columnType = dbColumn.getFullDataType();
			// Case-insensitive substring test on the full type, so both LONG and LONG RAW match.
			if (columnType.toLowerCase().indexOf("long") >= 0) {
				return true;
			}
		}
		
		return false;
	}
}
