/*
 * Returns the connection's user name up to the '@', e.g. 'app@localhost' gives 'app'; a name
 * without '@' makes substring throw.
 */
package com.ixsarex.common.db.utils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

public class MySqlUtils {
	public static String getUserBy(Connection conn) throws Exception {
		DatabaseMetaData metaData = conn.getMetaData();
		String user = metaData.getUserName();
		user = user.substring(0, user.indexOf("@"));
		return user;
	}
}
