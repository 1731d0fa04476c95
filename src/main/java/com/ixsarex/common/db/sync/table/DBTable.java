package com.ixsarex.common.db.sync.table;

import com.ixsarex.common.utils.HashCodeGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Schema of one table; generateSyncSQL treats this table as the destination and reshapes it to
 * match the source table.
 */
public class DBTable {

    private String tableName;

    //column map keys is column name, values is the column
    private Map<String, DBColumn> columnMap = new LinkedHashMap<String, DBColumn>();

    //index map keys is the index name, values is the index
    private Map<String, DBIndex> indexMap = new LinkedHashMap<String, DBIndex>();

    private DBPrimaryKey primaryKey;

    public Map<String, DBColumn> getColumnMap() {
        return columnMap;
    }

    public void setColumnMap(Map<String, DBColumn> columnMap) {
        this.columnMap = columnMap;
    }

    public Map<String, DBIndex> getIndexMap() {
        return indexMap;
    }

    public void setIndexMap(Map<String, DBIndex> indexMap) {
        this.indexMap = indexMap;
    }

    public DBPrimaryKey getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(DBPrimaryKey primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        // Stored upper-case; a null name throws.
        this.tableName = tableName.toUpperCase();
    }

    public void addColumn(DBColumn dbColumn) {
        // Keyed by the column's own name; a second column with the same name replaces the first
        // but keeps its original position in the map.
        columnMap.put(dbColumn.getColumnName(), dbColumn);
    }

    public void addIndex(DBIndex dbIndex) {
        // Keyed by getIndexName(), which setIndexName upper-cases; a same-named index replaces the
        // earlier one.
        indexMap.put(dbIndex.getIndexName(), dbIndex);
    }

    /**
     * get the column object for this column name
     * 
     * @param columnName
     */
    public DBColumn getColumn(String columnName) {
        return this.getColumnMap().get(columnName);
    }

    /**
     * get the column string using ',' as separator
     */
    public String getColumnString() {
        // Names come out in insertion order; removing the trailing comma expects at least one
        // column.
        StringBuffer columnString = new StringBuffer();
        //all column names
        String[] columnNameArray = columnMap.keySet().toArray(new String[0]);
        for (int i = 0; i < columnNameArray.length; i++) {
            columnString.append(columnNameArray[i]).append(",");
        }
        columnString.deleteCharAt(columnString.length() - 1);
        return columnString.toString();
    }

    /**
     * generate the create table sql statement
     * 
     * @param dbType
     */
    public String[] generateCreateTableSQL(String dbType) {
        List sqlList = new ArrayList();

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("create table " + this.getTableName() + "(");
        Iterator keyItr = this.getColumnMap().keySet().iterator();
        while (keyItr.hasNext()) {
            sqlBuffer.append("\r\n");
            String columnName = (String) keyItr.next();
            DBColumn dc = this.getColumnMap().get(columnName);
            sqlBuffer.append("\t" + dc.getColumnName() + " " + dc.getFullDataType());
            // Null or empty defaults are left out rather than emitted as a bare "default".
            if (dc.getDefaultValue() != null && !dc.getDefaultValue().equals("")) {
                sqlBuffer.append(" default " + dc.getDefaultValue());
            }
            if (!dc.isNullable()) {
                sqlBuffer.append(" not null");
            }
            sqlBuffer.append(",");
        }
        // Drops the comma after the last column; at least one column is expected.
        sqlBuffer.deleteCharAt(sqlBuffer.length() - 1);
        sqlBuffer.append(")");
        // Only an exact "mysql" type gets the engine clause; other types keep the database
        // default.
        if ("mysql".equals(dbType)) {
            sqlBuffer.append(" ENGINE=InnoDB");
        }
        sqlBuffer.append("\r\n");
        // The table statement goes first so the key and index statements that follow have a table
        // to act on.
        sqlList.add(sqlBuffer.toString());
        //create primary key
        DBPrimaryKey primaryKey = this.getPrimaryKey();
        // An unnamed primary key is treated as absent and gets no statement.
        if (primaryKey != null && primaryKey.getPrimaryKeyName() != null) {
            sqlList.add(primaryKey.generateCreateSQL(tableName));
        }
        //create index
        Iterator indexKeyItr = this.getIndexMap().keySet().iterator();
        while (indexKeyItr.hasNext()) {
            String indexName = (String) indexKeyItr.next();
            DBIndex dbIndex = this.getIndexMap().get(indexName);
            sqlList.add(dbIndex.generateCreateSQL(tableName));
        }
        return (String[]) sqlList.toArray(new String[0]);
    }

