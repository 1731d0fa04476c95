/*
 * Mutable holder for database backup settings: an on/off switch and schedule, a backup count,
 * directories, and two lists of per-database entries. The entries are inner, non-static classes,
 * so they are created through addLocalDBBackupInfo and addRemoteDBBackupInfo, which append an
 * empty entry and return it for the caller to fill through its setters. Local entries derive a
 * JDBC URL by pointing an existing one at their own database name; remote entries build the URL
 * and driver class from type, host, port and name.
 */
package com.ixsarex.dnss.common.dbbackup;

import java.util.ArrayList;
import java.util.List;

public class DBBackupProperties {

	/**
	 * The primitive fields stay false and 0 until their setters run.
	 */
	private boolean enableBackup;

	private String backupTime;

	private int maxBackupNum;

	private String backupDir;

	private String filterDir;

	private List<RemoteDBBackupInfo> remoteDBBackupInfos = new ArrayList<RemoteDBBackupInfo>();

	private String localcfgdir;

	/**
	 * Returns the list field itself, so changes made by the caller show up here.
	 */
	public List<RemoteDBBackupInfo> getRemoteDBBackupInfos() {
		return remoteDBBackupInfos;
	}

	/**
	 * The entry is appended before any setter runs, so the list can hold entries whose fields are
	 * still null.
	 */
	public RemoteDBBackupInfo addRemoteDBBackupInfo() {
		RemoteDBBackupInfo ri = new RemoteDBBackupInfo();
		remoteDBBackupInfos.add(ri);
		return ri;
	}

	private List<LocalDBBackupInfo> localDBBackupInfos = new ArrayList<LocalDBBackupInfo>();

	public List<LocalDBBackupInfo> getLocalDBBackupInfos() {
		return localDBBackupInfos;
	}

	public LocalDBBackupInfo addLocalDBBackupInfo() {
		LocalDBBackupInfo ri = new LocalDBBackupInfo();
		localDBBackupInfos.add(ri);
		return ri;
	}

	/**
	 * Inner class, not static, so each entry keeps a reference to the DBBackupProperties that
	 * created it.
	 */
	public class LocalDBBackupInfo {
		private String db_desc;

		private String db_name;

		private String db_username;

		private String db_password;

		private String db_backup_prefix;

		public String getUrl(String oldurl) {
			int index = 0;
			if (oldurl.startsWith("jdbc:mysql")) {
				index = oldurl.lastIndexOf('/');
			} else if (oldurl.startsWith("jdbc:oracle")) {
				index = oldurl.lastIndexOf(':');
			} else {
				return null;
			}
			String lastindex = oldurl.substring(0, index + 1);
			return lastindex + db_name;
		}

		public String toString() {
			return "local[desc=" + db_desc + ",db_name=" + db_name
					+ ",username=" + db_username + ",password=" + db_password
					+ ",backup_prefix=" + db_backup_prefix;
		}

		public String getDb_backup_prefix() {
			return db_backup_prefix;
		}

		public void setDb_backup_prefix(String db_backup_prefix) {
			this.db_backup_prefix = db_backup_prefix;
		}

		public String getDb_desc() {
			return db_desc;
		}

		public void setDb_desc(String db_desc) {
			this.db_desc = db_desc;
		}

		public String getDb_name() {
			return db_name;
		}

		public void setDb_name(String db_name) {
			this.db_name = db_name;
		}

		public String getDb_password() {
			return db_password;
		}

		public void setDb_password(String db_password) {
			this.db_password = db_password;
		}

		public String getDb_username() {
			return db_username;
		}

		public void setDb_username(String db_username) {
			this.db_username = db_username;
		}

	}

	public class RemoteDBBackupInfo {

		private String remote_db_type;

		private String remote_db_ip;

		/**
		 * Stays 0 when setRemote_db_port is never called, and getUrl then writes :0.
		 */
		private int remote_db_port;

		private String remote_db_name;

		private String remote_db_username;

		private String remote_db_password;

		private String remote_db_backup_prefix;

		public String getUrl() {
			if (remote_db_type.equals("mysql")) {
				return "jdbc:mysql://" + remote_db_ip + ":" + remote_db_port
						+ "/" + remote_db_name;
			} else if (remote_db_type.equals("oracle")) {
				return "jdbc:oracle:thin:@" + remote_db_ip + ":" + remote_db_port +":"
						+ remote_db_name;
			}
			return null;
		}

		/**
		 * Returns the driver class name for the same two type strings that getUrl accepts, and
		 * null otherwise.
		 */
		public String getDBDriver() {
			if (remote_db_type.equals("mysql")) {
				return "com.mysql.jdbc.Driver";
			} else if (remote_db_type.equals("oracle")) {
				return "oracle.jdbc.driver.OracleDriver";
			}
			return null;
		}

		public String toString() {
			return "remote[db_type=" + remote_db_type + ",url=" + remote_db_ip
					+ ":" + remote_db_port + ":" + remote_db_name
					+ ",username=" + remote_db_username + ",password="
					+ remote_db_password + ",backup_prefix="
					+ remote_db_backup_prefix;
		}

		public String getRemote_db_backup_prefix() {
			return remote_db_backup_prefix;
		}

		public void setRemote_db_backup_prefix(String remote_db_backup_prefix) {
			this.remote_db_backup_prefix = remote_db_backup_prefix;
		}

		public String getRemote_db_ip() {
			return remote_db_ip;
		}

		public void setRemote_db_ip(String remote_db_ip) {
			this.remote_db_ip = remote_db_ip;
		}

		public String getRemote_db_name() {
			return remote_db_name;
		}

		public void setRemote_db_name(String remote_db_name) {
			this.remote_db_name = remote_db_name;
		}

		public String getRemote_db_password() {
			return remote_db_password;
		}

		public void setRemote_db_password(String remote_db_password) {
			this.remote_db_password = remote_db_password;
		}

		public int getRemote_db_port() {
			return remote_db_port;
		}

		public void setRemote_db_port(int remote_db_port) {
			this.remote_db_port = remote_db_port;
		}

		public String getRemote_db_type() {
			return remote_db_type;
		}

		public void setRemote_db_type(String remote_db_type) {
			this.remote_db_type = remote_db_type;
		}

		public String getRemote_db_username() {
			return remote_db_username;
		}

		public void setRemote_db_username(String remote_db_username) {
			this.remote_db_username = remote_db_username;
		}

	}

	public String getBackupDir() {
		return backupDir;
	}

	public void setBackupDir(String backupDir) {
		this.backupDir = backupDir;
	}

	public String getBackupTime() {
		return backupTime;
	}

	public void setBackupTime(String backupTime) {
		this.backupTime = backupTime;
	}

	public int getMaxBackupNum() {
		return maxBackupNum;
	}

	public void setMaxBackupNum(int maxBackupNum) {
		this.maxBackupNum = maxBackupNum;
	}

	public String getFilterDir() {
		return filterDir;
	}

	public void setFilterDir(String filterDir) {
		this.filterDir = filterDir;
	}

	public boolean isEnableBackup() {
		return enableBackup;
	}

	public void setEnableBackup(boolean enableBackup) {
		this.enableBackup = enableBackup;
	}

	public String getLocalcfgdir() {
		return localcfgdir;
	}

	public void setLocalcfgdir(String localcfgdir) {
		this.localcfgdir = localcfgdir;
	}

}
