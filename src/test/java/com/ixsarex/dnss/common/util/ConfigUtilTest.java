/*
 * Exercises ConfigUtil's static helpers on files written into the working directory. Parameter
 * files are read, updated and appended to. dbcp files are grouped by their dataSourceN prefix or
 * by pool name and written back. SQL scripts are split into statements or into slash-ended blocks,
 * and database type names are mapped to constants. The files stay on disk and are overwritten by
 * the next run.
 */
package com.ixsarex.dnss.common.util;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Properties;

import junit.framework.TestCase;

public class ConfigUtilTest extends TestCase {

    /**
     * Writes relative to the working directory, replacing any file of that name.
     */
    private static File write(String name, String text) throws Exception {
        File file = new File(name);
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    public void testParameters() throws Exception {
        // The file has a # comment line and spaces around "=", and RunLanguage still reads as zh.
        String file = write("configutil.properties", "# settings\nRunLanguage = zh\nport=2809\n").getPath();
        assertEquals("zh", ConfigUtil.getParamter(file, "RunLanguage"));
        assertEquals("2809", ConfigUtil.getParamter(file, new String[] {"port"}).get("port"));
        HashMap values = new HashMap();
        values.put("RunLanguage", "en");
        values.put("added", "yes");
        // One existing key changes and one new key is added, and the call returns 1; port keeps
        // its value 2809.
        assertEquals(1, ConfigUtil.setParamter(file, values));
        HashMap all = ConfigUtil.getParamter(file);
        assertEquals("en", all.get("RunLanguage"));
        assertEquals("yes", all.get("added"));
        assertEquals("2809", all.get("port"));
        // Adding a key that already exists returns -1.
        assertEquals(-1, ConfigUtil.addParamter(file, "port", "1"));
        // A missing file gives null rather than an exception.
        assertNull(ConfigUtil.getParamter("no-such-file.properties", "port"));
    }

    public void testDbcpFiles() throws Exception {
        String file = write("configutil-dbcp.properties", "dataSource1.name=ems\ndataSource1.url=jdbc:h2:mem:x\n"
                + "dataSource2.name=biz\ndataSource2.maxActive=4\nother=1\n").getPath();
        // Only keys with a dataSourceN prefix are grouped, so other=1 is dropped and two groups
        // remain, each with the prefix taken off its keys (url).
        HashMap byTag = ConfigUtil.readFromDpcpFile(file);
        assertEquals(2, byTag.size());
        assertEquals("jdbc:h2:mem:x", ((Properties) byTag.get("dataSource1")).getProperty("url"));
        // The same groups, keyed by each group's name property: ems and biz.
        HashMap byName = ConfigUtil.readNameMapFromDpcpFile(file);
        assertEquals("jdbc:h2:mem:x", ((Properties) byName.get("ems")).getProperty("url"));
        assertEquals("4", ((Properties) byName.get("biz")).getProperty("maxActive"));

        HashMap changed = new HashMap();
        Properties biz = new Properties();
        biz.put("maxActive", "9");
        changed.put("dataSource2", biz);
        // Only dataSource2 is passed, yet dataSource1 still has its name afterward, so the write
        // merges into the file rather than replacing it.
        ConfigUtil.writeBackToDbcpFile(changed, file);
        HashMap back = ConfigUtil.readFromDpcpFile(file);
        assertEquals("9", ((Properties) back.get("dataSource2")).getProperty("maxActive"));
        assertEquals("ems", ((Properties) back.get("dataSource1")).getProperty("name"));

        File fresh = new File("configutil-new/dbcp-config.properties");
        // Deleting first means the write starts from a missing file.
        fresh.delete();
        HashMap pools = new HashMap();
        pools.put("dataSource1", biz);
        ConfigUtil.writeBackToDbcpFile(pools, fresh.getPath());
        assertEquals("9", ((Properties) ConfigUtil.readFromDpcpFile(fresh.getPath()).get("dataSource1"))
                .getProperty("maxActive"));
        try {
            // A missing dbcp file throws with a fixed message, unlike getParamter, which returns
            // null.
            ConfigUtil.readFromDpcpFile("no-such-dbcp.properties");
            fail();
        } catch (Exception e) {
            assertEquals("dbcp file not found!", e.getMessage());
        }
    }

    public void testScriptsAndTypes() throws Exception {
        String sql = write("configutil.sql", "-- comment\ncreate table t (a int);\ninsert into t values (1);\n")
                .getPath();
        // The "--" comment line is dropped, and statements are split at ";" without it; trim
        // strips the whitespace that remains.
        String[] statements = ConfigUtil.getSQLContent(sql);
        assertEquals("create table t (a int)", statements[0].trim());
        assertEquals("insert into t values (1)", statements[1].trim());
        // A line holding only "/" ends a block, which keeps its inner semicolons and newlines; the
        // trailing "select 1" becomes the second block.
        String proc = write("configutil-proc.sql", "begin x;\nend;\n/\nselect 1\n").getPath();
        String[] blocks = ConfigUtil.getProcedureSQLContent(proc);
        assertEquals(2, blocks.length);
        assertEquals("begin x;\nend;\n", blocks[0]);
        assertEquals(ConstSys.DNSS_DBTYPE_MYSQL, ConfigUtil.transDBType("MySQL"));
        // null maps to the Oracle type.
        assertEquals(ConstSys.DNSS_DBTYPE_ORACLE, ConfigUtil.transDBType(null));
    }
}