    /**
     * generate sql for sync destination with src table
     * 
     * @param dbType
     * @param srcTable
     */
    public String[] generateSyncSQL(String dbType, DBTable srcTable) {
        // Order matters: the old key and indexes are dropped before columns change, and new ones
        // are created only after columns are added, so they never refer to a column that is not
        // there yet.
        List rs = new ArrayList();
        rs.addAll(syncRemovePrimaryKey(srcTable));
        rs.addAll(syncRemoveIndex(dbType, srcTable));
        rs.addAll(syncColumn(dbType, srcTable));
        rs.addAll(syncCreatePrimaryKey(srcTable));
        rs.addAll(syncCreateIndex(srcTable));
        return (String[]) rs.toArray(new String[0]);
    }

    /**
     * 1:DBPrimaryKey should be removed when the primary key is not equals with
     * the primary key of the src table
     * 
     * @param srcTable
     */
    private List syncRemovePrimaryKey(DBTable srcTable) {
        List ret = new ArrayList();
        DBPrimaryKey srcDBPrimaryKey = srcTable.getPrimaryKey();
        DBPrimaryKey destDBPrimaryKey = this.getPrimaryKey();
        // Only a named destination key is dropped; it goes when it differs from the source key,
        // including when the source has none, since equals(null) is false.
        if (destDBPrimaryKey != null && destDBPrimaryKey.getPrimaryKeyName() != null && !destDBPrimaryKey.equals(srcDBPrimaryKey)) {
            ret.add(destDBPrimaryKey.generateDropSQL(this.tableName));
        }
        return ret;
    }

    /**
     * 2:DBPrimaryKey should be created when the primary key is not equals with
     * the primary key of the src table
     * 
     * @param srcTable
     */
    private List syncCreatePrimaryKey(DBTable srcTable) {
        List ret = new ArrayList();
        DBPrimaryKey srcDBPrimaryKey = srcTable.getPrimaryKey();
        DBPrimaryKey destDBPrimaryKey = this.getPrimaryKey();
        // Mirrors the removal rule: a named source key that differs from the destination's is
        // created after columns are synced.
        if (srcDBPrimaryKey != null && srcDBPrimaryKey.getPrimaryKeyName() != null && !(srcDBPrimaryKey.equals(destDBPrimaryKey))) {
            ret.add(srcDBPrimaryKey.generateCreateSQL(this.tableName));
        }
        return ret;
    }

    /**
     * 3:remove index which is not exists in src table or the index has the same
     * name with a index of src table but they are not the same
     */
    private List syncRemoveIndex(String dbType, DBTable srcTable) {
        List ret = new ArrayList();
        Map srcIndexMap = srcTable.getIndexMap();
        DBIndex[] srcIndexArray = (DBIndex[]) srcIndexMap.values().toArray(new DBIndex[0]);
        for (int i = 0; i < srcIndexArray.length; i++) {
            DBIndex srcIndex = srcIndexArray[i];
            // Same name but different definition: dropped here so syncCreateIndex can recreate it
            // from the source.
            if (this.indexMap.containsKey(srcIndex.getIndexName())) {
                DBIndex destIndex = this.indexMap.get(srcIndex.getIndexName());
                if (!destIndex.equals(srcIndex)) {
                    ret.add(destIndex.generateDropSQL(dbType, this.getTableName()));
                }
            }
        }
        DBIndex[] destIndexArray = this.indexMap.values().toArray(new DBIndex[0]);
        for (int i = 0; i < destIndexArray.length; i++) {
            DBIndex destIndex = destIndexArray[i];
            // The two loops cover disjoint names (in the source and not in the source), so no
            // index is dropped twice.
            if (!srcTable.getIndexMap().containsKey(destIndex.getIndexName())) {
                ret.add(destIndex.generateDropSQL(dbType, this.getTableName()));
            }
        }
        return ret;
    }

