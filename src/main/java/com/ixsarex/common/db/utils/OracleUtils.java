/*
 * Returns the connection's user name upper-cased, the form OracleUserSource builds its schema
 * prefixes from.
 */
package com.ixsarex.common.db.utils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

public class OracleUtils {
	public static String getUserBy(Connection conn) throws Exception {
		DatabaseMetaData metaData = conn.getMetaData();
		String user = metaData.getUserName().toUpperCase();
		return user;
	}
}
