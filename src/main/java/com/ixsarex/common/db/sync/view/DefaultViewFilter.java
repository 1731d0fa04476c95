/*
 * Wraps a FilterHelper, built from a filter definition file path, as a ViewFilter, excluding a
 * view from syncing when FilterHelper.filter returns true for its name.
 */
package com.ixsarex.common.db.sync.view;

import com.ixsarex.common.db.utils.FilterHelper;

/**
 * <p>
 * Title: DefaultViewFilter.java
 * </p>
 * <p>
 * Description: DefaultViewFilter 默认的视图过滤器
 * </p>
 * 
 */
public class DefaultViewFilter implements ViewFilter {

    private FilterHelper filterHelper;

    public DefaultViewFilter(String filterDefFile) {
        filterHelper = new FilterHelper(filterDefFile);
    }

    public boolean filter(String viewName) {
        if (filterHelper != null) {
            return filterHelper.filter(viewName);
        }

        return false;
    }
}
