package com.ixsarex.common.dbcp;

import java.sql.Connection;

import org.apache.commons.dbcp.DelegatingConnection;

/**
 * MySQL连接, hands every call to the wrapped connection.
 */
public class MySQLConnection extends DelegatingConnection {

	public MySQLConnection(Connection conn) {
		super(conn);
	}
}
