/*
 * Database type keys that DBHelper.getDBTypeBy returns after matching the JDBC driver name.
 */
package com.ixsarex.common.db.utils;

public class DBConstants {
	public static final String DB_TYPE_ORACLE = "oracle";
	public static final String DB_TYPE_MYSQL = "mysql";
}
