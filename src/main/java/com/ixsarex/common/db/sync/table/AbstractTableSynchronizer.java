/*
 * Copies table structure and rows from a source database connection to a destination connection,
 * and reports whether the two differ. Both sync and compare load a name-to-DBTable map from each
 * side once through the abstract getTablesBy and share those maps between the structure pass and
 * the data pass. The structure pass runs first, so tables it creates or alters exist before rows
 * are copied. Every pass walks only the source table names and skips any name the table filter
 * accepts; the data passes also skip names the data filter accepts. Subclasses supply table
 * loading, the schema owner name for a connection, SQL literal rendering and the choice of
 * row-copy strategy.
 */
package com.ixsarex.common.db.sync.table;

import com.ixsarex.common.db.utils.DBHelper;
import com.ixsarex.common.utils.FuncDateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 表结构同步类
 */
public abstract class AbstractTableSynchronizer implements TableSynchronizer {

    protected Logger                        log = Logger.getLogger(AbstractTableSynchronizer.class);

    /** dbaConn: Connection with DBA role. */
    protected Connection                    dbaConn;

    /** srcConn: source database connection. */
    protected Connection                    srcConn;

    /** destConn: dest database connection */
    protected Connection                    destConn;

    /** table filter */
    protected TableFilter                   tableFilter;

    /** table data filter */
    protected TableDataFilter               tableDataFilter;

    /**
     * Connections are stored as given and this class never opens or closes them, so the caller
     * owns their lifecycle and any transaction settings.
     */
    public AbstractTableSynchronizer(Connection dbaConn, Connection srcConn, Connection destConn) {
        this.dbaConn = dbaConn;
        this.srcConn = srcConn;
        this.destConn = destConn;
    }

    /**
     * sync table structure and table data.
     * 
     * @throws Exception
     */
    public void sync() throws Exception {
        // Both maps are loaded once here and passed to both passes; destTables is not reloaded
        // after the structure pass.
        Map sourceTables = getSourceTables();
        Map destTables = getDestTables();
        syncTableStructure(sourceTables, destTables);
        syncTableData(sourceTables, destTables);
    }

    public boolean compare() throws Exception {
        Map sourceTables = getSourceTables();
        Map destTables = getDestTables();
        // Both comparisons always run, even when the structure already differs, so every
        // difference is logged before the combined result is returned.
        boolean isStructureEqual = compareTableStructure(sourceTables, destTables);
        boolean isDataEqual = compareTableData(sourceTables, destTables);
        return isStructureEqual && isDataEqual;
    }

    /**
     * sync the Table structure from source database to dest database.
     * 
     * @param srcTables
     * @param destTables
     * @throws Exception
     */
    protected void syncTableStructure(Map srcTables, Map destTables) throws Exception {

        // Only source table names are visited, so destination tables missing from the source are
        // neither altered nor dropped.
        for (Iterator keyItr = srcTables.keySet().iterator(); keyItr.hasNext();) {
            String tableName = (String) keyItr.next();
            if (tableFilter != null && tableFilter.filter(tableName)) {
                continue;
            }

            DBTable srcTable = (DBTable) srcTables.get(tableName);
            DBTable destTable = (DBTable) destTables.get(tableName);

            // 1.dest database does not have the table, create a new one
            if (!destTables.containsKey(tableName)) {
                // containsKey rather than a null check on destTable decides the branch, so a key
                // mapped to null would still go to updateTable.
                createNewTable(destConn, srcTable);
            }
            else {
                updateTable(destConn, srcTable, destTable);
            }

        }
    }

    protected void createNewTable(Connection conn, DBTable dbTable) throws Exception {
        // The SQL dialect comes from the destination connection, because the generated statements
        // run there.
        String dbType = DBHelper.getDBTypeBy(conn);
        String[] sqlArray = dbTable.generateCreateTableSQL(dbType);
        DBHelper.batchExecute(conn, sqlArray);
    }

    protected void updateTable(Connection conn, DBTable srcTable, DBTable destTable)
                                                                                    throws Exception {
        String dbType = DBHelper.getDBTypeBy(conn);
        // generateSyncSQL is called on the destination table with the source table as its target;
        // a null or empty result means nothing to change and no batch is sent.
        String[] sqlArray = destTable.generateSyncSQL(dbType, srcTable);
        if (sqlArray != null && sqlArray.length > 0) {
            DBHelper.batchExecute(conn, sqlArray);
        }
    }

