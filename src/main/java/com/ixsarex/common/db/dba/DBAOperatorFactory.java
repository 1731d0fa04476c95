/*
 * Chooses the operator from the connection behind dbUtil: MySQL when DBHelper reports MySQL, and
 * Oracle for every other database.
 */
package com.ixsarex.common.db.dba;

import com.ixsarex.common.db.utils.DBHelper;
import com.ixsarex.common.utils.FuncDBUtil;

import java.sql.Connection;

public class DBAOperatorFactory {

    public static DBAOperator create(FuncDBUtil dbUtil) {
        DBAOperator dbaOperator = null;
        Connection conn = dbUtil.getConnection();
        if (DBHelper.isMySql(conn)) {
            dbaOperator = new MySqlDBAOperator(dbUtil);
        } else {
            dbaOperator = new OracleDBAOperator(dbUtil);
        }
        return dbaOperator;
    }
}
