package com.ixsarex.common.db.sync.table;

import com.ixsarex.common.utils.HashCodeGenerator;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describes one table index; equality looks at uniqueness and ordered columns, never at the name.
 */
public class DBIndex {

    /**
     * index name
     */
    private String indexName;

    /**
     * is unique
     */
    private boolean unique;

    /**
     * a map:seq as key and col as value
     */
    private Map columnMap = new LinkedHashMap();

    /**
     * @return the indexName
     */
    public String getIndexName() {
        return indexName;
    }

    /**
     * @param indexName
     *            the indexName to set
     */
    public void setIndexName(String indexName) {
        // Stored upper-case, so two indexes differing only in case get the same map key in
        // DBTable; a null name throws.
        this.indexName = indexName.toUpperCase();
    }

    /**
     * @return the unique
     */
    public boolean isUnique() {
        return unique;
    }

    /**
     * @param unique
     *            the unique to set
     */
    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    /**
     * @return the columnMap
     */
    public Map getColumnMap() {
        return columnMap;
    }

    /**
     * @param columnMap
     *            the columnMap to set
     */
    public void setColumnMap(Map columnMap) {
        this.columnMap = columnMap;
    }

    /**
     * get all column name in string array
     */
    public String[] getColumnArray() {
        // Keys must be the strings "1".."n" with no gaps; each column lands at slot seq-1, so
        // {"2"->B, "1"->A} gives [A, B] whatever the map order.
        String[] columnArray = new String[columnMap.size()];
        Iterator keyItr = columnMap.keySet().iterator();
        while (keyItr.hasNext()) {
            String seq = (String) keyItr.next();
            String columnName = (String) columnMap.get(seq);
            columnArray[Integer.parseInt(seq) - 1] = columnName;
        }
        return columnArray;
    }

    /**
     * get all column name as a string
     */
    public String getColumnString() {
        StringBuffer columnBuffer = new StringBuffer();
        String[] columnArray = this.getColumnArray();
        for (int i = 0; i < columnArray.length; i++) {
            columnBuffer.append(columnArray[i]).append(",");
        }
        // Removes the trailing comma, e.g. "A,B," becomes "A,B"; the index is expected to have at
        // least one column.
        columnBuffer.deleteCharAt(columnBuffer.length() - 1);
        return columnBuffer.toString();
    }

    /**
     * 2 DBIndex are equal while
     * 
     * 1: they have the same columns in the same order
     * 
     * 2: they have the same uniqueness
     * 
     * for 1 and 2 are the statisfied ,the two indexs are equals without
     * comparing their names
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof DBIndex)) {
            return false;
        }
        DBIndex anotherDBIndex = (DBIndex) obj;
        // Column strings compare case-insensitively and in order, so (A,B) matches (a,b) but not
        // (B,A).
        if (unique == anotherDBIndex.isUnique() && this.getColumnString().equalsIgnoreCase(anotherDBIndex.getColumnString())) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        int hashCode = 17;
        hashCode = 37 * hashCode + HashCodeGenerator.generate(indexName);
        return hashCode;
    }

    /**
     * generate the create index sql statement for this index
     */
    public String generateCreateSQL(String tableName) {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("create ");
        if (this.isUnique()) {
            sqlBuffer.append(" unique ");
        }
        // Builds e.g. "create  unique  index IDX on T(A,B)"; the doubled spaces are harmless to
        // SQL.
        sqlBuffer.append(" index ").append(indexName).append(" on ").append(tableName).append("(").append(this.getColumnString()).append(")");
        return sqlBuffer.toString();
    }

    /**
     * generate drop sql statement for this index
     */
    public String generateDropSQL(String dbType, String tableName) {
        // Only the exact lower-case "oracle" uses the standalone form; every other type gets the
        // table-scoped syntax.
        if (dbType.equals("oracle")) {
            return "DROP INDEX " + this.indexName;
        } else {
            return "alter table " + tableName + " DROP INDEX " + this.indexName;
        }

    }
}
