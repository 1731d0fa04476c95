package com.ixsarex.common.db.sync.trigger;

/**
 * <p>
 * Title: TriggerFilter.java
 * </p>
 * <p>
 * Description: TriggerFilter 触发器过滤
 * </p>
 * 
 */
public interface TriggerFilter {
    /**
     * Returns true when the named trigger is to be left out of syncing.
     */
    public boolean filter(String triggerName);
}
