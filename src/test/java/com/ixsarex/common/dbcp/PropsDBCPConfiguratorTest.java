/*
 * Loads pool definitions from a properties file into the shared DataSourceManager and checks what
 * it then serves. A loaded pool hands out working connections and shows its settings as MBean
 * attributes, and it is gone after removal or destroy. The second test feeds configure bad files
 * and expects a DBCPException whose message names the problem. The manager is one instance for all
 * tests, so tearDown detaches the MBean server and destroys every pool to let each test start
 * empty.
 */
package com.ixsarex.common.dbcp;

import java.io.File;
import java.io.FileWriter;
import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import junit.framework.TestCase;

public class PropsDBCPConfiguratorTest extends TestCase {
	/**
	 * Path handed to configure; as the assertions show, it defines at least the pools src_db and
	 * dba_db.
	 */
	private static final String POOLS = "plugins/framework/mysql-dbcp-config.properties";

	protected void tearDown() {
		DataSourceManager.getInstance().setMBeanServer(null);
		DataSourceManager.getInstance().destroy();
	}

	public void testPoolsFromFileAreRegisteredAndServeConnections() throws Exception {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		DataSourceManager manager = DataSourceManager.getInstance();
		manager.setMBeanServer(mbs);
		PropsDBCPConfigurator.configure(POOLS);

		assertTrue(manager.exist("src_db"));
		assertTrue(manager.getDataSource("src_db") instanceof MySQLPoolingDataSource);
		Connection conn = manager.getConnection("src_db");
		ResultSet rs = conn.createStatement().executeQuery("select count(*) from device");
		rs.next();
		// The count depends on the rows in the database that the src_db pool points at.
		assertEquals(2, rs.getInt(1));
		conn.close();
		// configure registers the pool on the server set above under DataSources:name=src_db, with
		// Username readable as an attribute.
		assertEquals("a_src", mbs.getAttribute(new ObjectName("DataSources:name=src_db"), "Username"));

		manager.removeDataSource("src_db");
		assertFalse(manager.exist("src_db"));
		try {
			manager.getConnection("src_db");
			fail();
		} catch (DBCPException expected) {
		}
		// destroy also drops dba_db, which came from the same file.
		manager.destroy();
		assertFalse(manager.exist("dba_db"));
	}

	public void testBadFilesAreRefused() throws Exception {
		String pool = "dataSource1.name=p1\ndataSource1.driverClassName=com.mysql.jdbc.Driver\n"
				+ "dataSource1.url=jdbc:mysql://127.0.0.1/x\ndataSource1.username=u\n";
		// The file has no password key at all.
		refused(pool + "dataSource1.maxActive=5\n", "password");
		// Here maxActive is present but not a number.
		refused(pool + "dataSource1.password=\ndataSource1.maxActive=many\n", "maxActive");
		PropsDBCPConfigurator.configure(POOLS);
		// The file itself is valid; it is refused only because configure(POOLS) just loaded a pool
		// named dba_db.
		refused(pool.replace("p1", "dba_db") + "dataSource1.password=\ndataSource1.maxActive=5\n", "dba_db");
		// With null content nothing is written, so configure gets a path that doesn't exist.
		refused(null, "Couldn't load");
	}

	private static void refused(String content, String expected) throws Exception {
		File file = new File("missing-pools.properties");
		if (content != null) {
			file = File.createTempFile("dbcp", ".properties");
			FileWriter writer = new FileWriter(file);
			writer.write(content);
			writer.close();
		}
		try {
			PropsDBCPConfigurator.configure(file.getPath());
			// Passing content as the message shows which file was wrongly accepted.
			fail(content);
		} catch (DBCPException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(expected));
		} finally {
			// Runs in every case, including when no file was ever created.
			file.delete();
		}
	}
}
