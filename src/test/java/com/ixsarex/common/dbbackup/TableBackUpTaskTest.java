package com.ixsarex.common.dbbackup;

import com.ixsarex.common.db.sync.table.TableDataFilter;
import com.ixsarex.common.dbcp.DataSourceManager;
import com.ixsarex.common.dbcp.PropsDBCPConfigurator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Backs up the fixture's a_src tables twice with one task, prunes old backups, and restores the
 * scripts into the empty database backup_restore (NULL weight and data stay NULL).
 */
public class TableBackUpTaskTest extends TestCase {

	public void testBackupRestoresEqualRows() throws Exception {
		PropsDBCPConfigurator.configure("plugins/framework/mysql-dbcp-config.properties");
		DataSourceManager manager = DataSourceManager.getInstance();
		File path = new File("tablebackup");
		if (path.exists()) {
			new TableBackUpTask(0, null).deleteDirectory(path.getPath());
		}
		new File(path, "20000101000000_backup_tables").mkdirs();
		new File(path, "20000102000000_backup_tables").mkdirs();
		// show tables lists the view too; its rows are the device rows.
		TableDataFilter skipZone = new TableDataFilter() {
			public boolean filter(String tableName) {
				return tableName.equalsIgnoreCase("zone") || tableName.equalsIgnoreCase("device_view");
			}
		};

		TableBackUpTask task = new TableBackUpTask(skipZone, 2, manager.getDataSource("src_db"), path.getPath());
		task.run();

		String[] kept = path.list();
		Arrays.sort(kept);
		assertEquals(2, kept.length);
		assertEquals("20000102000000_backup_tables", kept[0]);
		File backup = new File(path, kept[1]);
		assertTrue(new File(backup, "device.sql").exists());
		assertFalse(new File(backup, "zone.sql").exists());
		// The same task runs again: the first backup is given an older stamp, so that the second
		// one, written in the same second, has a name of its own.
		assertTrue(backup.renameTo(new File(path, "20000103000000_backup_tables")));
		task.run();
		kept = path.list();
		Arrays.sort(kept);
		assertEquals(2, kept.length);
		assertEquals("20000103000000_backup_tables", kept[0]);
		assertTrue(new File(path, kept[0] + "/device.sql").exists());
		backup = new File(path, kept[1]);
		assertTrue(new File(backup, "device.sql").exists());

		Connection dba = manager.getConnection("dba_db");
		Statement stmt = dba.createStatement();
		stmt.execute("create table backup_restore.device like a_src.device");
		stmt.execute("create table backup_restore.event_log like a_src.event_log");
		stmt.execute("use backup_restore");
		BufferedReader restore = new BufferedReader(new FileReader(new File(backup, "restore.sql")));
		for (String line; (line = restore.readLine()) != null;) {
			BufferedReader script = new BufferedReader(new FileReader(new File(backup,
					line.substring("source ".length(), line.length() - 1))));
			for (String sql; (sql = script.readLine()) != null;) {
				stmt.execute(sql.substring(0, sql.length() - 1));
			}
			script.close();
		}
		restore.close();
		assertEquals(rows(stmt, "a_src.device"), rows(stmt, "backup_restore.device"));
		assertEquals(rows(stmt, "a_src.event_log"), rows(stmt, "backup_restore.event_log"));
		dba.close();
		manager.destroy();
	}

	private static String rows(Statement stmt, String table) throws Exception {
		ResultSet rs = stmt.executeQuery("select * from " + table + " order by 1");
		StringBuffer buf = new StringBuffer();
		while (rs.next()) {
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				buf.append(rs.getObject(i) == null ? "(null)" : rs.getString(i)).append('|');
			}
			buf.append('\n');
		}
		return buf.toString();
	}
}
