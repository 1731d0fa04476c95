/*
 * Runs SQL text on a connection that the caller supplies, and the class never closes that
 * connection. executeUpdate closes its own statement in finally, while executeQuery leaves its
 * statement open, to be reached through the returned result set.
 */
package com.ixsarex.common.utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 在一个数据库连接上执行SQL的辅助类
 *
 */
public class FuncDBUtil {

	private Connection conn;

	public FuncDBUtil(Connection conn) {
		this.conn = conn;
	}

	public Connection getConnection() {
		return conn;
	}

	/**
	 * The statement stays open with the result set it returns.
	 */
	public ResultSet executeQuery(String sql) throws SQLException {
		return conn.createStatement().executeQuery(sql);
	}

	public int executeUpdate(String sql) throws SQLException {
		Statement stmt = conn.createStatement();
		try {
			return stmt.executeUpdate(sql);
		} finally {
			stmt.close();
		}
	}
}