    /**
     * 4:create the index which is not exists in the destination table or we
     * will drop the index in syncRemoveIndex() above
     */
    private List syncCreateIndex(DBTable srcTable) {
        List ret = new ArrayList();
        Map srcIndexMap = srcTable.getIndexMap();
        DBIndex[] srcIndexArray = (DBIndex[]) srcIndexMap.values().toArray(new DBIndex[0]);
        for (int i = 0; i < srcIndexArray.length; i++) {
            DBIndex srcIndex = srcIndexArray[i];
            //index is not in the destination table, need create index
            if (!this.getIndexMap().containsKey(srcIndex.getIndexName())) {
                ret.add(srcIndex.generateCreateSQL(this.getTableName()));
            } else {
                //there are 1 index which has the same name, but they are not equals, maybe we have drop it in the remove method
                //we need equals to double confirm it
                DBIndex destIndex = this.getIndexMap().get(srcIndex.getIndexName());
                // Same test as in syncRemoveIndex, so every index dropped there for differing is
                // created again here with the source definition.
                if (!destIndex.equals(srcIndex)) {
                    ret.add(srcIndex.generateCreateSQL(this.getTableName()));
                }
            }
        }

        return ret;
    }

    /**
     * 5:add column if it's in src but not in dest, modify column if they has
     * the same names but the types are not equals, remove col is it's not in
     * src
     * 
     * @param dbType
     * @param srcTable
     */
    private List syncColumn(String dbType, DBTable srcTable) {
        List ret = new ArrayList();
        Map srcColumnMap = srcTable.getColumnMap();
        //generate add column tables
        DBColumn[] srcDBColumnArray = (DBColumn[]) srcColumnMap.values().toArray(new DBColumn[0]);
        for (int i = 0; i < srcDBColumnArray.length; i++) {
            DBColumn srcColumn = srcDBColumnArray[i];
            // Name matching is exact on the map keys; columns are added or altered in source order
            // before any drop.
            if (!this.columnMap.containsKey(srcColumn.getColumnName())) {
                ret.add(srcColumn.generateCreateSQL(this.getTableName()));
            } else {
                //columns with the same name but different definitions
                DBColumn destColumn = this.columnMap.get(srcColumn.getColumnName());
                if (!srcColumn.equals(destColumn)) {
                    ret.add(srcColumn.generateUpdateSQL(dbType, this.getTableName(), destColumn));
                }
            }
        }
        //generate drop column tables
        DBColumn[] destDBColumnArray = this.getColumnMap().values().toArray(new DBColumn[0]);
        for (int i = 0; i < destDBColumnArray.length; i++) {
            DBColumn destColumn = destDBColumnArray[i];
            // Destination columns missing from the source are dropped only after all adds and
            // alters.
            if (!srcTable.getColumnMap().containsKey(destColumn.getColumnName())) {
                ret.add(destColumn.generateDropSQL(this.getTableName()));
            }
        }
        return ret;
    }

    /**
     * has the primary key or not
     */
    public boolean hasPrimaryKey() {
        // Presence is judged by columns here, whereas the sync methods judge it by the key name.
        if (primaryKey != null && primaryKey.getColumnArray().length != 0) {
            return true;
        }
        return false;
    }

    /**
     * check if the primary key of this table is the same as the key
     * 
     * @param anotherPrimaryKey
     */
    public boolean primaryKeyEquals(DBPrimaryKey anotherPrimaryKey) {
        // Expects this table to have a primary key; a null one throws.
        return primaryKey.equals(anotherPrimaryKey);
    }

    /**
     * 2 DBTable are Equals while 1:they have the same name 2:they have the same
     * primary key 3:they have the same columns 4:they have the same index
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof DBTable)) {
            return false;
        }
        DBTable anotherDBTable = (DBTable) obj;
        // Names compare case-insensitively; columns and indexes compare regardless of map order.
        if (this.getTableName().equalsIgnoreCase(anotherDBTable.getTableName()) && DBTableUtils.comparePrimaryKey(this.getPrimaryKey(), anotherDBTable.getPrimaryKey())
                && DBTableUtils.compareColumnMap(this.getColumnMap(), anotherDBTable.getColumnMap()) && DBTableUtils.compareIndexMap(this.getIndexMap(), anotherDBTable.getIndexMap())) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        int hashCode = 17;
        hashCode = 37 * hashCode + HashCodeGenerator.generate(tableName);
        return hashCode;
    }
}
