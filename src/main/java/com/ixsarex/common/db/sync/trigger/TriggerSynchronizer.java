package com.ixsarex.common.db.sync.trigger;

import java.util.Map;

/**
 * <p>
 * Title: TriggerSynchronizer.java
 * </p>
 * <p>
 * Description: TriggerSynchronizer 同步数据库触发器
 * </p>
 * 
 */
public interface TriggerSynchronizer {

    /**
     * 同步
     * 
     * @throws Exception
     */
    public void sync() throws Exception;

    /**
     * 比较从开始的数据库和到数据库中的所有触发器
     * 
     * @return boolean
     * @throws Exception
     */
    public boolean compare() throws Exception;

    /**
     * 删除两个库都存在的触发器内容
     * 
     * @throws Exception
     */
    public void dropDestTrigger() throws Exception;

    /**
     * 在目的数据库中编译所有触发器
     * 
     * @throws Exception
     */
    public void compileDestObject() throws Exception;

    /**
     * 获取源数据库 的所有触发器内容
     * 
     * @return Map
     * @throws Exception
     */
    public Map<String, String> getSourceTriggers() throws Exception;

    /**
     * 获取目标测数据库所有触发器内容
     * 
     * @return Map
     * @throws Exception
     */
    public Map<String, String> getDestTriggers() throws Exception;

    /**
     * 获取同步的触发器内容
     * 
     * @return Map
     * @throws Exception
     */
    public Map<String, String> getTriggersToSync() throws Exception;

    /**
     * @return the triggerFilter
     */
    public TriggerFilter getTriggerFilter();

    /**
     * @param triggerFilter
     *            the triggerFilter to set
     */
    public void setTriggerFilter(TriggerFilter triggerFilter);

}
