/*
 * Process-wide device cache that keeps each device in two maps under synchronized methods, so
 * lookups and removals see both maps in step.
 */
package com.ixsarex.dnss.framework.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备缓存, indexed by device id and by SN.
 */
public class DnssDeviceCache {

    private static DnssDeviceCache instance = new DnssDeviceCache();

    /**
     * Keyed by String.valueOf(deviceID), so getByID("42") finds the device whose deviceID is 42.
     */
    private Map<String, Device> byID = new HashMap<String, Device>();

    private Map<String, Device> bySN = new HashMap<String, Device>();

    private DnssDeviceCache() {
    }

    public static DnssDeviceCache getInstance() {
        return instance;
    }

    public synchronized void add(Device device) {
        byID.put(String.valueOf(device.deviceID), device);
        bySN.put(device.deviceSN, device);
    }

    public synchronized Device getByID(String deviceID) {
        return byID.get(deviceID);
    }

    public synchronized Device removeByID(String deviceID) {
        // Removing by either key also drops the other key's entry, so a device never stays
        // reachable through one map alone.
        Device device = byID.remove(deviceID);
        if (device != null) {
            bySN.remove(device.deviceSN);
        }
        return device;
    }

    public synchronized Device removeBySN(String deviceSN) {
        Device device = bySN.remove(deviceSN);
        if (device != null) {
            byID.remove(String.valueOf(device.deviceID));
        }
        return device;
    }
}
