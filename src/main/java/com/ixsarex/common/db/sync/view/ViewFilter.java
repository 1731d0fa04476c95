package com.ixsarex.common.db.sync.view;

/**
 * <p>
 * Title: ViewFilter.java
 * </p>
 * <p>
 * Description: ViewFilter 视图过滤
 * </p>
 * 
 */
public interface ViewFilter {
    /**
     * Returns true when the named view is to be left out of syncing.
     */
    public boolean filter(String viewName);
}
