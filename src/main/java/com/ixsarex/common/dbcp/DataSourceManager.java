package com.ixsarex.common.dbcp;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;

/**
 * 数据源管理器
 */
public class DataSourceManager {
	/**
	 * Process-wide registry of data sources keyed by name; getInstance always returns this one
	 * instance.
	 */
	private static DataSourceManager instance = new DataSourceManager();
	private HashMap datasourcesByName = new HashMap();
	private MBeanServer mbeanServer;
	private final Logger log = Logger.getLogger(DataSourceManager.class);

	public static DataSourceManager getInstance() {
		return instance;
	}

	protected DataSourceManager() {
	}

	public void setMBeanServer(MBeanServer mbeanServer) {
		this.mbeanServer = mbeanServer;
	}

	/**
	 * 得到对应名称数据源的连接
	 * 
	 * @param dataSourceName
	 * @throws DBCPException
	 * @throws SQLException
	 */
	public Connection getConnection(String dataSourceName)
			throws DBCPException, SQLException {
		DataSource ds = getDataSource(dataSourceName);
		if (ds == null) {
			throw new DBCPException("DataSource named " + dataSourceName
					+ " not found.");
		}

		return ds.getConnection();
	}

	/**
	 * get the named datasource
	 * 
	 * @param dataSourceName
	 */
	public DataSource getDataSource(String dataSourceName) {
		return (DataSource) datasourcesByName.get(dataSourceName);
	}

	/**
	 * get all datasource name.
	 */
	public Set getDataSourceNames() {
		// Returns live views of the map, so removing through them drops entries without closing
		// them.
		return datasourcesByName.keySet();
	}

	/**
	 * get all datasource.
	 */
	public Collection getDataSources() {
		return datasourcesByName.values();
	}

	/**
	 * 判断指定名称数据源是否存在
	 * 
	 * @param dataSourceName
	 */
	public boolean exist(String dataSourceName) {
		return datasourcesByName.containsKey(dataSourceName);
	}

	/**
	 * 删除名称指定数据源
	 * 
	 * @param dataSourceName
	 * @throws SQLException
	 */
	public void removeDataSource(String dataSourceName) throws SQLException {
		// Entries are expected to be BasicDataSource, as PoolingDataSourceFactory creates them.
		// The pool is closed after it is removed.
		BasicDataSource dataSource = (BasicDataSource) datasourcesByName
				.remove(dataSourceName);
		if (dataSource != null) {
			dataSource.close();
		}
	}

	/**
	 * Add a datasource unless the name is taken, and register it with the
	 * MBean server if one is set.
	 * 
	 * @param dataSourceName
	 * @param dataSource
	 */
	public void putDataSource(String dataSourceName, DataSource dataSource) {
		// If the name already exists, the old data source is kept and the new one is neither
		// stored nor closed. Callers must check exist to detect this.
		if (exist(dataSourceName)) {
			return;
		}

		datasourcesByName.put(dataSourceName, dataSource);
		try {
			// A registration failure is only printed, and the data source stays in the map.
			// Example object name: "DataSources:name=main".
			if (mbeanServer != null) {
				mbeanServer.registerMBean(dataSource, new ObjectName(
						"DataSources:name=" + dataSourceName));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Release all datasources in the manager.
	 */
	public void destroy() {
		// A close failure is logged and the loop continues, so every source gets a close attempt
		// before the map is cleared.
		Iterator iter = datasourcesByName.keySet().iterator();
		while (iter.hasNext()) {
			String item = (String) iter.next();
			BasicDataSource ds = (BasicDataSource) datasourcesByName.get(item);
			try {
				ds.close();
			} catch (SQLException ex) {
				log.error("failed to close data source named " + item);
			}
		}

		// clear data source map
		datasourcesByName.clear();

		log.debug("DataSourceManager destroyed");
	}
}
