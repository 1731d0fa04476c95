/*
 * Adapts a FilterHelper, built from a filter definition file path, to TriggerFilter, so a trigger
 * is excluded from syncing exactly when FilterHelper.filter returns true for its name.
 */
package com.ixsarex.common.db.sync.trigger;

import com.ixsarex.common.db.utils.FilterHelper;

/**
 * <p>
 * Title: DefaultTriggerFilter.java
 * </p>
 * <p>
 * Description: DefaultTriggerFilter 默认的触发器过滤器
 * </p>
 * 
 */
public class DefaultTriggerFilter implements TriggerFilter {

    private FilterHelper filterHelper;

    public DefaultTriggerFilter(String filterDefFile) {
        filterHelper = new FilterHelper(filterDefFile);
    }

    public boolean filter(String triggerName) {
        if (filterHelper != null) {
            return filterHelper.filter(triggerName);
        }

        return false;
    }
}
