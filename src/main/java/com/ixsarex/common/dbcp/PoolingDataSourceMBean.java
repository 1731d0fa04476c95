/*
 * Standard MBean interface: for an implementing class named PoolingDataSource, JMX exposes each
 * getter as a read-only attribute and close as an operation once DataSourceManager registers the
 * pool with an MBean server.
 */
package com.ixsarex.common.dbcp;

import java.sql.SQLException;

public interface PoolingDataSourceMBean {
	// PoolableConnectionFactory
	/* 事务如果没有提交或回滚，是否自动提交 */
	public boolean getDefaultAutoCommit();

	/* 默认的事务只读设置 */
	public boolean getDefaultReadOnly();

	// BasicDataSource
	public String getDriverClassName();

	/* 数据库的URL */
	public String getUrl();

	/* 数据库用户名 */
	public String getUsername();

	/* 数据库用户密码 */
	public String getPassword();

	/* 从连接池中同时获取的最大连接数 */
	public int getMaxActive();

	/* 连接池中最大空闲连接数 */
	public int getMaxIdle();

	/* 连接池中最小空闲连接数 */
	public int getMinIdle();

	/* 初始化连接池大小 */
	public int getInitialSize();

	/* 最大等待时间（毫秒） */
	public long getMaxWait();

	// GenericObjectPool
	public int getNumActive();

	public int getNumIdle();

	/** 关闭所有连接 */
	public void close() throws SQLException;
}
