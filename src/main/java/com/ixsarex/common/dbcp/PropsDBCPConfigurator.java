/*
 * Creates pooled data sources from a properties file and registers them in the DataSourceManager
 * singleton. Keys of the form 'dataSource<tag>.<setting>' are grouped by tag; each group is
 * validated into DataSourceProperties, built by PoolingDataSourceFactory and stored under its name
 * setting. Other keys are ignored.
 */
package com.ixsarex.common.dbcp;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * 数据源的配置器
 * 
 * 
 */
public class PropsDBCPConfigurator {

	protected static final String PREFIX = "dataSource"; // 前缀
	private static final String DOT = ".";

	private static final String EXAMPLE_FORMAT = PREFIX + "*" + DOT + "*";

	private PropsDBCPConfigurator() {
	}

	public static void configure(String filename) throws DBCPException {
		Properties properties = new Properties();
		// Failures both in opening and in loading become DBCPException; the stream is closed after
		// load either way.
		try {
			FileInputStream in = new FileInputStream(filename);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new DBCPException("Couldn't load property file " + filename);
		}
		configure(properties);
	}

	public static void configure(Properties properties) throws DBCPException {
		Map propertiesMap = new HashMap();
		Iterator allPropertyKeysIterator = properties.keySet().iterator();
		Properties dbcpProperties = null;
		while (allPropertyKeysIterator.hasNext()) {
			String key = (String) allPropertyKeysIterator.next();
			String value = properties.getProperty(key);
			if (key.startsWith(PREFIX)) {
				// Split at the first dot: 'dataSource1.url' gives tag 'dataSource1' and setting
				// 'url', and 'dataSource1.a.b' gives setting 'a.b'; a prefixed key with no dot
				// throws.
				int separatorIndex = key.indexOf(DOT);
				if (separatorIndex == -1) {
					throw new DBCPException("Property " + key
							+ " must be of the format "
							+ EXAMPLE_FORMAT);
				}
				String tag = key.substring(0, separatorIndex);
				String name = key.substring(separatorIndex + 1);
				dbcpProperties = (Properties) propertiesMap.get(tag);
				if (dbcpProperties == null) {
					dbcpProperties = new Properties();
					propertiesMap.put(tag, dbcpProperties);
				}
				dbcpProperties.put(name, value);
			}
		}

		PoolingDataSourceFactory factory = new PoolingDataSourceFactory();
		DataSourceManager nmsDataSources = DataSourceManager.getInstance();
		// Tags come in HashMap order and each pool is registered as its tag is handled, so an
		// exception for one tag leaves earlier ones registered.
		for (Iterator tags = propertiesMap.keySet().iterator(); tags.hasNext();) {
			String tag = (String) tags.next();
			dbcpProperties = (Properties) propertiesMap.get(tag);

			DataSourceProperties dsProps = new DataSourceProperties(
					dbcpProperties);
			String dataSourceName = dbcpProperties
					.getProperty(DataSourceProperties.DATA_SOURCE_NAME_PROPERTY);

			// putDataSource silently ignores a taken name, so this check turns a duplicate, within
			// the file or from an earlier configure call, into an error.
			if (nmsDataSources.exist(dataSourceName)) {
				throw new DBCPException(
						"Data souce already existed,data souce name="
								+ dataSourceName);
			}

			nmsDataSources.putDataSource(dataSourceName, factory.create(dsProps));
		}
	}
	
}
