package com.ixsarex.dnss.common.util;

/**
 * 设备状态常量
 */
public class ConstDeviceStatus {
    /**
     * 设备状态
     */
    //没有数据
    public static final int DEVICE_INVALID = 0;
    //正常
    public static final int DEVICE_NORMAL = 100;
    //严重告警阈值
    public static final int DEVICE_SERIOUS_ALARM = 10;
    //重要告警阈值
    public static final int DEVICE_IMPORTANT_ALARM = 20;
    //次要告警阈值
    public static final int DEVICE_UNIMPORTANT_ALARM = 30;
    //提示告警阈值
    public static final int DEVICE_ORDINARY_ALARM = 40;
    //未启用
    public static final int DEVICE_UNOPEN = 200;
}
