/*
 * Dumps tables of an Oracle or MySQL database, reached through a DataSource, into per-table SQL
 * scripts that truncate a table and re-insert its rows, plus a restore.sql that runs those
 * scripts. run() opens one shared connection, prunes old backup folders under the backup path,
 * then backup() lists the tables, skips those the filter accepts and calls exportData2File for the
 * rest, which reads columns, counts rows and writes inserts in batches of 1000 rows. Every
 * database call reuses the conn field, and getDbType caches the detected database kind, so the
 * dialect used for queries, literals and restore lines stays fixed once it is detected. Most
 * failures are printed and swallowed, so a failing table yields a missing or partial script rather
 * than stopping the run.
 */
package com.ixsarex.common.dbbackup;

import com.ixsarex.common.db.sync.table.TableDataFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.sql.DataSource;

public class TableBackUpTask implements Runnable {
	/**
	 * Rows per batch; each batch re-runs the query, positions the cursor and appends its inserts
	 * to the table's script, so the statement list holds about one batch at a time.
	 */
	private final int DEFAULT_EXPORT_RECORD_NUM = 1000;
	/**
	 * Gives 14-digit timestamps that prefix each backup folder name; because the digits run from
	 * year down to second, sorting folder names in order() also sorts them by age.
	 */
	private static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Name written into each LONG RAW assignment; unquoted Oracle identifiers ignore case, so it
	 * resolves to the Str2LONG function that createStr2LongFunc puts into the script.
	 */
	private String functionName = "str2long";
	private static final int TYPE_DB_ORACLE = 0;
	private static final int TYPE_DB_MYSQL = 1;
	/**
	 * When set, backup() skips every table for which filter returns true; null exports every
	 * table.
	 */
	private TableDataFilter tableDataFilter = null;
	private int reservedCount; // 需要保持的备份文件个数

	/**
	 * -1 means not yet known or not recognised; getDbType keeps detecting again until a driver
	 * name matches.
	 */
	private int systemDbType = -1;
	/**
	 * Single connection shared by all query methods; each opens it lazily when null, and run()
	 * closes it and resets it to null at the end.
	 */
	private Connection conn = null;

	/**
	 * Gets one restore line per table on that table's first batch, then is written to restore.sql
	 * and emptied by writeFile; tables with no rows never get a line.
	 */
	private ArrayList restoreTables = new ArrayList();// 记录所有备份的表名，为一致性恢复数据而设置
	private final String RESTORE_FILE_NAME = "restore.sql";

	private DataSource dataSource;// 数据源
	private String backupPath;// 备份的路径

	/**
	 * @param filter
	 *            当某个表经过该过滤器的filter方法返回true值，该表数据将不被导出。
	 * @param reservedCount
	 *            需要保持的备份文件个数
	 * @param dataSource
	 *            数据源
	 * @param backupPath
	 *            备份的路径
	 */
	public TableBackUpTask(TableDataFilter filter, int reservedCount, DataSource dataSource, String backupPath) {
		this.setDataSource(dataSource);
		setTableDataFilter(filter);
		setReservedCount(reservedCount);
		this.setBackupPath(backupPath);
	}

	public TableBackUpTask(int reservedCount, DataSource dataSource) {
		// No filter and a null path, so run() writes under the working directory's dbbackup folder
		// and prunes that same folder.
		this(null, reservedCount, dataSource, null);
	}

	public void setBackupPath(String filePath) {
		this.backupPath = filePath;
	}

	public String getBackupPath() {
		return this.backupPath;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setTableDataFilter(TableDataFilter filter) {
		tableDataFilter = filter;
	}

	public TableDataFilter getTableDataFilter() {
		return tableDataFilter;
	}

	public void setReservedCount(int num) {
		reservedCount = num;
	}

	public int getReservedCount() {
		return reservedCount;
	}

	/**
	 * Prunes before backing up, so the reserved count includes the folder about to be created;
	 * with reservedCount 3 and five folders present, three are removed and the new one brings the
	 * total back to three.
	 */
	public void run() {
		try {
			if (conn == null) {
				conn = getConnection();
			}
			delete(getBackupPath(), reservedCount);
			backup();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The connection is closed even when pruning or export throws, and the field is
			// cleared so the next run opens a fresh one from the DataSource.
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				conn = null;
			}
		}
	}

