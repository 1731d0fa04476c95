/*
 * Loads database backup settings from a key/value config file into DBBackupProperties, and saves
 * them with the same keys. parse reads the flat keys, then a counted, zero-indexed group of remote
 * database entries, then one local database entry per file in a directory chosen by a
 * platform-specific key. save writes only the flat keys and remote groups, since local entries
 * live in their own files; loadLocal exposes just that local-file step.
 */
package com.ixsarex.dnss.common.dbbackup.parser.impl;

import com.ixsarex.common.utils.PlatformUtil;
import com.ixsarex.dnss.common.dbbackup.DBBackupProperties;
import com.ixsarex.dnss.common.dbbackup.parser.DBBackupConfigFileParser;
import com.ixsarex.dnss.common.util.ConfigUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Properties;

public class DBBackupConfigFileParserImpl implements DBBackupConfigFileParser {

    /**
     * The maxnum and remote.backup.num values must be present and integral, because
     * Integer.parseInt throws NumberFormatException on null or text, and parse then returns no
     * result.
     */
    public DBBackupProperties parse(String fileName) throws Exception {
        HashMap params = ConfigUtil.getParamter(fileName);
        DBBackupProperties ret = new DBBackupProperties();
        String prop = (String) params.get("db.backup.enabled");
        // Only the exact text true, after trimming, enables backup; for example " true " enables
        // it, while TRUE, yes or a missing key disables it.
        if (prop != null && prop.trim().equals("true")) {
            ret.setEnableBackup(true);
        } else {
            ret.setEnableBackup(false);
        }

        prop = (String) params.get("db.backup.time");
        ret.setBackupTime(prop);

        prop = (String) params.get("db.backup.maxnum");
        ret.setMaxBackupNum(Integer.parseInt(prop));

        prop = (String) params.get("db.backup.dir");
        ret.setBackupDir(prop);

        prop = (String) params.get("db.filter.dir");
        ret.setFilterDir(prop);
        // The directory key depends on the running platform, so a file holding only the other
        // platform's key gives a null directory and no local entries.
        if (PlatformUtil.isWindowsPlatform()) {
            prop = (String) params.get("db.backup.local.cfg.dir.windows");
        } else {
            prop = (String) params.get("db.backup.local.cfg.dir.linux");
        }
        ret.setLocalcfgdir(prop);

        // Remote entries use suffixes 0 to remotenum-1; with remote.backup.num=2 the keys
        // remote.db.ip.0 and remote.db.ip.1 are read, and a missing per-entry key leaves that
        // field null.
        int remotenum = Integer.parseInt((String) params.get("remote.backup.num"));
        for (int i = 0; i < remotenum; ++i) {
            DBBackupProperties.RemoteDBBackupInfo ri = ret.addRemoteDBBackupInfo();
            ri.setRemote_db_type((String) params.get("remote.db.type." + i));
            ri.setRemote_db_ip((String) params.get("remote.db.ip." + i));
            String sport = (String) params.get("remote.db.port." + i);
            // A missing or blank port becomes 0, while a non-numeric port still throws.
            if (sport == null || sport.trim().length() == 0) {
                ri.setRemote_db_port(0);
            } else {
                ri.setRemote_db_port(Integer.parseInt(sport));
            }

            ri.setRemote_db_name((String) params.get("remote.db.name." + i));
            ri.setRemote_db_username((String) params.get("remote.db.username." + i));
            ri.setRemote_db_password((String) params.get("remote.db.password." + i));
            ri.setRemote_db_backup_prefix((String) params.get("remote.db.backup.prefix." + i));
        }

        // Must run after setLocalcfgdir, because it reads the directory stored there.
        loadLocalConfigure(ret.getLocalcfgdir(), ret);
        return ret;
    }

    /**
     * Each regular file directly inside dir adds one LocalDBBackupInfo, and subdirectories are
     * skipped. No path, a missing path, or one that is not a directory, adds nothing.
     */
    private static void loadLocalConfigure(String dir, DBBackupProperties props) throws Exception {
        if (dir == null) {
            return;
        }
        File dirFile = new File(dir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return;
        }

        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; ++i) {
            if (!files[i].isFile()) {
                continue;
            }
            // Each file is read as java.util.Properties; a key it lacks leaves that field null.
            Properties localProps = new Properties();
            localProps.load(new FileInputStream(files[i]));
            DBBackupProperties.LocalDBBackupInfo ri = props.addLocalDBBackupInfo();
            ri.setDb_desc(localProps.getProperty("db.desc"));
            ri.setDb_name(localProps.getProperty("db.name"));
            ri.setDb_username(localProps.getProperty("db.username"));
            ri.setDb_password(localProps.getProperty("db.password"));
            ri.setDb_backup_prefix(localProps.getProperty("db.backup.prefix"));
        }
    }

    public void save(String fileName, DBBackupProperties prop) throws Exception {
        // The LinkedHashMap keeps keys in the order they are put, so ConfigUtil gets them grouped
        // as written below.
        HashMap params = new LinkedHashMap();
        if (prop.isEnableBackup()) {
            params.put("db.backup.enabled", "true");
        } else {
            params.put("db.backup.enabled", "false");
        }

        params.put("db.backup.time", prop.getBackupTime());

        params.put("db.backup.maxnum", prop.getMaxBackupNum() + "");

        params.put("db.backup.dir", prop.getBackupDir());

        params.put("db.filter.dir", prop.getFilterDir());

        // Written under the key of this platform, the one parse reads.
        if (PlatformUtil.isWindowsPlatform()) {
            params.put("db.backup.local.cfg.dir.windows", prop.getLocalcfgdir());
        } else {
            params.put("db.backup.local.cfg.dir.linux", prop.getLocalcfgdir());
        }

        // The count and the indices, which start at 0 and rise by one per entry in list order,
        // match the loop in parse, so each group is read back under the index it was written with.
        params.put("remote.backup.num", prop.getRemoteDBBackupInfos().size() + "");
        int i = 0;
        for (DBBackupProperties.RemoteDBBackupInfo ri : prop.getRemoteDBBackupInfos()) {
            params.put("remote.db.type." + i, ri.getRemote_db_type());
            params.put("remote.db.ip." + i, ri.getRemote_db_ip());
            params.put("remote.db.port." + i, ri.getRemote_db_port() + "");
            params.put("remote.db.name." + i, ri.getRemote_db_name());
            params.put("remote.db.username." + i, ri.getRemote_db_username());
            params.put("remote.db.password." + i, ri.getRemote_db_password());
            params.put("remote.db.backup.prefix." + i, ri.getRemote_db_backup_prefix());
            i++;
        }
        ConfigUtil.setParamter(fileName, params);
    }

    /**
     * Returns properties holding only the local entries; read errors are printed and swallowed, so
     * the result may hold only the entries read before the failing file.
     */
    public static DBBackupProperties loadLocal(String localpath) {
        DBBackupProperties ret = new DBBackupProperties();
        try {
            loadLocalConfigure(localpath, ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