    /**
     * sync the Table data from source database to dest database.
     * 
     * @param srcTables
     * @param destTables
     * @throws Exception
     */
    protected void syncTableData(Map srcTables, Map destTables) throws Exception {
        // Owner names are resolved once per run and passed to each table, where they qualify table
        // names in the generated SQL as owner.table.
        String srcDBUsername = getDBUsernameBy(srcConn);
        String destDBUsername = getDBUsernameBy(destConn);

        for (Iterator keyItr = srcTables.keySet().iterator(); keyItr.hasNext();) {
            String tableName = (String) keyItr.next();
            if ((tableFilter != null && tableFilter.filter(tableName))
                || (tableDataFilter != null && tableDataFilter.filter(tableName))) {
                continue;
            }

            DBTable srcTable = (DBTable) srcTables.get(tableName);
            // destTable is null here when the table was absent from the destination map at load
            // time.
            DBTable destTable = (DBTable) destTables.get(tableName);
            syncOneTableData(srcTable, destTable, srcDBUsername, destDBUsername);
        }
    }

    /**
     * Returns false when any unfiltered source table is missing from the destination or differs by
     * DBTable.equals; the loop continues after a mismatch so each difference is logged.
     */
    protected boolean compareTableStructure(Map srcTables, Map destTables) throws Exception {
        boolean isEqual = true;
        log.debug("===========Compare table structure=============");
        for (Iterator keyItr = srcTables.keySet().iterator(); keyItr.hasNext();) {
            String tableName = (String) keyItr.next();
            if (tableFilter != null && tableFilter.filter(tableName)) {
                continue;
            }

            if (!destTables.containsKey(tableName)) {
                isEqual = false;
                log.warn("Table [" + tableName + "] is not found in dest database.");
                continue;
            }

            DBTable srcTable = (DBTable) srcTables.get(tableName);
            DBTable destTable = (DBTable) destTables.get(tableName);
            if (!srcTable.equals(destTable)) {
                isEqual = false;
                log.warn("Table [" + tableName + "] is not same in two databases.");
            }

        }
        return isEqual;
    }

    protected boolean compareTableData(Map srcTables, Map destTables) throws Exception {
        boolean isEqual = true;
        log.debug("===========Compare table data=============");
        log.debug("[Table]\t\t[SRC]\t\t[DEST]");
        for (Iterator keyItr = srcTables.keySet().iterator(); keyItr.hasNext();) {
            String tableName = (String) keyItr.next();
            if ((tableFilter != null && tableFilter.filter(tableName))
                || (tableDataFilter != null && tableDataFilter.filter(tableName))) {
                continue;
            }
            // Calling compareOneTableData before the && keeps every table checked and logged after
            // a mismatch; with isEqual first, short-circuiting would skip the remaining tables.
            isEqual = compareOneTableData(tableName) && isEqual;
        }
        return isEqual;
    }

    /**
     * Compares row counts only, not row contents: a table is equal when the destination has at
     * least as many rows as the source. For example 120 source rows against 150 destination rows
     * is equal, while 120 against 100 is not.
     */
    protected boolean compareOneTableData(String tableName) throws Exception {
        boolean isEqual = true;
        String sql = "select count(*) as num from " + tableName;

        Statement srcStmt = null;
        ResultSet srcRs = null;
        Statement destStmt = null;
        ResultSet destRs = null;
        try {
            int srcTableDataNum = 0;
            srcStmt = srcConn.createStatement();
            srcRs = srcStmt.executeQuery(sql);
            if (srcRs.next()) {
                srcTableDataNum = srcRs.getInt("num");
            }

            int destTableDataNum = 0;
            destStmt = destConn.createStatement();
            // A failed destination query leaves its count at 0, so a source table with rows is
            // reported as unequal instead of raising, and an empty source table still counts as
            // equal.
            try {
                destRs = destStmt.executeQuery(sql);
                if (destRs.next()) {
                    destTableDataNum = destRs.getInt("num");
                }
            }
            catch (Exception e) {
                // ignore dest table not exist
            }

            log.debug(tableName + "\t\t" + srcTableDataNum + "\t\t" + destTableDataNum);
            if (srcTableDataNum > destTableDataNum) {
                isEqual = false;
                log.warn("Row numbers of table [" + tableName + "] in dest database "
                         + "is less than the one in source database.");
            }
        }
        catch (Exception ex) {
            isEqual = false;
            log.error("Compare table data error:" + tableName);
        }
        finally {
            if (srcRs != null) {
                srcRs.close();
                srcRs = null;
            }
            if (srcStmt != null) {
                srcStmt.close();
                srcStmt = null;
            }
            if (destRs != null) {
                destRs.close();
                destRs = null;
            }
            if (destStmt != null) {
                destStmt.close();
                destStmt = null;
            }
        }
        return isEqual;
    }

