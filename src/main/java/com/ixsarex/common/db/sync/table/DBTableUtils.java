/*
 * Null-tolerant equality checks that DBTable.equals uses for primary keys, column maps and index
 * maps: both null counts as equal, one null as unequal. Maps of different size are unequal;
 * otherwise both value arrays are sorted with the same comparator and compared pairwise, so map
 * keys are never compared.
 */
package com.ixsarex.common.db.sync.table;

import java.util.Arrays;
import java.util.Map;

public class DBTableUtils {

    /**
     * check if the two primary keys are the same
     * 
     * @param pk1
     * @param pk2
     */
    public static boolean comparePrimaryKey(DBPrimaryKey pk1, DBPrimaryKey pk2) {
        if (pk1 == null && pk2 == null) {
            return true;
        }
        // Reaching here means at least one is non-null, so this catches exactly one null;
        // afterwards both are non-null and pk1.equals cannot be called on null.
        if ((pk1 == null && pk2 != null) || (pk1 != null && pk2 == null)) {
            return false;
        }
        // DBPrimaryKey.equals ignores the name's text: keys whose names are both null are equal
        // whatever their columns, otherwise their column strings are compared without case.
        return pk1.equals(pk2);
    }

    /**
     * if the 2 column map are the same or not
     * 
     * @param columnMap1
     * @param columnMap2
     */
    public static boolean compareColumnMap(Map<String, DBColumn> columnMap1, Map<String, DBColumn> columnMap2) {
        if (columnMap1 == null && columnMap2 == null) {
            return true;
        }
        if ((columnMap1 == null && columnMap2 != null) || (columnMap2 == null && columnMap1 != null)) {
            return false;
        }
        // Equal sizes guarantee both arrays have the same length, so the pairwise loop below never
        // indexes past dbColumnArray2.
        if (columnMap1.size() != columnMap2.size())
            return false;
        //sort the columns by name
        DBColumn[] dbColumnArray1 = columnMap1.values().toArray(new DBColumn[0]);
        DBColumn[] dbColumnArray2 = columnMap2.values().toArray(new DBColumn[0]);
        // Sorting both arrays by the same order lets matching columns meet at the same index even
        // when the maps were filled in different orders.
        Arrays.sort(dbColumnArray1, new DBColumnComparator());
        Arrays.sort(dbColumnArray2, new DBColumnComparator());
        for (int i = 0; i < dbColumnArray1.length; i++) {
            DBColumn dbColumn1 = dbColumnArray1[i];
            DBColumn dbColumn2 = dbColumnArray2[i];
            if (!dbColumn1.equals(dbColumn2))
                return false;
        }
        return true;
    }

    /**
     * if the 2 index map are same or not
     * 
     * @param indexMap1
     * @param indexMap2
     */
    public static boolean compareIndexMap(Map<String, DBIndex> indexMap1, Map<String, DBIndex> indexMap2) {
        if (indexMap1 == null && indexMap2 == null) {
            return true;
        }
        if ((indexMap1 == null && indexMap2 != null) || (indexMap2 == null && indexMap1 != null)) {
            return false;
        }
        if (indexMap1.size() != indexMap2.size())
            return false;
        //sort the indexes by column string
        DBIndex[] dbIndexArray1 = indexMap1.values().toArray(new DBIndex[0]);
        DBIndex[] dbIndexArray2 = indexMap2.values().toArray(new DBIndex[0]);

        // DBIndex.equals checks uniqueness and columns but not the name, so IDX_A and IDX_B, both
        // non-unique on (ID), pair up and compare equal.
        Arrays.sort(dbIndexArray1, new DBIndexComparator());
        Arrays.sort(dbIndexArray2, new DBIndexComparator());
        for (int i = 0; i < dbIndexArray1.length; i++) {
            DBIndex dbIndex1 = dbIndexArray1[i];
            DBIndex dbIndex2 = dbIndexArray2[i];
            if (!dbIndex1.equals(dbIndex2))
                return false;
        }
        return true;
    }
}
