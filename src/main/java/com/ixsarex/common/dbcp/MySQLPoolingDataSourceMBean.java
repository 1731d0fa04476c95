/*
 * Subinterface with no members of its own; it exposes the same attributes as
 * PoolingDataSourceMBean.
 */
package com.ixsarex.common.dbcp;

public interface MySQLPoolingDataSourceMBean extends PoolingDataSourceMBean {

}
