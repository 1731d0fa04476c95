/*
 * Defines the string codes that the web front end sends to select an operation. These cover
 * queries, add, update and delete, configuration, alarm handling, server control, monitoring, logs
 * and code loading. Each constant is a plain String value, so codes are compared as text.
 */
package com.ixsarex.dnss.common.util;

/**
 * 前台xml文件中action常量
 * 实际和web前台关联
 */
public class ConstAction {
    /**
     * 通用操作
     */
    //成功
    public static final String ACTION_OK = "0";
    //真实查询
    public static final String ACTION_QUERY = "1";
    //用于真实查询与仿真查询的区分
    public static final String ACTION_QUERY_ONLINE = "11";
    /**
     * The online and offline variants keep the base code in the units digit and add a tens digit:
     * 1 for online and 2 for offline. So query "1" becomes "11" and "21".
     */
    public static final String ACTION_QUERY_OFFLINE = "21";
    //新增
    public static final String ACTION_ADD = "2";
    //修改
    public static final String ACTION_UPDATE = "3";
    //删除
    public static final String ACTION_DELETE = "4";
    //真实配置
    public static final String ACTION_CONFIG = "5";
    //用于真实配置与仿真配置的区分
    public static final String ACTION_CONFIG_ONLINE = "15";
    /**
     * Follows the same rule as the query codes: config "5" becomes "15" when online and "25" when
     * offline.
     */
    public static final String ACTION_CONFIG_OFFLINE = "25";
    //告警确认
    public static final String ACTION_CONFIRM = "70";
    //告警归档
    public static final String ACTION_ARCHIVE = "71";
    //清除确认告警
    public static final String ACTION_CONFIRM_CLEAR = "72";
    //对归档告警进行恢复
    public static final String ACTION_RESTORE = "73";
    /**
     * 服务器操作
     */
    //启动
    public static final String ACTION_START = "6";
    //停止
    public static final String ACTION_STOP = "7";
    //重启
    public static final String ACTION_RESTART = "8";
    //监视
    public static final String ACTION_MONITOR = "9";
    //测试
    public static final String ACTION_TEST = "10";
    //开启监视
    public static final String ACTION_START_MONITOR = "51";
    //关闭监视
    public static final String ACTION_STOP_MONITOR = "52";
    //初始化
    public static final String ACTION_INIT = "53";
    //查询日志
    public static final String ACTION_SEARCH_LOG = "54";
    //删除日志
    public static final String ACTION_DELETE_LOG = "55";
    /**
     * 性能相关操作
     */
    public static final String ACTION_SEARCH_DETAIL = "56";

    //代码加载开始操作
    public static final String ACTION_CODE_LOAD_START = "84";
    //代码加载下载操作
    public static final String ACTION_CODE_LOAD_SEND = "85";
    //代码加载停止操作
    public static final String ACTION_CODE_LOAD_STOP = "86";
    //代码加载正常开启操作
    public static final String ACTION_CODE_LOAD_NORMAL_RESTART = "87";
    //代码加载激活操作
    public static final String ACTION_CODE_LOAD_RESULT = "88";
}
