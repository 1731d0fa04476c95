/*
 * Builds a DBCP BasicDataSource from validated DataSourceProperties, creating a new instance on
 * every call and copying each setting onto it.
 */
package com.ixsarex.common.dbcp;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

public class PoolingDataSourceFactory {
	private final String DB_ORACLE = "oracle";
	private final String DB_MYSQL = "mysql";

	public DataSource create(DataSourceProperties dataSourceProperties) {
		return createDataSource(dataSourceProperties);
	}

	private DataSource createDataSource(
			DataSourceProperties dataSourceProperties) {
		DataSourceProperties dsProps = dataSourceProperties;

		BasicDataSource basicDataSource = null;
		// Case-insensitive substring test on the driver class: e.g. 'com.mysql.jdbc.Driver' picks
		// MySQLPoolingDataSource, and any other driver, Oracle included, gets PoolingDataSource.
		if (dsProps.getDriverClassName().toLowerCase().indexOf(DB_MYSQL) >= 0) {
			basicDataSource = new MySQLPoolingDataSource();
		} else {
			basicDataSource = new PoolingDataSource();
		}
		basicDataSource.setDriverClassName(dsProps.getDriverClassName());
		basicDataSource.setUrl(dsProps.getURL());
		basicDataSource.setUsername(dsProps.getUsername());
		basicDataSource.setPassword(dsProps.getPassword());
		basicDataSource.setMaxActive(dsProps.getMaxActive());
		basicDataSource.setInitialSize(dsProps.getInitialSize());
		basicDataSource.setMaxIdle(dsProps.getMaxIdle());
		basicDataSource.setMinIdle(dsProps.getMinIdle());
		basicDataSource.setMaxWait(dsProps.getMaxWait());
		basicDataSource.setDefaultAutoCommit(dsProps.isDefaultAutoCommit());
		basicDataSource.setDefaultReadOnly(dsProps.isDefaultReadOnly());

		return basicDataSource;
	}

}
