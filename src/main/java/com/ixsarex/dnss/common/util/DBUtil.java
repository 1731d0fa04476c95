/*
 * Runs SQL with bound parameters on a DataSource and turns the results into ParameterizedMsg
 * columns, string tables or counts. Every method except executeQuery takes a connection, uses it
 * for one call and closes it in finally. executeQuery keeps its connection per thread, because the
 * returned ResultSet is still read after the call. isExistRecord builds a count(*) query from
 * column names and binds each value as a string.
 */
package com.ixsarex.dnss.common.util;

import com.ixsarex.dnss.framework.biz.ParameterizedMsg;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

/**
 * SQL on a data source. Each call takes its own connection, except executeQuery, whose connection
 * stays with the calling thread until it calls closeConnection.
 */
public class DBUtil {

    private DataSource dataSource;

    /**
     * One entry per thread, set by that thread's first executeQuery and cleared only by
     * closeConnection.
     */
    private ThreadLocal<Connection> queryConnection = new ThreadLocal<Connection>();

    public DBUtil(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Column i of every row goes under names[i]; a NULL value gives "". Each ? of sql takes the
     * next of params.
     */
    public void query(String sql, String[] names, ParameterizedMsg msg, Object... params)
            throws SQLException {
        Connection conn = dataSource.getConnection();
        try {
            PreparedStatement stmt = prepare(conn, sql, params);
            ResultSet rs = stmt.executeQuery();
            // Rows are collected first because msg takes its values per column: names {"A","B"}
            // with rows (1,x) and (2,NULL) give A = {"1","2"} and B = {"x",""}.
            List<String[]> rows = new ArrayList<String[]>();
            while (rs.next()) {
                String[] row = new String[names.length];
                for (int i = 0; i < names.length; i++) {
                    // JDBC columns start at 1; the query must return at least names.length
                    // columns, and any columns past that are not read.
                    row[i] = rs.getString(i + 1);
                    if (row[i] == null) {
                        row[i] = "";
                    }
                }
                rows.add(row);
            }
            stmt.close();
            // With no rows each name still gets an empty array, so msg.getParamValue on it returns
            // an empty string.
            for (int i = 0; i < names.length; i++) {
                String[] values = new String[rows.size()];
                for (int j = 0; j < values.length; j++) {
                    values[j] = rows.get(j)[i];
                }
                msg.setParamValue(names[i], values);
            }
        } finally {
            conn.close();
        }
    }

    public ResultSet executeQuery(String sql, Object... params) throws SQLException {
        Connection conn = queryConnection.get();
        if (conn == null) {
            // Only the first call on a thread takes a connection; later calls share it, so several
            // result sets can be open on it at once.
            conn = dataSource.getConnection();
            queryConnection.set(conn);
        }
        // The statement stays open, because closing it would also close the result set that is
        // handed back.
        return prepare(conn, sql, params).executeQuery();
    }

    private static PreparedStatement prepare(Connection conn, String sql, Object[] params)
            throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(sql);
        // Parameters fill the placeholders in order, starting at index 1.
        for (int i = 0; i < params.length; i++) {
            stmt.setObject(i + 1, params[i]);
        }
        return stmt;
    }

    /**
     * A failure to close is ignored: the connection is given up either way.
     */
    public void closeConnection() {
        Connection conn = queryConnection.get();
        // The entry is removed before the close, so even a failed close leaves the next
        // executeQuery on this thread to take a fresh connection.
        queryConnection.remove();
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
        }
    }

    /**
     * The first columns of every row as [row][column].
     */
    public String[][] convert(int columns, ResultSet rs) throws SQLException {
        // Unlike query, a NULL stays null here; rs is read to its end and left open, and no rows
        // give an empty array.
        List<String[]> rows = new ArrayList<String[]>();
        while (rs.next()) {
            String[] row = new String[columns];
            for (int i = 0; i < columns; i++) {
                row[i] = rs.getString(i + 1);
            }
            rows.add(row);
        }
        return rows.toArray(new String[0][]);
    }

    public int update(String sql, Object... params) throws SQLException {
        Connection conn = dataSource.getConnection();
        try {
            PreparedStatement stmt = prepare(conn, sql, params);
            int count = stmt.executeUpdate();
            stmt.close();
            return count;
        } finally {
            conn.close();
        }
    }

    /**
     * All statements in one transaction.
     */
    public void update(String[] sqls) throws SQLException {
        Connection conn = dataSource.getConnection();
        // The caller's auto-commit mode is saved and restored in finally, so the connection is
        // closed in the mode it was obtained in.
        boolean autoCommit = conn.getAutoCommit();
        try {
            conn.setAutoCommit(false);
            Statement stmt = conn.createStatement();
            for (int i = 0; i < sqls.length; i++) {
                stmt.executeUpdate(sqls[i]);
            }
            stmt.close();
            conn.commit();
        } catch (SQLException e) {
            // A failure in any statement rolls back the statements before it, and then the same
            // exception reaches the caller.
            conn.rollback();
            throw e;
        } finally {
            conn.setAutoCommit(autoCommit);
            conn.close();
        }
    }

    public boolean isExistRecord(String table, String column, String value) throws SQLException {
        return isExistRecord(table, new String[] {column}, new String[] {value});
    }

    /**
     * A row where column equals value and excludeColumn differs from excludeValue.
     */
    public boolean isExistRecord(String table, String column, String value, String excludeColumn,
            String excludeValue) throws SQLException {
        return count(table, new String[] {column}, new String[] {value}, excludeColumn, excludeValue) > 0;
    }

    /**
     * A row where both columns equal their values and excludeColumn differs from excludeValue.
     */
    public boolean isExistRecord(String table, String column1, String value1, String column2,
            String value2, String excludeColumn, String excludeValue) throws SQLException {
        return count(table, new String[] {column1, column2}, new String[] {value1, value2},
                excludeColumn, excludeValue) > 0;
    }

    public boolean isExistRecord(String table, String[] columns, String[] values) throws SQLException {
        return count(table, columns, values, null, null) > 0;
    }

    private int count(String table, String[] columns, String[] values, String excludeColumn,
            String excludeValue) throws SQLException {
        // 1=1 lets every condition start with "and", so an empty columns array counts the whole
        // table; columns {"ID"} with excludeColumn "SEQ" give "where 1=1 and ID=? and SEQ<>?".
        StringBuffer sql = new StringBuffer("select count(*) from " + table + " where 1=1");
        for (int i = 0; i < columns.length; i++) {
            sql.append(" and " + columns[i] + "=?");
        }
        if (excludeColumn != null) {
            sql.append(" and " + excludeColumn + "<>?");
        }
        Connection conn = dataSource.getConnection();
        try {
            PreparedStatement stmt = conn.prepareStatement(sql.toString());
            for (int i = 0; i < values.length; i++) {
                // Values bind by position to the column placeholders, so values needs one entry
                // per column; the exclusion value takes the index right after them.
                stmt.setString(i + 1, values[i]);
            }
            if (excludeColumn != null) {
                stmt.setString(values.length + 1, excludeValue);
            }
            ResultSet rs = stmt.executeQuery();
            rs.next();
            int count = rs.getInt(1);
            stmt.close();
            return count;
        } finally {
            conn.close();
        }
    }
}
