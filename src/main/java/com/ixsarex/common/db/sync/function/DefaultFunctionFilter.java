/*
 * Adapts a FilterHelper built from a filter definition file to FunctionFilter, answering true for
 * function names to skip.
 */
package com.ixsarex.common.db.sync.function;

import com.ixsarex.common.db.utils.FilterHelper;

public class DefaultFunctionFilter implements FunctionFilter {

    private FilterHelper filterHelper;

    public DefaultFunctionFilter(String filterDefFile) {
        filterHelper = new FilterHelper(filterDefFile);
    }

    public boolean filter(String functionName) {
        if (filterHelper != null) {
            return filterHelper.filter(functionName);
        }
        return false;
    }

}