    /**
     * syncOneTableDataQuick and syncOneTableDataStandard below share this signature, so a subclass
     * can delegate to either.
     */
    protected abstract void syncOneTableData(DBTable srcTable, DBTable destTable,
                                             String srcDBUsername, String destDBUsername)
                                                                                         throws Exception;

    /**
     * sync the Table data quickly from source database to dest database.
     * 
     * @param srcTable
     * @param destTable
     * @param srcDBUsername
     * @param destDBUsername
     * @throws Exception
     */
    protected void syncOneTableDataQuick(DBTable srcTable, DBTable destTable,
                                         String srcDBUsername, String destDBUsername)
                                                                                     throws Exception {
        // Copies every missing row with one INSERT ... SELECT ... WHERE NOT EXISTS statement
        // executed on the source connection, so that connection must be able to write to the
        // destination owner's table; rows whose key already exists in the destination are left
        // unchanged.
        String tableName = srcTable.getTableName();

        Statement srcStmt = null;
        try {
            srcStmt = srcConn.createStatement();

            // generate the table join condition
            DBPrimaryKey dbPrimaryKey = srcTable.getPrimaryKey();
            String[] pkColumnArray = null;
            // Without a primary key every column acts as the key, so a source row is skipped only
            // when an identical row already exists in the destination.
            if (!srcTable.hasPrimaryKey()) {
                pkColumnArray = srcTable.getColumnMap().keySet().toArray(new String[0]);
            }
            else {
                pkColumnArray = dbPrimaryKey.getColumnArray();
            }

            String columnString = srcTable.getColumnString();

            StringBuffer whereClause = new StringBuffer();
            for (int i = 0; i < pkColumnArray.length; i++) {
                String pkColumn = pkColumnArray[i];
                if (i != 0)
                    whereClause.append(" and ");

                // Primary key columns use plain equality, while the all-columns case needs a
                // null-aware test because SQL '=' never matches two nulls.
                if (srcTable.hasPrimaryKey()) {
                    whereClause.append(" a.").append(pkColumn).append("=").append("b." + pkColumn);
                }
                else {
                    // For column X the template becomes ((a.X is null and b.X is null) or (a.X is
                    // not null and b.X is not null and a.X=b.X)).
                    String template = " ((colA is null and colB is null) or (colA is not null and colB is not null and colA=colB)) ";
                    template = template.replaceAll("colA", "a." + pkColumn);
                    template = template.replaceAll("colB", "b." + pkColumn);
                    whereClause.append(template);
                }
            }
            // condition [1=1]
            if (pkColumnArray.length == 0) {
                whereClause.append(" 1=1 ");
            }

            // generate the insert SQL
            StringBuffer insertSql = new StringBuffer();
            // The outer SELECT reads the unqualified table name on the source connection, aliased
            // a; the destination side is qualified by destDBUsername and aliased b.
            insertSql.append("insert into ").append(destDBUsername).append(".").append(tableName)
                .append("(").append(columnString).append(") ").append("select ")
                .append(columnString).append(" from ").append(tableName).append(" a ")
                .append("where not exists ").append("(").append("select ").append(columnString)
                .append(" from ").append(destDBUsername).append(".").append(tableName)
                .append(" b where ").append(whereClause).append(")");

            log.debug(insertSql.toString());
            srcStmt.executeUpdate(insertSql.toString());

        }
        catch (Exception ex) {
            ex.printStackTrace();
            log.error("Insert Table Data Error: " + ex);
            // The error is logged and rethrown, so the caller's loop over tables stops at this
            // table.
            throw ex;
        }
        finally {
            if (srcStmt != null) {
                srcStmt.close();
                srcStmt = null;
            }
        }
    }

