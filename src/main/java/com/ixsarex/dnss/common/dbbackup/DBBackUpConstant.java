/*
 * String constants naming dotted configuration keys for database backup: local config directories
 * per operating system, the enable switch and schedule time, a backup count, and the type, host,
 * port, name, login and file prefix of a remote database.
 */
package com.ixsarex.dnss.common.dbbackup;

public class DBBackUpConstant {

	public static final String DB_BACKUP_PATH = "dbbackup.path";

	public static final String DB_BACKUP_MODULE_PERFIX = "dbbackup__";// 备份仓库模块前缀

	/**
	 * Linux and Windows each get their own local directory key.
	 */
	public static final String DB_BACKUP_LOCAL_CFG_DIR_LINUX = "db.backup.local.cfg.dir.linux";

	public static final String DB_BACKUP_LOCAL_CFG_DIR_WINDOWS = "db.backup.local.cfg.dir.windows";

	public static final String DB_BACKUP_ENABLED = "db.backup.enabled";

	public static final String DB_BACKUP_TIME = "db.backup.time";

	public static final String REMOTE_BACKUP_NUM = "remote.backup.num";

	public static final String REMOTE_DB_TYPE = "remote.db.type";

	public static final String REMOTE_DB_IP = "remote.db.ip";

	public static final String REMOTE_DB_PORT = "remote.db.port";

	public static final String REMOTE_DB_NAME = "remote.db.name";

	public static final String REMOTE_DB_USERNAME = "remote.db.username";

	public static final String REMOTE_DB_PASSWORD = "remote.db.password";

	public static final String REMOTE_DB_BACKUP_PREFIX = "remote.db.backup.prefix";
}