	/**
	 * Picks the dialect from the JDBC driver name: a name containing "oracle" gives
	 * TYPE_DB_ORACLE, "mysql" gives TYPE_DB_MYSQL, and anything else or a failure gives -1. A -1
	 * result makes the next call detect again, and getColumns and getTableNames fall back to their
	 * Oracle queries for it.
	 */
	private int getDbType() {
		if (systemDbType != -1) {
			return systemDbType;
		}
		int dbType = -1;
		try {
			if (conn == null) {
				conn = getConnection();
			}
			String driverName = conn.getMetaData().getDriverName(); // 不同数据库的驱动名是不一样的。
			if (driverName.toLowerCase().indexOf("oracle") >= 0) {
				dbType = TYPE_DB_ORACLE;
			} else if (driverName.toLowerCase().indexOf("mysql") >= 0) {
				dbType = TYPE_DB_MYSQL;
			} else {// 目前只判断了oracle,mysql,如需添加其他类型的数据库，添加相关代码
				dbType = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		systemDbType = dbType;
		return systemDbType;
	}

	/**
	 * True when any column was mapped to VARBINARY, which convertDataType uses for Oracle LONG RAW
	 * and for MySQL varbinary; the whole array is scanned even after a match.
	 */
	private boolean containsLongRaw(Column[] columns) {
		boolean result = false;
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].getType() == Types.VARBINARY) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Errors from reading columns or writing, including a table for which getColumns returns null,
	 * are printed here instead of propagating, so backup() moves on to the next table.
	 */
	public void exportData2File(String tableName, String filePath) {
		try {
			Column[] columns = getColumns(tableName);
			exportData2File(columns, tableName, filePath);// 导出导入文件
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one table's script in this order: a truncate line, then on Oracle with a LONG RAW
	 * column the Str2LONG function, then per batch of rows the inserts and a commit. Each batch is
	 * appended to tableName.sql under filePath and writeFile empties the list, so the truncate and
	 * function lines go out only with the first batch.
	 */
	private void exportData2File(Column[] columns, String tableName, String filePath) throws Exception {
		String longrawVarName = "tmpvalue";
		ArrayList sqls = new ArrayList();
		boolean end = false;
		StringBuffer sqlPrefix = new StringBuffer();// 导出文件的sql语句前部分
		boolean containsLongRaw = containsLongRaw(columns);// 是否包含LONG RAW类型字段
		String longRawColName = "";// LONG
									// RAW的字段名，默认有且只有一个LONG
									// RAW字段，且一般为最后一个字段。需要针对特殊表进行研究。
		sqls.add("truncate table " + tableName + ";");// 导入文件中，先清空表中的数据。
		// LONG RAW handling applies only on Oracle; on MySQL a VARBINARY column is exported by
		// getValue as a quoted string like other text.
		if (containsLongRaw && getDbType() == TYPE_DB_ORACLE) {
			sqls.addAll(createStr2LongFunc());// 导入文件中创建str2long函数
			longRawColName = getLongRawColName(columns);
		}
		// ////构造导出的sql的前部分
		sqlPrefix.append("insert into " + tableName + "(");
		for (int i = 0; i < columns.length; i++) {
			sqlPrefix.append(columns[i].getName() + ",");
		}
		// Drops the trailing comma; columns ID and NAME of table T give "insert into T(ID,NAME)
		// values(".
		sqlPrefix.setLength(sqlPrefix.length() - 1);
		sqlPrefix.append(") values(");
		// /////sql前部分构造结束
		StringBuffer sqlSuffix = new StringBuffer();
		String sql = buildBasicQuerySql(columns, tableName);// 构造查询sql语句
		// A count of 0, which getTotalCount also returns on error, ends here before anything is
		// written, so the table gets neither a script nor a restore line.
		int totalCount = getTotalCount(tableName);
		if (totalCount == 0)// 如果空表就不需要导出
			return;
		// Ceiling division: 2500 rows give 2500/1000 + 1 = 3 batches, while 2000 rows give exactly
		// 2.
		int exportTimes = (totalCount % DEFAULT_EXPORT_RECORD_NUM) == 0 ? (totalCount / DEFAULT_EXPORT_RECORD_NUM)
				: (totalCount / DEFAULT_EXPORT_RECORD_NUM + 1);
		Statement stmt = null;
		ResultSet rs = null;
		try {
			if (conn == null) {
				conn = getConnection();
			}
			// A scrollable result set is needed so later batches can jump ahead with absolute().
			stmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int time = 0; time < exportTimes; time++) {
				// On Oracle with LONG RAW, each batch becomes one anonymous PL/SQL block so the
				// LONG variable declared here can carry each row's converted value into its
				// insert.
				if (containsLongRaw && getDbType() == TYPE_DB_ORACLE) {// 处理LONG
																		// RAW类型字段数据导出
					// ////将该字段值赋给一个临时变量（该变量只在某一时刻保存一个字段值。然后调用函数，然后插入该字段值。）
					sqls.add("declare " + longrawVarName + " LONG;");
					sqls.add(" begin ");
				}
				// The full query runs again for every batch; with 2500 rows, batch 2 calls
				// absolute(2000), so the first next() reads row 2001 and the batch stops after row
				// 2500 when next() returns false.
				rs = stmt.executeQuery(sql);
				int absoluteRow = time * DEFAULT_EXPORT_RECORD_NUM;
				// The restore line uses the SQL*Plus "@@" form on Oracle and the MySQL client's
				// "source" command on MySQL; with an unknown type no line is added.
				if (time == 0) {
					// 首次导出时，在恢复脚本中记录该表的导入文件
					if (getDbType() == TYPE_DB_ORACLE)
						restoreTables.add("@@" + tableName + ".sql;");
					else if (getDbType() == TYPE_DB_MYSQL)
						restoreTables.add("source " + tableName + ".sql;");
					rs.beforeFirst();
				} else {
					rs.absolute(absoluteRow);
				}
				for (int i = 0; i < DEFAULT_EXPORT_RECORD_NUM; i++) {
					if (rs.next()) {
						for (int j = 0; j < columns.length; j++) {
							String value = getValue(rs, columns[j]);
							// The LONG RAW value is first assigned through the conversion function
							// and the variable name goes into the insert; getValue returns '' for
							// a null stream, so an assignment line is still written for that row.
							if (containsLongRaw && longRawColName.equalsIgnoreCase(columns[j].getName())) {// 如果是LONG
																											// RAW字段进行以下处理
								// 这里，保证有且只有一个LONG RAW字段。
								sqls.add(longrawVarName + ":= " + functionName + "(" + value + ");");// 将动态的函数数据，写入到文件。
								sqlSuffix.append(longrawVarName + ",");
							} else {
								// 除了LONG RAW的其他字段，我们就将数据值赋给它。
								sqlSuffix.append(value + "" + ",");
							}
						}
						// Replaces the last comma with the closing ");" and then empties the
						// buffer for the next row.
						sqlSuffix.setLength(sqlSuffix.length() - 1);
						sqlSuffix.append(");");
						sqls.add(sqlPrefix.toString() + sqlSuffix.toString());
						sqlSuffix.setLength(0);
						if (rs.isLast() && containsLongRaw && getDbType() == TYPE_DB_ORACLE) {
							end = true;
						}
					} else {
						break;
					}
				}
				// Every batch ends with a commit, and on Oracle with LONG RAW "end;" and "/" close
				// the block opened for it; mkdirs creates the timestamped folder the first time
				// any table writes.
				if (sqls.size() > 0) {
					sqls.add("commit;");// 每批数据后提交
					if (containsLongRaw && getDbType() == TYPE_DB_ORACLE) {
						sqls.add("end;");
						sqls.add("/");// 结束原sql语句，因为跟过程与函数有关
					}
					File file = new File(filePath);
					if (!file.exists()) {
						file.mkdirs();
					}
					writeFile(sqls, filePath + File.separator + tableName + ".sql");
				}
				// Pauses 20 ms between batches; an InterruptedException here is rethrown like any
				// other error.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the first VARBINARY column name, or "" when there is none; only that one column gets
	 * the variable treatment in exportData2File.
	 */
	private String getLongRawColName(Column[] columns) {
		String name = "";
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].getType() == Types.VARBINARY) {
				name = columns[i].getName();
				break;
			}
		}
		return name;
	}

	/**
	 * Reads the single count(*) row through its "count" alias; returns 0 if the query fails.
	 */
	private int getTotalCount(String tableName) {
		int totalCount = 0;
		String sql = "select count(*) count from " + tableName;
		ResultSet rs = null;
		Statement stmt = null;
		try {
			if (conn == null) {
				conn = getConnection();
			}
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				totalCount = rs.getInt("count");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return totalCount;
	}

	/**
	 * Lines of an Oracle CREATE OR REPLACE FUNCTION that turns a varchar2 argument into a LONG,
	 * ending with "/" so SQL*Plus executes it; a null or empty argument gives amount 0 and returns
	 * NULL.
	 */
	private ArrayList createStr2LongFunc() {
		ArrayList list = new ArrayList();
		list.add("create or replace function Str2LONG(buffer in varchar2) return LONG is");
		list.add(" v_blob LONG;");
		list.add(" amount number:=1;");
		list.add("begin");
		list.add("select decode(length(buffer),NULL,0,length(buffer)) into amount from dual;");
		list.add("if (amount=0) then");
		list.add("  return NULL;");
		list.add(" end if;");
		list.add("v_blob:=RPAD('*',amount,'*');");
		list.add("dbms_output.put_line('amount = '||amount);");
		list.add("dbms_lob.write(v_blob,amount,1,buffer);");
		list.add("return  v_blob;");
		list.add("Exception");
		list.add("when others then");
		list.add(" rollback;");
		list.add(" raise;");
		list.add("   return v_blob;");
		list.add("end Str2LONG;");
		list.add("/");
		return list;
	}

	/**
	 * Appends each string plus CRLF to the file, never overwriting, using the platform default
	 * charset, then clears the given list; if writing fails before the clear, the list keeps its
	 * contents.
	 */
	private void writeFile(ArrayList sqlList, String fileName) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName, true);
			if (sqlList != null) {
				for (int i = 0; i < sqlList.size(); i++) {
					String sql = sqlList.get(i) + "\r\n";
					out.write(sql.getBytes());
				}
				sqlList.clear();
				out.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 转义字符串字面量中的引号（MySQL中还需转义反斜杠），避免数据内容破坏导出的sql语句
	private String escapeSql(String value) {
		// On MySQL the text a\b'c becomes a\\b''c; on Oracle only the quote is doubled, giving
		// a\b''c.
		if (value == null) {
			return null;
		}
		String escaped = value;
		if (getDbType() == TYPE_DB_MYSQL) {
			escaped = escaped.replace("\\", "\\\\");
		}
		return escaped.replace("'", "''");
	}

	/**
	 * Turns one column of the current row into a SQL literal chosen by the mapped type and
	 * dialect. Null handling differs by type: dates, floats, doubles, BLOBs, CLOBs and the default
	 * branch write null, VARCHAR and CHAR write '', and a null NUMERIC becomes the text null
	 * through concatenation with a null BigDecimal.
	 */
	private String getValue(ResultSet rs, Column column) throws Exception {
		String result = "";
		switch (column.getType()) {
		// On Oracle the select already formatted the value with to_char, so to_date with the same
		// mask reads it back; MySQL gets the driver's string in quotes.
		case Types.DATE:
			result = rs.getString(column.getName());
			if (result != null) {
				if (getDbType() == TYPE_DB_MYSQL)
					result = "'" + result + "'";
				else
					result = "to_date('" + result + "','yyyy-mm-dd hh24:mi:ss')";
			} else
				result = "null";
			break;
		case Types.INTEGER:
		case Types.NUMERIC:
			result = rs.getBigDecimal(column.getName()) + "";
			break;
		// getFloat returns 0 for SQL NULL, so wasNull tells a real zero from a missing value.
		case Types.FLOAT:
			result = rs.getFloat(column.getName()) + "";
			if (rs.wasNull())
				result = "null";
			break;
		case Types.DOUBLE:
			result = rs.getDouble(column.getName()) + "";
			if (rs.wasNull())
				result = "null";
			break;
		case Types.VARCHAR:
		case Types.CHAR:
			result = rs.getString(column.getName());
			if (result != null)
				result = "'" + escapeSql(result) + "'";
			else
				result = "''";
			break;
		// Oracle gets a quoted hex string, while MySQL wraps the hex in unhex() so it is stored as
		// bytes; bytes 0x0A and 0xFF give "0aff".
		case Types.BLOB:
			if (rs.getBlob(column.getName()) != null) {
				if (getDbType() == TYPE_DB_ORACLE)
					result = "'" + oracleBlob2HexString(rs.getBlob(column.getName())) + "'";
				else
					result = "unhex('" + mysqlBlob2ASCString(rs.getBlob(column.getName())) + "')";
			} else
				result = "null";
			break;
		case Types.CLOB: // oracle中的不管是CLOB，还是VARCHAR，还是CHAR导出的sql语句一样，
			// 都是char类型。但是mysql不同。
			if (rs.getClob(column.getName()) != null) {
				result = "'" + escapeSql(clob2String(rs.getClob(column.getName()))) + "'";
			} else
				result = "null";
			break;
		// Oracle reads LONG RAW as a stream and hex-encodes it for the Str2LONG assignment built
		// in exportData2File.
		case Types.VARBINARY: // oracle
			if (getDbType() == TYPE_DB_ORACLE) {
				InputStream in = rs.getBinaryStream(column.getName());
				if (in != null) {
					result = "'" + oracleLongRaw2HexString(in) + "'";
				} else {
					result = "''";// 为这个没有内容的字段指定空内容，因为在exportData2File方法中，对该字段总是执行了拼装动态语句的操作。
				}
			} else {
				result = rs.getString(column.getName());
				result = (result == null) ? "null" : "'" + escapeSql(result) + "'";
			}
			break;
		// Type 0 from convertDataType, such as a timestamp or text column, lands here and is
		// exported as an escaped string.
		default: // 未识别的类型按字符串导出
			result = rs.getString(column.getName());
			result = (result == null) ? "null" : "'" + escapeSql(result) + "'";
			break;
		}
		return result;
	}

	/**
	 * Every column is selected, the unrecognised type 0 included; only an Oracle date is
	 * formatted.
	 */
	private String buildBasicQuerySql(Column[] columns, String tableName) {
		// The listed types and the default all append the plain column name; only DATE on Oracle
		// is wrapped in to_char and aliased back to its own name so getValue can read it by name.
		// Columns ID and CREATED of table T on Oracle give "select ID, to_char(CREATED,'yyyy-mm-dd
		// hh24:mi:ss') as CREATED from T".
		StringBuffer sql = new StringBuffer();
		sql.append("select ");
		for (int i = 0; i < columns.length; i++) {
			switch (columns[i].getType()) {
			case Types.BLOB:
			case Types.BIGINT:
			case Types.BINARY:
			case Types.CHAR:
			case Types.CLOB:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.INTEGER:
			case Types.LONGVARBINARY:
			case Types.NUMERIC:
			case Types.VARBINARY:
			case Types.VARCHAR:
				sql.append(columns[i].getName() + ",");
				break;
			case Types.DATE:
				// oracle中，将日期格式化为字符串查询
				if (getDbType() == TYPE_DB_ORACLE)
					sql.append(" to_char(" + columns[i].getName() + ",'yyyy-mm-dd hh24:mi:ss') as "
							+ columns[i].getName() + ",");
				else
					sql.append(columns[i].getName() + ",");
				break;
			default:
				sql.append(columns[i].getName() + ",");
				break;
			}
		}
		sql.setLength(sql.length() - 1);
		sql.append(" from " + tableName);
		return sql.toString();
	}

	/**
	 * 测试用函数，显示表的列信息。
	 * 
	 * @param tableName
	 *            表名
	 */
	public void showColumns(String tableName) {
		// Prints name:type pairs, where type is the java.sql.Types value produced by
		// convertDataType.
		Column[] columns = getColumns(tableName);
		for (int i = 0; i < columns.length; i++) {
			System.out.println(columns[i].getName() + ":" + columns[i].getType());
		}
	}

	/**
	 * MySQL reads the Field and Type columns of show columns; Oracle queries user_tab_columns with
	 * both the upper- and lower-case table name. Type names pass through convertDataType, and the
	 * result is null, not an empty array, when nothing is found or the query fails.
	 */
	private Column[] getColumns(String tableName) {
		Column[] columns = null;
		ArrayList list = new ArrayList();
		String sql = null;
		if (getDbType() == TYPE_DB_MYSQL) {
			sql = "show columns from " + tableName;
		} else {
			sql = "select column_name,data_type from user_tab_columns " + "where table_name='"
					+ tableName.toUpperCase() + "' or table_name='" + tableName.toLowerCase() + "'";
		}
		Statement stmt = null;
		ResultSet rs = null;
		try {
			if (conn == null) {
				conn = getConnection();
			}
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				String name = null;
				String type = null;
				if (getDbType() == TYPE_DB_MYSQL) {
					name = rs.getString("field");
					type = rs.getString("type");
				} else {
					name = rs.getString("column_name");
					type = rs.getString("data_type");
				}
				Column column = new Column(name, convertDataType(type));
				list.add(column);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		if (list != null && list.size() > 0) {
			columns = new Column[list.size()];
			columns = (Column[]) list.toArray(columns);
		}
		return columns;
	}

	/**
	 * MySQL reads the first column of show tables; Oracle takes table_name from user_tables, the
	 * tables owned by the connected user. Returns an empty array when none are found or the query
	 * fails.
	 */
	private String[] getTableNames() {
		String[] tableNames = {};
		String sql = null;
		ArrayList list = new ArrayList();
		if (getDbType() == TYPE_DB_MYSQL)
			sql = "show tables";
		else
			sql = "select * from user_tables";
		Statement stmt = null;
		ResultSet rs = null;
		try {
			if (conn == null) {
				conn = getConnection();
			}
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				if (getDbType() == TYPE_DB_MYSQL)
					list.add(rs.getString(1));
				else
					list.add(rs.getString("table_name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		if (list != null && list.size() > 0) {
			tableNames = new String[list.size()];
			tableNames = (String[]) list.toArray(tableNames);
		}
		return tableNames;
	}

	// 将数据库中的字段类型名转换为java.sql.Types中的类型值，未识别的类型为0
	private int convertDataType(String type) {
		// Substring tests run in order and the first match wins, so "varchar2" contains "char" and
		// maps to CHAR, "integer" or "bigint(20)" contain "int" and map to NUMERIC, and "datetime"
		// maps to DATE. Oracle "long raw" and MySQL "varbinary" both end up VARBINARY, while
		// "raw(16)" maps to VARCHAR; names matching nothing, such as "timestamp", stay 0.
		int returnType = 0;
		if (type.toLowerCase().trim().indexOf("number") >= 0 || type.toLowerCase().trim().indexOf("int") >= 0) {
			returnType = Types.NUMERIC;
		} else if (type.toLowerCase().trim().indexOf("date") >= 0) {
			returnType = Types.DATE;
		} else if (type.toLowerCase().trim().indexOf("float") >= 0) {
			returnType = Types.FLOAT;
		} else if (type.toLowerCase().trim().indexOf("double") >= 0) {
			returnType = Types.DOUBLE;
		} else if (type.toLowerCase().trim().indexOf("char") >= 0) {
			returnType = Types.CHAR;
		} else if (type.toLowerCase().trim().indexOf("blob") >= 0) {
			returnType = Types.BLOB;
		} else if (type.toLowerCase().trim().indexOf("integer") >= 0) {
			returnType = Types.INTEGER;
		} else if (type.toLowerCase().trim().indexOf("clob") >= 0) {
			returnType = Types.CLOB;
		} else if (type.toLowerCase().trim().indexOf("varbinary") >= 0) {
			returnType = Types.VARBINARY;// 猜测mysql中varbinary与oracle中long
											// raw相对应。
		} else if (type.toLowerCase().trim().indexOf("varchar") >= 0 || type.toLowerCase().trim().startsWith("raw")) {
			// oracle中的"raw(...)"类型如"raw(16)",与"varchar2"类型相同。
			returnType = Types.VARCHAR;
		} else if (type.toLowerCase().trim().indexOf("long raw") >= 0) {
			returnType = Types.VARBINARY;// 表示oracle中的long raw类型
		}
		return returnType;
	}

	/**
	 * Returns null when the DataSource throws, after printing the error; callers then fail on
	 * their first use of conn.
	 */
	private Connection getConnection() {
		Connection connection = null;
		try {
			connection = getDataSource().getConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connection;
	}

	/**
	 * Hex-encodes the whole BLOB as two lowercase digits per byte; & 0xFF turns a signed byte such
	 * as -1 into 255, giving "ff", and values below 16 get a leading zero, so 10 becomes "0a".
	 * Returns null if reading fails, which getValue then writes as 'null'.
	 */
	private String oracleBlob2HexString(Blob blob) {
		String result = null;
		InputStream in = null;
		StringBuffer buffer = new StringBuffer();
		try {
			in = blob.getBinaryStream();
			// 缓冲区至少为1字节，空BLOB时read才能返回-1结束循环
			byte[] bytes = new byte[Math.max(1, (int) blob.length())];
			int length = 0;
			while ((length = in.read(bytes)) != -1) {
				byte[] temp = new byte[length];
				System.arraycopy(bytes, 0, temp, 0, length);
				String tempstr = "";
				for (int i = 0; i < temp.length; i++) {
					int tempint = temp[i] & 0xFF;
					if (tempint < 0x10) {
						tempstr += "0" + Integer.toHexString(tempint);
					} else {
						tempstr += Integer.toHexString(tempint);
					}
				}
				buffer.append(tempstr);
			}
			result = buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Same encoding as oracleBlob2HexString but reads in 4 KB chunks, and returns an empty string
	 * on failure, so getValue writes unhex('').
	 */
	private String mysqlBlob2ASCString(Blob blob) {
		String result = "";
		InputStream in = null;
		StringBuffer buffer = new StringBuffer();
		try {
			in = blob.getBinaryStream();
			byte[] bytes = new byte[1024 * 4];
			int length = 0;
			while ((length = in.read(bytes)) != -1) {
				byte[] temp = new byte[length];
				System.arraycopy(bytes, 0, temp, 0, length);
				String tempstr = "";
				for (int i = 0; i < temp.length; i++) {
					int tempint = temp[i] & 0xFF;
					if (tempint < 0x10) {
						tempstr += "0" + Integer.toHexString(tempint);
					} else {
						tempstr += Integer.toHexString(tempint);
					}
				}
				buffer.append(tempstr);
			}
			result = buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Hex-encodes a LONG RAW stream in 4 KB chunks and closes the stream it was given; returns
	 * null on failure.
	 */
	private String oracleLongRaw2HexString(InputStream in) {
		String result = null;
		StringBuffer buffer = new StringBuffer();
		try {
			byte[] bytes = new byte[1024 * 4];
			int length = 0;
			while ((length = in.read(bytes)) != -1) {
				byte[] temp = new byte[length];
				System.arraycopy(bytes, 0, temp, 0, length);
				String tempstr = "";
				for (int i = 0; i < temp.length; i++) {
					int tempint = temp[i] & 0xFF;
					if (tempint < 0x10) {
						tempstr += "0" + Integer.toHexString(tempint);// rawtohex()对于一字节的16进制形式，会在其前面添加一个0;
					} else {
						tempstr += Integer.toHexString(tempint);
					}
				}
				buffer.append(tempstr);
			}
			result = buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Reads the CLOB text through a buffer sized to its length; on failure it returns null, which
	 * escapeSql passes through and getValue writes as 'null'.
	 */
	private String clob2String(Clob clob) {
		String result = null;
		Reader in = null;
		StringBuffer buffer = new StringBuffer();
		try {
			in = clob.getCharacterStream();
			// 缓冲区至少为1个字符，空CLOB时read才能返回-1结束循环
			char[] chars = new char[Math.max(1, (int) clob.length())];
			int length = 0;
			while ((length = in.read(chars)) != -1) {
				buffer.append(chars, 0, length);
			}
			result = buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * The folder is the dbbackup directory under user.dir followed by the 14 timestamp digits and
	 * "_backup_tables"; delete() prunes that same dbbackup directory when no path is set.
	 */
	private String getDefaultBackupPath() {
		String backup = System.getProperty("user.dir") + File.separator + "dbbackup" + File.separator
				+ dateTimeFormat.format(new Date(System.currentTimeMillis())) + "_" + "backup_tables";
		return backup;
	}

	/**
	 * Counts every entry in the folder, not only backup folders, and when there are at least
	 * reservedCount of them removes the alphabetically first length - reservedCount + 1; four
	 * entries with reservedCount 2 lose three. A missing folder is left alone.
	 */
	private void delete(String filePath, int reservedCount) {
		if (filePath == null) {
			// 未指定备份路径时，清理默认备份目录
			filePath = System.getProperty("user.dir") + File.separator + "dbbackup";
		}
		File file = new File(filePath);
		if (!file.exists()) {
			return;
		}
		File[] files = file.listFiles();
		if (files != null) {
			if (files.length >= reservedCount) {
				File[] orderFiles = order(files);
				for (int i = 0; i < orderFiles.length - reservedCount + 1; i++) {
					if (orderFiles[i].isDirectory()) {
						deleteDirectory(orderFiles[i].getAbsolutePath());
					} else {
						orderFiles[i].delete();
					}
				}
			}
		}
	}

	/**
	 * Depth first: files and subfolders go before the folder itself, since File.delete removes
	 * only empty directories.
	 */
	public void deleteDirectory(String srcFilePath) {
		File srcFile = new File(srcFilePath);
		File[] files = srcFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				files[i].delete();
			}
			if (files[i].isDirectory()) {
				deleteDirectory(srcFilePath + File.separator + files[i].getName());
			}
		}
		srcFile.delete();
	}

	/**
	 * 将集合中的文件按照文件名的字母顺序排序
	 */
	public File[] order(File[] files) {
		// In-place bubble sort by name ignoring case; the same array is returned, so the caller's
		// array is reordered as well.
		if (files != null) {
			for (int i = 1; i < files.length; i++) {
				for (int j = 0; j < files.length - i; j++) {
					if (files[j].getName().compareToIgnoreCase(files[j + 1].getName()) > 0) {
						File temp = files[j];
						files[j] = files[j + 1];
						files[j + 1] = temp;
					}
				}
			}
		}
		return files;
	}

	/**
	 * A configured path gets a new timestamped subfolder, while a null or blank path uses
	 * getDefaultBackupPath. Every table writes into that one folder, and restore.sql is written
	 * last, after all tables have been tried.
	 */
	private void backup() {
		String filePath = getBackupPath();
		if (filePath == null || filePath.trim().length() == 0)
			filePath = getDefaultBackupPath();
		else
			filePath = filePath + File.separator
					+ dateTimeFormat.format(new Date(System.currentTimeMillis())) + "_" + "backup_tables";
		String[] tableNames = getTableNames();
		for (int i = 0; i < tableNames.length; i++) {
			if (this.tableDataFilter != null) {
				if (!this.tableDataFilter.filter(tableNames[i])) {
					exportData2File(tableNames[i], filePath);
				}
			} else {
				exportData2File(tableNames[i], filePath);
			}
			try {
				Thread.sleep(20);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		writeFile(restoreTables, filePath + File.separator + RESTORE_FILE_NAME);
	}

	/**
	 * Name and java.sql.Types code of one column, the code coming from convertDataType.
	 */
	private class Column {
		private String name;
		private int type;

		public Column(String name, int type) {
			this.name = name;
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public int getType() {
			return type;
		}
	}
	
	/**
	 * Reads db.user and db.password from conf/db.properties relative to the working directory into
	 * a two-element array; an entry is null when its key is absent, and both stay null if the file
	 * cannot be read, since errors are ignored.
	 */
	protected String[] getDBUserInfo() {
		String[] dbUserInfo = new String[2];
		Properties dbProps = new Properties();
		FileInputStream file = null;
		try {
			file = new FileInputStream("conf" + File.separator + "db.properties");
			dbProps.load(file);
			dbUserInfo[0] = dbProps.getProperty("db.user");
			dbUserInfo[1] = dbProps.getProperty("db.password");
		} catch (Exception e) {

		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {

				}
			}
		}

		return dbUserInfo;
	}
}
