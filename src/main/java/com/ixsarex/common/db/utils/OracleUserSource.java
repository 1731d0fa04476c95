/*
 * Reads the current Oracle user's stored code from the data dictionary views user_source and
 * user_objects. getObjectsBy rebuilds each object of one type as a 'create or replace' script with
 * the owner's schema prefix removed, keyed by object name; getCompileSqlList turns the names from
 * getObjectListBy into 'alter <type> <name> compile' statements.
 */
package com.ixsarex.common.db.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OracleUserSource {
	public static final String SOURCE_TYPE_VIEW = "VIEW";
	public static final String SOURCE_TYPE_TRIGGER = "TRIGGER";
	public static final String SOURCE_TYPE_FUNCTION = "FUNCTION";
	public static final String SOURCE_TYPE_PROCEDURE = "PROCEDURE";

	public static Map<String, String> getObjectsBy(Connection conn, String sourceType)
			throws Exception {
		Map<String, String> objectDefs = new HashMap<String, String>();
		ResultSet rs = null;
		PreparedStatement stmt = null;
		String username = OracleUtils.getUserBy(conn);
		try {
			StringBuffer objectDef = new StringBuffer();
			String sql = "select * from user_source where type=?"
					+ " order by name, line";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, sourceType);
			rs = stmt.executeQuery();
			// Rows come sorted by name, then by line, so a change of name ends the previous
			// object's script.
			String oldName = "";
			String name = "";
			String text = "";
			while (rs.next()) {
				name = rs.getString("NAME");
				text = rs.getString("TEXT");
				if (!name.equals(oldName)) {
					// The buffer is empty only before the first row, so every later name change
					// stores the finished previous object here.
					if (objectDef.length() > 0) {
						objectDefs.put(oldName, objectDef.toString());
					}
					objectDef.setLength(0);
					objectDef.append("create or replace ");
				}
				// Blank lines are skipped. Only the first of the four prefix forms found in a line
				// is removed, every occurrence of it; e.g. for user APP, 'from "APP".T1' becomes
				// 'from T1'.
				if (text != null && text.trim().length() > 0) {
					// strip the owner schema prefix from object references
					String matchString = "\"" + username + "\".";
					String matchString2 = username + ".";
					if (text.indexOf(matchString) >= 0) {
						text = text.replace(matchString, "");
					} else if (text.indexOf(matchString.toLowerCase()) >= 0) {
						text = text.replace(matchString.toLowerCase(), "");
					} else if (text.indexOf(matchString2) >= 0) {
						text = text.replace(matchString2, "");
					} else if (text.indexOf(matchString2.toLowerCase()) >= 0) {
						text = text.replace(matchString2.toLowerCase(), "");
					}
					objectDef.append(text);
				}
				oldName = name;
			}
			// The last object has no following name change, so it is stored here under the last
			// row's name; with no rows the map stays empty.
			if (objectDef.length() > 0) {
				objectDefs.put(name, objectDef.toString());
			}
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}

		return objectDefs;
	}

	public static List getObjectListBy(Connection conn, String sourceType)
			throws Exception {
		List objectList = new ArrayList();

		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			String sql = "select object_name from user_objects where object_type=?"
					+ " order by object_name";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, sourceType);
			rs = stmt.executeQuery();
			while (rs.next()) {
				String name = rs.getString("object_name");
				objectList.add(name);
			}
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}

		return objectList;
	}
	
	public static List getCompileSqlList(Connection conn, String sourceType) throws Exception {
		List sqlList = new ArrayList();
		List destObjectList = OracleUserSource.getObjectListBy(conn, sourceType);
		StringBuffer compileSql = new StringBuffer();
		for(int i=0; i<destObjectList.size(); i++) {
			String objectName = (String)destObjectList.get(i);
			// One buffer is reused and cleared on each pass; e.g. type VIEW and object V1 give
			// 'alter VIEW V1 compile'.
			compileSql.setLength(0);
			compileSql.append("alter ").append(sourceType).append(" ");
			compileSql.append(objectName).append(" compile");
			
			sqlList.add(compileSql.toString());
		}
		
		return sqlList;
	}

}
