/*
 * Defines how backup settings are read from a named config file into DBBackupProperties and
 * written back.
 */
package com.ixsarex.dnss.common.dbbackup.parser;

import com.ixsarex.dnss.common.dbbackup.DBBackupProperties;

public interface DBBackupConfigFileParser {

    public DBBackupProperties parse(String fileName) throws Exception;

    public void save(String fileName, DBBackupProperties prop) throws Exception;

}