    /**
     * sync the Table data from source database to dest database.
     * 
     * @param srcTable
     * @param destTable
     * @param srcDBUsername
     * @param destDBUsername
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    protected void syncOneTableDataStandard(DBTable srcTable, DBTable destTable,
                                            String srcDBUsername, String destDBUsername)
                                                                                        throws Exception {
        // Works in two steps: a left join from source to destination on dbaConn finds source keys
        // with no matching destination row, then those rows are re-read from the source in batches
        // and inserted into the destination one at a time through a prepared statement.
        String tableName = srcTable.getTableName();

        ResultSet rs = null;
        Statement dbaStmt = null;
        Statement srcStmt = null;
        PreparedStatement destStmt = null;
        try {
            dbaStmt = dbaConn.createStatement();
            srcStmt = srcConn.createStatement();

            // step1:查询源表中还不同步的主键值集合

            List notExistPkColumnValueList = new ArrayList();
            DBPrimaryKey dbPrimaryKey = srcTable.getPrimaryKey();
            String[] pkColumnArray = null;
            // As in the quick variant, a table without a primary key uses all of its columns as
            // the key.
            if (!srcTable.hasPrimaryKey()) {
                pkColumnArray = srcTable.getColumnMap().keySet().toArray(new String[0]);
            }
            else {
                pkColumnArray = dbPrimaryKey.getColumnArray();
            }

            StringBuffer selectClause = new StringBuffer();
            StringBuffer joinOnClause = new StringBuffer();
            for (int i = 0; i < pkColumnArray.length; i++) {
                String pkColumn = pkColumnArray[i];
                // Each key column is selected twice, aliased src_col and dest_col, so key i sits
                // at result positions 2i+1 for the source and 2i+2 for the destination.
                selectClause.append("a.").append(pkColumn).append(" src_").append(pkColumn)
                    .append(",");
                selectClause.append("b.").append(pkColumn).append(" dest_").append(pkColumn)
                    .append(",");

                if (i != 0) {
                    joinOnClause.append(" and ");
                }

                if (srcTable.hasPrimaryKey()) {
                    joinOnClause.append(" a.").append(pkColumn).append("=")
                        .append("b." + pkColumn);
                }
                else {
                    // Null-aware matching lets rows with null values in non-key columns still pair
                    // with their destination copies in the join.
                    String template = " ((colA is null and colB is null) or (colA is not null and colB is not null and colA=colB)) ";
                    template = template.replaceAll("colA", "a." + pkColumn);
                    template = template.replaceAll("colB", "b." + pkColumn);
                    joinOnClause.append(template);
                }
            }

            // condition [1=1]
            if (pkColumnArray.length == 0) {
                joinOnClause.append(" 1=1 ");
            }

            // Removes the trailing comma left by the last loop iteration.
            selectClause.deleteCharAt(selectClause.length() - 1);
            StringBuffer selectSql = new StringBuffer();
            selectSql.append("select ").append(selectClause).append(" from ").append(srcDBUsername)
                .append(".").append(tableName).append(" a ").append(" left join ")
                .append(destDBUsername).append(".").append(tableName).append(" b ")
                .append(" on ").append(joinOnClause);
            log.debug(selectSql.toString());
            // Runs on dbaConn because the join names both the source and destination owners.
            rs = dbaStmt.executeQuery(selectSql.toString());
            while (rs.next()) {
                List srcColumnValueList = new ArrayList();
                List destColumnValueList = new ArrayList();
                for (int i = 0; i < pkColumnArray.length; i++) {
                    Object srcColumnValue = null;
                    Object destColumnValue = null;
                    String pkColumn = pkColumnArray[i];
                    String srcColumnName = "src_" + pkColumn;
                    String destColumnName = "dest_" + pkColumn;

                    // (i + 1) * 2 is the 1-based position of dest_col for key i, so key 0 reads
                    // column 2 and key 1 reads column 4; that column's type decides how both
                    // values are read.
                    int colType = rs.getMetaData().getColumnType((i + 1) * 2);
                    // DATE and TIMESTAMP keys are read as Timestamp so compareColumnValue can
                    // format them the same way; every other type is read as a string.
                    switch (colType) {
                        case java.sql.Types.TIMESTAMP:
                        case java.sql.Types.DATE:
                            srcColumnValue = rs.getTimestamp(srcColumnName);
                            destColumnValue = rs.getTimestamp(destColumnName);
                            break;
                        default:
                            srcColumnValue = rs.getString(srcColumnName);
                            destColumnValue = rs.getString(destColumnName);
                    }
                    srcColumnValueList.add(srcColumnValue);
                    destColumnValueList.add(destColumnValue);
                }

                // An unmatched left-join row has every dest_ value null, so any non-null source
                // key value marks it as missing and its source values are kept for step 2.
                boolean isEqual = compareColumnValue(srcColumnValueList, destColumnValueList);
                if (!isEqual) {
                    notExistPkColumnValueList.add(srcColumnValueList);
                }
            }
            rs.close();

            // step2:根据主键值集合，批量同步

            // select rows by ( condition1 OR condition2 ...)
            int numberOfnotExistPkColumnValue = notExistPkColumnValueList.size();
            StringBuffer whereClause = new StringBuffer();
            // Rows are fetched in groups of 100 keys per SELECT; commitTimes is the ceiling of the
            // key count over 100, so 250 keys give 3 batches of 100, 100 and 50, and 0 keys give
            // none.
            int COMMIT_NUM = 100;// 每次同步的行数
            int commitTimes = 0;
            if (numberOfnotExistPkColumnValue % COMMIT_NUM == 0) {
                commitTimes = numberOfnotExistPkColumnValue / COMMIT_NUM;
            }
            else {
                commitTimes = numberOfnotExistPkColumnValue / COMMIT_NUM + 1;
            }

            for (int i = 0; i < commitTimes; i++) {
                whereClause.setLength(0);
                // Starting from a false condition lets each key be appended as ' or (...)' with no
                // special case for the first, so the WHERE matches only the listed keys.
                whereClause.append(" 1=2 ");// 永远false
                for (int j = 0; j < COMMIT_NUM; j++) {
                    int index = i * COMMIT_NUM + j;
                    if (index >= numberOfnotExistPkColumnValue)
                        break;

                    List pkColumnValueList = (List) notExistPkColumnValueList.get(index);
                    whereClause.append(" or (1=1 ");
                    for (int k = 0; k < pkColumnValueList.size(); k++) {
                        Object columnValue = pkColumnValueList.get(k);
                        // A null value becomes 'is null' because '=' never matches null; other
                        // values are spliced in as literals from transferSQLValue, so key (ID,
                        // CODE) = (7, null) adds ' or (1=1 and ID=<literal> and CODE is null )'.
                        if (columnValue == null) {
                            whereClause.append(" and ");
                            whereClause.append(pkColumnArray[k]);
                            whereClause.append(" is null ");
                        }
                        else {
                            whereClause.append(" and ");
                            whereClause.append(pkColumnArray[k]);
                            whereClause.append("=");
                            whereClause.append(transferSQLValue(columnValue));
                            whereClause.append(" ");
                        }
                    }
                    whereClause.append(")");
                }

                // 批量抽取数据
                StringBuffer selectDataSql = new StringBuffer();
                // The SELECT and the INSERT both use getColumnString, so selected values line up
                // with the insert's placeholders in the same order.
                selectDataSql.append(" select ").append(srcTable.getColumnString()).append(
                    " from ").append(srcDBUsername).append(".").append(tableName).append("\r\n")
                    .append(" where (");
                selectDataSql.append(whereClause).append(")");
                log.debug(selectDataSql.toString());

                rs = srcStmt.executeQuery(selectDataSql.toString());
                ResultSetMetaData resultmd = rs.getMetaData();
                int colCount = resultmd.getColumnCount();

                StringBuffer insertSql = new StringBuffer();
                // The insert targets the unqualified table name on destConn, with one placeholder
                // for each selected column.
                insertSql.append("insert into ").append(tableName).append("(").append(
                    srcTable.getColumnString()).append(") values(");
                for (int ii = 0; ii < colCount; ii++) {
                    insertSql.append("?,");
                }
                insertSql.deleteCharAt(insertSql.length() - 1);
                insertSql.append(")");
                // A new prepared statement is built for each batch and closed at the end of that
                // batch.
                destStmt = destConn.prepareStatement(insertSql.toString());

                while (rs.next()) {
                    log.debug(insertSql.toString());
                    for (int colIndex = 1; colIndex <= colCount; colIndex++) {
                        int columnType = rs.getMetaData().getColumnType(colIndex);
                        // DATE and TIMESTAMP values are copied through Timestamp so the time part
                        // carries over; other types pass through getObject and setObject
                        // unchanged.
                        switch (columnType) {
                            case java.sql.Types.DATE:
                            case java.sql.Types.TIMESTAMP:
                                destStmt.setTimestamp(colIndex, rs.getTimestamp(colIndex));
                                break;
                            default:
                                Object obj = rs.getObject(colIndex);
                                destStmt.setObject(colIndex, obj);
                        }
                    }
                    log.debug("OK.");
                    // Each row is executed on its own and no commit is issued here, so when the
                    // rows become durable depends on destConn's auto-commit setting.
                    destStmt.execute();
                }

                // Per-batch cleanup lets the next batch reuse these variables; the finally block
                // covers resources left open when an exception escapes mid-batch.
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                if (destStmt != null) {
                    destStmt.close();
                    destStmt = null;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            log.error("Insert Table Data Error: " + ex);
            throw ex;
        }
        finally {
            if (rs != null) {
                rs.close();
                rs = null;
            }
            if (dbaStmt != null) {
                dbaStmt.close();
                dbaStmt = null;
            }
            if (srcStmt != null) {
                srcStmt.close();
                srcStmt = null;
            }
            if (destStmt != null) {
                destStmt.close();
                destStmt = null;
            }
        }
    }

    /**
     * compare primary key column values, as strings or timestamps
     * 
     * @param srcColumnValueList
     * @param destColumnValueList
     * @return
     */
    protected boolean compareColumnValue(List srcColumnValueList, List destColumnValueList) {
        // Returns true only when every position matches: both values null, or both non-null with
        // equal text, stopping at the first mismatch. Timestamps are compared by their formatted
        // string and Strings directly; a non-null value of any other type leaves both texts empty,
        // so it counts as equal. Both lists are read by the source list's size.
        boolean isEqual = true;
        for (int i = 0; i < srcColumnValueList.size(); i++) {
            Object srcColumnValue = srcColumnValueList.get(i);
            Object destColumnValue = destColumnValueList.get(i);
            if (srcColumnValue != null && destColumnValue != null) {
                String srcValue = "";
                String destValue = "";
                if (srcColumnValue instanceof Timestamp) {
                    srcValue = FuncDateUtil.timestampToString((Timestamp) srcColumnValue);
                    destValue = FuncDateUtil.timestampToString((Timestamp) destColumnValue);
                }
                else if (srcColumnValue instanceof String) {
                    srcValue = (String) srcColumnValue;
                    destValue = (String) destColumnValue;
                }

                if (srcValue.equals(destValue) == false) {
                    isEqual = false;
                    break;
                }
            }
            else if (srcColumnValue != null || destColumnValue != null) {
                isEqual = false;
                break;
            }
        }
        return isEqual;
    }

    public Map<String, DBTable> getSourceTables() throws Exception {
        // A new map is loaded on every call; sync and compare each call this once per run.
        return getTablesBy(srcConn);
    }

    public Map<String, DBTable> getDestTables() throws Exception {
        return getTablesBy(destConn);
    }

    public TableFilter getTableFilter() {
        return tableFilter;
    }

    public void setTableFilter(TableFilter tableFilter) {
        this.tableFilter = tableFilter;
    }

    public TableDataFilter getTableDataFilter() {
        return tableDataFilter;
    }

    public void setTableDataFilter(TableDataFilter tableDataFilter) {
        this.tableDataFilter = tableDataFilter;
    }

    /**
     * Map keys must be table names that match across both databases, since every pass looks up the
     * destination table by the source key.
     */
    protected abstract Map<String, DBTable> getTablesBy(Connection conn) throws Exception;

    /**
     * The returned name qualifies tables in generated SQL as name.table.
     */
    protected abstract String getDBUsernameBy(Connection conn) throws Exception;

    /**
     * The result is spliced directly after '=' in a WHERE clause, so it must be a complete SQL
     * literal including any quoting.
     */
    protected abstract String transferSQLValue(Object value) throws Exception;

}
