/*
 * Turns the properties of one data source, keyed by plain setting names, into typed pool settings,
 * validating them in the constructor. name, driverClassName, url, username, password and maxActive
 * are required; the other keys are optional and keep the field defaults when absent. A missing
 * required key or a value that doesn't parse raises DBCPException, so a constructed object always
 * has its required fields set.
 */
package com.ixsarex.common.dbcp;

import java.util.Properties;

/**
 * 数据源的属性
 * 
 */
public class DataSourceProperties {

	/**
	 * Setting keys as they appear after the 'dataSourceX.' part that PropsDBCPConfigurator strips;
	 * lookups are case-sensitive.
	 */
	public static final String DATA_SOURCE_NAME_PROPERTY = "name";
	public static final String DRIVER_CLASS_PROPERTY = "driverClassName"; // 驱动类名称
	public static final String DRIVER_URL_PROPERTY = "url"; // 数据库的URL
	public static final String USERNAME_PROPERTY = "username"; // 数据库用户名
	public static final String PASSWORD_PROPERTY = "password"; // 数据库用户密码
	public static final String MAX_ACTIVE_PROPERTY = "maxActive"; // 数据库最大active连接数
	public static final String MAX_IDLE_PROPERTY = "maxIdle"; // 数据库最大空闲数
	public static final String INITIAL_SIZE_PROPERTY = "initialSize"; // 初始化连接池大小
	public static final String MIN_IDLE_PROPERTY = "minIdle"; // 数据库最小空闲连接数
	public static final String MAX_WAIT_PROPERTY = "maxWait"; // 最大等待时间

	public static final String DEFAULT_AUTO_COMMIT_PROPERTY = "defaultAutoCommit";
	public static final String DEFAULT_READ_ONLY_PROPERTY = "defaultReadOnly";

	private String dataSourceName; // 数据源名称
	private String driverClassName; // 驱动类名称
	private String url; // 数据库的URL
	private String username; // 数据库用户名
	private String password; // 数据库用户密码
	/**
	 * The default 8 never survives, since init requires maxActive; the remaining defaults apply
	 * whenever their key is absent.
	 */
	private int maxActive = 8; // 数据库最大active连接数
	private int maxIdle = 8; // 数据库最大空闲连接数
	private int initialSize = 0;// 初始化连接池大小
	private int minIdle = 0; // 数据库最小空闲连接数
	private long maxWait = -1; // 最大等待时间
	private boolean defaultAutoCommit = true;
	private boolean defaultReadOnly = false;

	/**
	 * init runs here, so an invalid set of properties never yields an object.
	 */
	public DataSourceProperties(Properties props) throws DBCPException {
		init(props);
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getURL() {
		return url;
	}

	public String getDriverClassName() {
		return driverClassName;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public int getMaxActive() {
		return maxActive;
	}

	public int getMaxIdle() {
		return maxIdle;
	}

	public int getMinIdle() {
		return minIdle;
	}

	public long getMaxWait() {
		return maxWait;
	}

	public int getInitialSize() {
		return initialSize;
	}

	public boolean isDefaultAutoCommit() {
		return defaultAutoCommit;
	}

	public boolean isDefaultReadOnly() {
		return defaultReadOnly;
	}

	private void init(Properties dsProps) throws DBCPException {
		dataSourceName = dsProps.getProperty(DATA_SOURCE_NAME_PROPERTY);
		// Required keys are checked one at a time, so only the first missing one is reported.
		if (dataSourceName == null) {
			throw new DBCPException("You must define the name.");
		}
		driverClassName = dsProps.getProperty(DRIVER_CLASS_PROPERTY);
		if (driverClassName == null) {
			throw new DBCPException("You must define the driverClassName.");
		}
		url = dsProps.getProperty(DRIVER_URL_PROPERTY);
		if (url == null) {
			throw new DBCPException("You must define the url.");
		}
		username = dsProps.getProperty(USERNAME_PROPERTY);
		if (username == null) {
			throw new DBCPException("You must define the username.");
		}

		password = dsProps.getProperty(PASSWORD_PROPERTY);
		if (password == null) {
			throw new DBCPException("You must define the password.");
		}

		// The missing-key DBCPException is not a NumberFormatException, so it passes through this
		// catch unchanged; a value such as '8.0' or ' 8' fails parseInt and is rewrapped.
		try {
			String maxActive = dsProps.getProperty(MAX_ACTIVE_PROPERTY);
			if (maxActive == null) {
				throw new DBCPException("You must define the maxActive.");
			}
			// Numbers are not range-checked here, so zero or negative values go straight to the
			// pool.
			this.maxActive = Integer.parseInt(maxActive);
		} catch (NumberFormatException ex) {
			throw new DBCPException("Value of property " + MAX_ACTIVE_PROPERTY
					+ "must be an integer.");
		}

		try {
			String maxIdle = dsProps.getProperty(MAX_IDLE_PROPERTY);
			// Optional numeric keys: absent keeps the default, present must parse or init fails.
			if (maxIdle != null) {
				this.maxIdle = Integer.parseInt(maxIdle);
			}
		} catch (NumberFormatException ex) {
			throw new DBCPException("Value of property " + MAX_IDLE_PROPERTY
					+ "must be an integer.");
		}

		try {
			String initialSize = dsProps.getProperty(INITIAL_SIZE_PROPERTY);
			if (initialSize != null) {
				this.initialSize = Integer.parseInt(initialSize);
			}
		} catch (NumberFormatException ex) {
			throw new DBCPException("Value of property "
					+ INITIAL_SIZE_PROPERTY + "must be an integer.");
		}

		try {
			String minIdle = dsProps.getProperty(MIN_IDLE_PROPERTY);
			if (minIdle != null) {
				this.minIdle = Integer.parseInt(minIdle);
			}
		} catch (NumberFormatException ex) {
			throw new DBCPException("Value of property " + MIN_IDLE_PROPERTY
					+ "must be an integer.");
		}

		try {
			String maxWait = dsProps.getProperty(MAX_WAIT_PROPERTY);
			if (maxWait != null) {
				// maxWait is parsed as a long, so values beyond the int range are accepted.
				this.maxWait = Long.parseLong(maxWait);
			}
		} catch (NumberFormatException ex) {
			throw new DBCPException("Value of property " + MAX_WAIT_PROPERTY
					+ "must be an integer.");
		}

		String defaultAutoCommit = dsProps
				.getProperty(DEFAULT_AUTO_COMMIT_PROPERTY);
		if (defaultAutoCommit != null) {
			// Exact, case-sensitive match: 'TRUE' or 'yes' raises DBCPException rather than
			// counting as false; defaultReadOnly below follows the same rule.
			if (defaultAutoCommit.equals("true")) {
				this.defaultAutoCommit = true;
			} else if (defaultAutoCommit.equals("false")) {
				this.defaultAutoCommit = false;
			} else {
				throw new DBCPException(
						"Value of property defaultAutoCommitmust be true or false.");
			}
		}

		String defaultReadOnly = dsProps
				.getProperty(DEFAULT_READ_ONLY_PROPERTY);
		if (defaultReadOnly != null) {
			if (defaultReadOnly.equals("true")) {
				this.defaultReadOnly = true;
			} else if (defaultReadOnly.equals("false")) {
				this.defaultReadOnly = false;
			} else {
				throw new DBCPException(
						"Value of property defaultReadOnlymust be true or false.");
			}
		}

	}

}
