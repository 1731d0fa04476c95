/*
 * Oracle variant: it reads procedure source through OracleUserSource with the type PROCEDURE and
 * sends the stored texts to the destination unchanged, with no drop step.
 */
package com.ixsarex.common.db.sync.procedure;

import com.ixsarex.common.db.utils.DBHelper;
import com.ixsarex.common.db.utils.OracleUserSource;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OracleProcedureSynchronizer extends AbstractProcedureSynchronizer {

    private String sourceType = "PROCEDURE";

    public OracleProcedureSynchronizer(Connection dbaConn,
                                      Connection srcConn,
                                      Connection destConn) {
        super(dbaConn, srcConn, destConn);
    }

    /**
     * Gets compile statements for PROCEDURE objects on the destination connection and runs them
     * there as one batch.
     */
    public void compileDestObject() throws Exception {
        List sqlList = OracleUserSource.getCompileSqlList(this.destConn, sourceType);
        String[] sqlArray = (String[]) sqlList.toArray(new String[0]);
        DBHelper.batchExecute(this.destConn, sqlArray);
    }

    @Override
    protected Map<String, String> getProceduresBy(Connection conn) throws Exception {
        return OracleUserSource.getObjectsBy(conn, sourceType);
    }

    @Override
    protected List getExecuteSqlList() throws Exception {
        List sqlList = new ArrayList();

        Map procedureDefs = getProceduresToSync();
        // Only the definitions are added, with no drop before them, in HashMap iteration order.
        sqlList.addAll(procedureDefs.values());
        return sqlList;
    }

}
