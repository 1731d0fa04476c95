/*
 * Holds the system-wide constants: client result codes, request attribute names, routing and query
 * markers, database type identifiers and module tag codes. ConfigUtil.transDBType returns
 * DNSS_DBTYPE_ORACLE or DNSS_DBTYPE_MYSQL.
 */
package com.ixsarex.dnss.common.util;

/**
 * 系统相关常量
 */
public class ConstSys {

    //成功
    public static final String RET_CLIENT_SUCCESS = "0";
    //失败
    public static final String RET_CLIENT_FAIL = "1";

    /**
     * 业务相关
     */
    // 从请求中获得的用户名称
    public static final String ATTR_USERNAME = "USERNAME";
    //角色名称
    public static final String ATTR_ROLE_NAME = "ROLE_NAME";
    // 鉴权常量
    public static final String AUTHID_SPECIAL = "$%^&*()XINWEIEMS";


    /**
     * 系统参数
     */
    //客户端路由标志
    public static final String ROUTE_TAG = "ROUTE_TAG";
    /**
     * A key name that sits alongside ROUTE_TAG as one of the routing parameters.
     */
    public static final String ROUTE_SERVER_NODE = "ROUTE_SERVER_NODE";
    //设备类型分割符,表示层次关系的
    public static final String HIBERARCHY_SEPARATOR = "/";
    //文件查询参数，如日志,历史性能、历史告警等。其为了客户端传参使用的。
    public static final String QUERY_ALL = "-1";
    //文件表名使用
    public static final String EVENT = "event";
    /**
     * Sits alongside EVENT as a name for file tables.
     */
    public static final String SUBEVENT = "subevent";
    // 标准接口中表示条目数量的关键字标示
    public static final String PARAM_RS_NUM = "RS_NUM";
    //数据库类型
    public static final String DNSS_DBTYPE_PARANAME = "module.dbtype";
    /**
     * These numeric codes are what ConfigUtil.transDBType returns for "oracle" and "mysql". Any
     * other name also yields 1, the Oracle code.
     */
    public static final int DNSS_DBTYPE_ORACLE = 1;
    public static final int DNSS_DBTYPE_MYSQL = 2;
    // ems默认数据库
    public static final int DNSS_DBTYPE_DEFAULT = DNSS_DBTYPE_ORACLE;
    // 数据库类型标识
    public static final String STR_DB_ORACLE = "oracle";
    /**
     * These strings match the names that transDBType accepts, compared without regard to case.
     */
    public static final String STR_DB_MYSQL = "mysql";
    /**
     *  标签管理
     */
    //服务器
    public static final String MODULE_TAG_SERVER =  "100";
    //安全管理系统
    public static final String MODULE_TAG_SECURITY = "101";
    //用户日志
    public static final String MODULE_TAG_USERLOG = "102";
    //告警管理
    public static final String MODULE_TAG_ALARM = "103";
    //代码加载
    public static final String MODULE_TAG_CODELOAD = "104";
    //网管
    public static final String MODULE_TAG_ESS = "105";
    //典型网元
    public static final String MODULE_TAG_BSC = "200";
    /**
     * Module tags are three-character codes. After "900" the first character continues with
     * letters such as "A00" and "B00", so they must be compared as strings, not parsed as numbers.
     */
    public static final String MODULE_TAG_BS = "300";
    public static final String MODULE_TAG_DBC = "400";
    public static final String MODULE_TAG_DBT = "500";
    public static final String MODULE_TAG_RPT = "600";
    public static final String MODULE_TAG_SAG = "700";
    public static final String MODULE_TAG_McBTS = "800";
    public static final String MODULE_TAG_EBSC = "900";
    public static final String MODULE_TAG_R3R5 = "A00";
    public static final String MODULE_TAG_MPU = "C00";
    public static final String MODULE_TAG_RIAD = "D00";
    public static final String MODULE_TAG_OFP = "E00";
    public static final String MODULE_TAG_COMSAG = "H00";
    public static final String MODULE_TAG_BTS800 = "J00";
    public static final String MODULE_TAG_RFM = "G00";
    public static final String MODULE_TAG_SHLR = "K00";
    public static final String MODULE_TAG_LOCATION = "B00";

    public static final String MODULE_TAG_EMS = "800";
    public static final String MODULE_TAG_MCRPT = "L00";
    public static final String MODULE_TAG_MCUT = "N00";
}
