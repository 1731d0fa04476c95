/*
 * Plain record of one cached device, filled and read by field; DnssDeviceCache indexes it by
 * deviceID and deviceSN.
 */
package com.ixsarex.dnss.framework.cache;

/**
 * 缓存中的设备信息
 */
public class Device {
    public long deviceID;

    public String deviceName;

    public String deviceNoInfo;

    public String deviceSN;

    public String deviceTag;

    public String deviceType;

    public int deviceStatus;

    public boolean isOnline;

    public int serverNode;

    public String[] zoneNo;
}
