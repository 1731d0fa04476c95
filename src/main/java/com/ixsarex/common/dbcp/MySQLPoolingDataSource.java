package com.ixsarex.common.dbcp;

/**
 * MySQL的连接池数据源
 */
public class MySQLPoolingDataSource extends PoolingDataSource implements MySQLPoolingDataSourceMBean {

}
