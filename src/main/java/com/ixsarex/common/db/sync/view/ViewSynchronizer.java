package com.ixsarex.common.db.sync.view;

import java.util.Map;

/**
 * <p>
 * Title: ViewSynchronizer.java
 * </p>
 * <p>
 * Description: ViewSynchronizer 同步数据库视图
 * </p>
 * 
 */
public interface ViewSynchronizer {

    /**
     * 同步
     * 
     * @throws Exception
     */
    public void sync() throws Exception;

    /**
     * 比较从开始的数据库和到数据库中的所有需要同步的视图
     * 
     * @return boolean
     * @throws Exception
     */
    public boolean compare() throws Exception;

    /**
     * 在目的数据库中编译所有的View对象
     * 
     * @throws Exception
     */
    public void compileDestObject() throws Exception;

    /**
     * 获取源数据库 的所有视图内容
     * 
     * @return Map
     * @throws Exception
     */
    public Map<String, String> getSourceViews() throws Exception;

    /**
     * 获取目标测数据库所有视图内容
     * 
     * @return Map
     * @throws Exception
     */
    public Map<String, String> getDestViews() throws Exception;

    /**
     * 获取同步的视图内容
     * 
     * @return Map
     * @throws Exception
     */
    public Map<String, String> getViewsToSync() throws Exception;

    /**
     * @return ViewFilter
     */
    public ViewFilter getViewFilter();

    /**
     * @param viewFilter
     *            the viewFilter to set
     */
    public void setViewFilter(ViewFilter viewFilter);

}
