/*
 * Checks DBPrimaryKey.equals: two keys without columns are equal, and a key with columns never
 * equals one without.
 */
package com.ixsarex.common.db.sync.table;

import junit.framework.TestCase;

public class DBPrimaryKeyTest extends TestCase {

    /**
     * Builds a key with one column.
     */
    private static DBPrimaryKey key(String name, String column) {
        DBPrimaryKey key = new DBPrimaryKey();
        key.setPrimaryKeyName(name);
        key.addColumn("1", column);
        return key;
    }

    public void testKeysCompareByPresenceAndColumns() {
        DBPrimaryKey none = new DBPrimaryKey();
        DBPrimaryKey seq = key("PRIMARY", "SEQ");
        assertFalse(none.equals(seq));
        assertFalse(seq.equals(none));
        assertTrue(none.equals(new DBPrimaryKey()));
        // PK_OTHER/seq equals PRIMARY/SEQ, so both the key name and the case of the column are
        // ignored.
        assertTrue(seq.equals(key("PK_OTHER", "seq")));
        assertFalse(seq.equals(key("PRIMARY", "ID")));
    }
}
