/*
 * Decides for each procedure name whether sync and compare skip it.
 */
package com.ixsarex.common.db.sync.procedure;

public interface ProcedureFilter {

    public boolean filter(String procedureName);
}
