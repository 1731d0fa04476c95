package com.ixsarex.common.db.sync.table;

import com.ixsarex.common.utils.HashCodeGenerator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * DBPrimary Key
 * 
 * the primaryKeyName will only be used for log,and all comparison through
 * equals() will ignore the primary key Name.
 */
public class DBPrimaryKey {

    private String primaryKeyName;

    /**
     * An unordered map is enough: getColumnArray places each column by its position key, not by
     * iteration order.
     */
    private Map columnMap = new HashMap();

    public Map getColumnMap() {
        return this.columnMap;
    }

    public void setColumnMap(Map columnMap) {
        this.columnMap = columnMap;
    }

    public String getPrimaryKeyName() {
        return primaryKeyName;
    }

    public void setPrimaryKeyName(String primaryKeyName) {
        // Stored upper-case; a null name throws.
        this.primaryKeyName = primaryKeyName.toUpperCase();
    }

    /**
     * add a column <position,column>
     * 
     * @param position
     * @param columnName
     */
    public void addColumn(String position, String columnName) {
        // position is the 1-based column sequence as a string, e.g. "1"; repeating a position
        // replaces the earlier column.
        columnMap.put(position, columnName);
    }

    /**
     * return all columns as string array, sequence by position
     */
    public String[] getColumnArray() {
        String[] columnArray = new String[columnMap.size()];
        Iterator keyItr = columnMap.keySet().iterator();
        while (keyItr.hasNext()) {
            String seq = (String) keyItr.next();
            String columnName = (String) columnMap.get(seq);
            // Positions must run "1".."n" without gaps, otherwise a slot is left null or the index
            // falls outside the array.
            columnArray[Integer.parseInt(seq) - 1] = columnName;
        }
        return columnArray;
    }

    public String getColumnString() {
        StringBuffer columnBuffer = new StringBuffer();
        String[] columnArray = this.getColumnArray();
        for (int i = 0; i < columnArray.length; i++) {
            columnBuffer.append(columnArray[i]).append(",");
        }
        // Unlike DBIndex, a key with no columns yields "" rather than failing.
        if (columnBuffer.length() > 0) {
            columnBuffer.deleteCharAt(columnBuffer.length() - 1);
        }
        return columnBuffer.toString();
    }

    /**
     * compare 2 primary keys, if the 2 primary key only differ in the primary
     * key names, we treat them are the same one
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof DBPrimaryKey)) {
            return false;
        }
        DBPrimaryKey anotherDBPrimaryKey = (DBPrimaryKey) obj;
        if ((this.getPrimaryKeyName() == null) != (anotherDBPrimaryKey.getPrimaryKeyName() == null)
                || (this.getPrimaryKeyName() != null && !this.getColumnString().equalsIgnoreCase(anotherDBPrimaryKey.getColumnString()))) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int hashCode = 17;
        hashCode = 37 * hashCode + HashCodeGenerator.generate(primaryKeyName);
        return hashCode;
    }

    /**
     * generate the create primary sql statement for the primary key
     */
    public String generateCreateSQL(String tableName) {
        StringBuffer sqlBuffer = new StringBuffer();
        // The key name is not part of the statement, only the ordered columns, e.g. "alter table T
        // add primary key (A,B)".
        sqlBuffer.append("alter table ").append(tableName).append(" add primary key (").append(this.getColumnString()).append(")");
        return sqlBuffer.toString();
    }

    /**
     * generate the drop pk sql statement for the primary key
     */
    public String generateDropSQL(String tableName) {
        // No name is needed because a table has at most one primary key.
        return "alter table " + tableName + " DROP PRIMARY KEY ";
    }
}
