/*
 * Orders DBIndex objects by their comma-joined column lists, ignoring case and index name, so
 * compareIndexMap can line up indexes by columns.
 */
package com.ixsarex.common.db.sync.table;

import java.util.Comparator;

public class DBIndexComparator implements Comparator {

    public int compare(Object obj1, Object obj2) {
        DBIndex dbIndex1 = (DBIndex) obj1;
        DBIndex dbIndex2 = (DBIndex) obj2;
        String columnString1 = dbIndex1.getColumnString();
        String columnString2 = dbIndex2.getColumnString();
        return columnString1.compareToIgnoreCase(columnString2);
    }

}
