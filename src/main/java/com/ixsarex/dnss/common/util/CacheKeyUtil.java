/*
 * Builds string keys for caches and channel maps from request or response fields and device IDs.
 * Sync keys join operator ID, action and DEVICE_ID with '/', for example "op1/query/1001", so a
 * request and its matching response produce the same key.
 */
package com.ixsarex.dnss.common.util;

import com.ixsarex.dnss.framework.biz.DNSSRequest;
import com.ixsarex.dnss.framework.biz.DNSSResponse;

public class CacheKeyUtil{
	public static String getSynCacheKey(DNSSRequest req) throws Exception{
		String operID = req.getOperID();
		String action = req.getAction();
		String deviceID = req.getParamValue("DEVICE_ID");
		// An empty DEVICE_ID fails the key instead of producing one ending in '/'.
		if(deviceID.equals("")){
			throw new Exception(" error: device ID unexist.");
		}
		return operID + "/" + action + "/" + deviceID;
	}
	
	public static String getSynCacheKey(DNSSResponse resp) throws Exception{
		String operID = resp.getOperID();
		String action = resp.getAction();
		String deviceID = resp.getParamValue("DEVICE_ID");
		if(deviceID.equals("")){
			throw new Exception(" error: device ID unexist.");
		}
		return operID + "/" + action + "/" + deviceID;
	}

	/**
	 * Parent 7 and tag "sms" give "7/sms"; without a tag the key is just "7", the same as the
	 * up-channel key for that parent.
	 */
	public static String getDownNeChannelKey(long parentDeviceID,String moduleTag){
		return parentDeviceID + "/" + moduleTag;
	}
	public static String getDownNeChannelKey(long parentDeviceID){
		return String.valueOf(parentDeviceID);
	}
	
	public static String getUpNeChannelKey(long parentDeviceID){
		return String.valueOf(parentDeviceID);
	}
	
	public static String getUpNeChannelKey(String parentDeviceID){
		return parentDeviceID;
	}
}
