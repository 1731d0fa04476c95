/*
 * Orders DBColumn objects by column name ignoring case, for sorting column lists; a null name
 * throws.
 */
package com.ixsarex.common.db.sync.table;

import java.util.Comparator;

/**
 * 字段比较器
 */
public class DBColumnComparator implements Comparator {

    /**
     * 按字段名比较（忽略大小写）
     */
    public int compare(Object obj1, Object obj2) {
        DBColumn dbColumn1 = (DBColumn) obj1;
        DBColumn dbColumn2 = (DBColumn) obj2;
        String colName1 = dbColumn1.getColumnName();
        String colName2 = dbColumn2.getColumnName();
        return colName1.compareToIgnoreCase(colName2);
    }
}
