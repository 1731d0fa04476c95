package com.ixsarex.dnss;

import java.io.FileReader;
import java.sql.Connection;

import javax.sql.DataSource;

import org.h2.tools.RunScript;

import com.ixsarex.common.dbcp.DataSourceManager;
import com.ixsarex.common.dbcp.PropsDBCPConfigurator;
import com.ixsarex.dnss.framework.biz.DNSSConfig;

/**
 * Sets the framework up as the host does: loads DNSSConfig, opens the EMS pool from its dbcp
 * file (H2 in Oracle mode, with the INSTR alias of stubs/) and creates the EMS tables once.
 */
public class EmsDatabase {

    public static synchronized DataSource open() throws Exception {
        DNSSConfig config = DNSSConfig.getInstance();
        if (config.getEmsDataSource() == null) {
            config.load("framework");
            PropsDBCPConfigurator.configure("plugins/framework/dbcp-config.properties");
            DataSource ems = DataSourceManager.getInstance().getDataSource("ems");
            String basedir = System.getProperty("basedir");
            Connection conn = ems.getConnection();
            RunScript.execute(conn, new FileReader(basedir + "/stubs/sql/h2-oracle.sql"));
            RunScript.execute(conn, new FileReader(basedir + "/src/main/sql/ems-schema.sql"));
            conn.close();
            config.setEmsDataSource(ems);
        }
        return config.getEmsDataSource();
    }

    public static void execute(String sql) throws Exception {
        Connection conn = open().getConnection();
        try {
            conn.createStatement().execute(sql);
        } finally {
            conn.close();
        }
    }
}
