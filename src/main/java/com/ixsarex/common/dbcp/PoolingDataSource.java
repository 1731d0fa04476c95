package com.ixsarex.common.dbcp;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * 可作为MBean管理的连接池数据源; BasicDataSource already has every member the MBean interface
 * names.
 */
public class PoolingDataSource extends BasicDataSource implements PoolingDataSourceMBean {

}
