/*
 * Classifies a JDBC connection as Oracle or MySQL from the driver name in its metadata, and runs a
 * sequence of SQL strings through one Statement.
 */
package com.ixsarex.common.db.utils;

import java.sql.Connection;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class DBHelper {
	private static Logger log = Logger.getLogger(DBHelper.class);

	public static String getDBTypeBy(Connection conn) throws Exception {
		// Oracle is the fallback, so a driver name containing neither word is still reported as
		// Oracle.
		String dbType = DBConstants.DB_TYPE_ORACLE;
		String driverName = conn.getMetaData().getDriverName();
		if (driverName.toLowerCase().indexOf("oracle") >= 0) {
			dbType = DBConstants.DB_TYPE_ORACLE;
		} else if (driverName.toLowerCase().indexOf("mysql") >= 0) {
			dbType = DBConstants.DB_TYPE_MYSQL;
		}
		return dbType;
	}

	public static boolean isOracle(Connection conn) {
		String dbType = "";
		// If the metadata can't be read, dbType stays empty and the method answers false instead
		// of throwing; isMySql does the same.
		try {
			dbType = DBHelper.getDBTypeBy(conn);
		} catch (Exception ex) {

		}
		if (dbType.equals(DBConstants.DB_TYPE_ORACLE)) {
			return true;
		}
		return false;
	}

	public static boolean isMySql(Connection conn) {
		String dbType = "";
		try {
			dbType = DBHelper.getDBTypeBy(conn);
		} catch (Exception ex) {

		}
		if (dbType.equals(DBConstants.DB_TYPE_MYSQL)) {
			return true;
		}
		return false;
	}

	public static void batchExecute(Connection conn, String[] sqlArray)
			throws Exception {
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			// Statements run in array order; the first failing one is rethrown and the rest are
			// skipped, while those already run are not undone here.
			for (int i = 0; i < sqlArray.length; i++) {
				String sql = sqlArray[i];
				log.debug(sql);
				stmt.execute(sql);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (stmt != null) {
				try {
					// Errors from close are ignored so they can't replace the exception being
					// rethrown.
					stmt.close();
				} catch (Exception ee) {
				}
			}
		}
	}
}
