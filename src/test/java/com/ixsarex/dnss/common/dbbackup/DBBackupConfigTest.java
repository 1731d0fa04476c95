/*
 * Covers DBBackupConfigFileParserImpl and BackupUtil. The first test writes a local folder holding
 * one database properties file and a dbbackup.properties that points at that folder. It parses the
 * file, checks the JDBC URLs derived from it, then adds a remote entry, points at a new local
 * folder, saves and parses again. All files sit under dbbackup-config in the working directory and
 * are rewritten on each run. The second test checks the time parsing and daily scheduling helpers.
 */
package com.ixsarex.dnss.common.dbbackup;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.Date;

import junit.framework.TestCase;

import com.ixsarex.common.dbbackup.BackupUtil;
import com.ixsarex.dnss.common.dbbackup.parser.impl.DBBackupConfigFileParserImpl;

public class DBBackupConfigTest extends TestCase {

    /**
     * Overwrites any file of that name.
     */
    private static File write(File file, String text) throws Exception {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    public void testParseSaveAndLoadLocal() throws Exception {
        File dir = new File("dbbackup-config");
        File local = new File(dir, "local");
        local.mkdirs();
        write(new File(local, "ems.properties"), "db.desc=EMS\ndb.name=ems\ndb.username=u\ndb.password=p\n"
                + "db.backup.prefix=ems_\n");
        // Remote entries are numbered from 0, and remote.backup.num gives their count; both
        // platform keys name the same folder, so whichever key the parser reads finds
        // ems.properties.
        File cfg = write(new File(dir, "dbbackup.properties"), "db.backup.enabled=true\n"
                + "db.backup.time=02:30\ndb.backup.maxnum=5\ndb.backup.dir=/backup\ndb.filter.dir=/filter\n"
                + "db.backup.local.cfg.dir.linux=" + local.getPath() + "\n"
                + "db.backup.local.cfg.dir.windows=" + local.getPath() + "\n"
                + "remote.backup.num=1\nremote.db.type.0=mysql\nremote.db.ip.0=127.0.0.1\n"
                + "remote.db.port.0=3306\nremote.db.name.0=ems\nremote.db.username.0=u\n"
                + "remote.db.password.0=p\nremote.db.backup.prefix.0=r_\n");

        DBBackupConfigFileParserImpl parser = new DBBackupConfigFileParserImpl();
        DBBackupProperties props = parser.parse(cfg.getPath());
        assertTrue(props.isEnableBackup());
        assertEquals(5, props.getMaxBackupNum());
        DBBackupProperties.RemoteDBBackupInfo remote = props.getRemoteDBBackupInfos().get(0);
        assertEquals("jdbc:mysql://127.0.0.1:3306/ems", remote.getUrl());
        assertEquals("com.mysql.jdbc.Driver", remote.getDBDriver());
        DBBackupProperties.LocalDBBackupInfo localInfo = props.getLocalDBBackupInfos().get(0);
        // A local entry keeps the host and port of the URL passed in and puts its own db.name in
        // place of the database: the Oracle SID orcl and the MySQL database mysql both become ems.
        assertEquals("jdbc:oracle:thin:@db:1521:ems", localInfo.getUrl("jdbc:oracle:thin:@db:1521:orcl"));
        assertEquals("jdbc:mysql://db:3306/ems", localInfo.getUrl("jdbc:mysql://db:3306/mysql"));

        // A second remote entry and a new local folder, saved and read back.
        DBBackupProperties.RemoteDBBackupInfo second = props.addRemoteDBBackupInfo();
        second.setRemote_db_type("oracle");
        second.setRemote_db_ip("10.0.0.2");
        second.setRemote_db_port(1521);
        second.setRemote_db_name("orcl");
        File otherLocal = new File(dir, "other");
        otherLocal.mkdirs();
        // The "other" folder is empty, so the reparsed file must list no local entries.
        props.setLocalcfgdir(otherLocal.getPath());
        // save rewrites cfg in place, so the following parse reads exactly what was saved.
        parser.save(cfg.getPath(), props);
        DBBackupProperties saved = parser.parse(cfg.getPath());
        assertEquals(2, saved.getRemoteDBBackupInfos().size());
        assertEquals("jdbc:oracle:thin:@10.0.0.2:1521:orcl", saved.getRemoteDBBackupInfos().get(1).getUrl());
        assertEquals(otherLocal.getPath(), saved.getLocalcfgdir());
        assertEquals(0, saved.getLocalDBBackupInfos().size());

        // loadLocal reads a folder directly, without the main file.
        assertEquals("ems", DBBackupConfigFileParserImpl.loadLocal(local.getPath()).getLocalDBBackupInfos()
                .get(0).getDb_name());
        // A file without a local folder has no local entries.
        File bare = write(new File(dir, "bare.properties"), "db.backup.maxnum=5\nremote.backup.num=0\n");
        assertEquals(0, parser.parse(bare.getPath()).getLocalDBBackupInfos().size());
    }

    public void testBackupTimes() {
        // "02:30" has no seconds part, and the third element comes back as 0.
        int[] time = BackupUtil.parseTimeString("02:30", ":");
        assertEquals(2, time[0]);
        assertEquals(30, time[1]);
        assertEquals(0, time[2]);
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
        assertEquals(86400000L, BackupUtil.defaultPeriod());
        // The assertions expect the first run on the next calendar day at 02:30.
        Date first = BackupUtil.firstExecuteTime(2, 30, 0);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Calendar at = Calendar.getInstance();
        at.setTime(first);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(2, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
    }
}
