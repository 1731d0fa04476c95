/*
 * Decides for each function name whether sync and compare skip it.
 */
package com.ixsarex.common.db.sync.function;

public interface FunctionFilter {

    public boolean filter(String functionName);
}
