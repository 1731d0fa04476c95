/*
 * Maps device tags and device IDs to routing tags using the pub_support_device table, which it
 * caches in a static table on first use. getModuleTag strips a tag down to its last path segment,
 * the device type, and looks that type up. getNEParentModuleTagByID first finds a device's parent
 * through dnss3000_pub_netchannel_info. It then gets the parent's device type from DnssDeviceCache
 * or, failing that, from dnss3000_pub_device_info, and passes that type to getModuleTag.
 */
package com.ixsarex.dnss.common.util;

import com.ixsarex.dnss.framework.biz.DNSSConfig;
import com.ixsarex.dnss.framework.biz.ParameterizedMsg;
import com.ixsarex.dnss.framework.cache.Device;
import com.ixsarex.dnss.framework.cache.DnssDeviceCache;

import java.math.BigDecimal;
import java.util.Hashtable;

/**
 * 一些关于路由标签的操作
 */
public class DNSSTagUtil {
    /**
     * Built once when the class is initialized, against the EMS data source; every query in this
     * class goes through it.
     */
    private static DBUtil dbUtil = new DBUtil(DNSSConfig.getInstance()
            .getEmsDataSource());
    private DeviceDBUtil deviceHelper = DeviceDBUtil.getInstance();
    private static Hashtable typeToTag = null;

    /**
     * 根据设备类型编号获取路由标签
     * 
     * @param deviceTag
     *            设备类型编号
     * @return 路由标签
     * @throws Exception
     */
    public static String getModuleTag(String deviceTag) throws Exception {
        // The type-to-tag table is loaded once from pub_support_device and never reloaded, so
        // later table changes are not seen. It is kept only once the load has succeeded.
        if (typeToTag == null) {
            Hashtable table = new Hashtable();
            ParameterizedMsg resp = new ParameterizedMsg();
            String sql = "select device_type,route_tag from pub_support_device ";
            String[] params = { "DEVICE_TYPE", "ROUTE_TAG" };
            dbUtil.query(sql, params, resp);
            String[] deviceTypes = resp.getParamValues("DEVICE_TYPE");
            String[] routeTags = resp.getParamValues("ROUTE_TAG");
            // Device types and route tags come back as parallel arrays, so index i of one pairs
            // with index i of the other; a repeated device type keeps the tag of its last row.
            for (int i = 0; i < deviceTypes.length; i++) {
                table.put(deviceTypes[i], routeTags[i]);
            }
            typeToTag = table;
        }

        // The null check comes after the table load, so even a null argument triggers the first
        // load.
        if (deviceTag == null)
            throw new Exception("Module route tag is null ");

        String deviceType = "";
        String retRouteTag = "";
        // Only the text after the last slash is the device type: "a/b/301" looks up "301", and a
        // tag without a slash is looked up whole. An unknown type returns null rather than
        // throwing.
        int index = deviceTag.lastIndexOf("/");
        if (index == -1) {
            deviceType = deviceTag;
        } else {
            deviceType = deviceTag.substring(index + 1);
        }
        retRouteTag = (String) typeToTag.get(deviceType);
        return retRouteTag;
    }

    /**
     * 根据设备ID，获取路由标签
     * 
     * @param device_id
     *            设备ID
     * @return
     * @throws Exception
     */
    public static String getNEParentModuleTagByID(String device_id)
            throws Exception {
        String ret = "";
        String sql = "";
        String[] parms = null;
        ParameterizedMsg queryResp = null;

        // The device ID is checked as numeric before it is concatenated unquoted into the WHERE
        // clause.
        sql = "select parent_device_id from  "
                + "dnss3000_pub_netchannel_info  where device_id="
                + toNumericLiteral(device_id);
        parms = new String[] { "parent_device_id" };
        queryResp = new ParameterizedMsg();
        dbUtil.query(sql, parms, queryResp);
        String parentDeviceID = queryResp.getParamValue("parent_device_id");

        // The in-memory device cache is tried first; the database is queried only when the parent
        // is not cached.
        Device parentDev = DnssDeviceCache.getInstance().getByID(parentDeviceID);
        String deviceType = "";
        if (parentDev != null) {
            deviceType = parentDev.deviceType;
        } else {
            sql = "select device_type from "
                    + "dnss3000_pub_device_info  where device_id="
                    + toNumericLiteral(parentDeviceID);
            // The same name array and response object are reused for the second query, with the
            // column name switched to device_type.
            parms[0] = "device_type";
            dbUtil.query(sql, parms, queryResp);
            deviceType = queryResp.getParamValue("device_type");
        }
        ret = getModuleTag(deviceType);
        return ret;
    }

    /**
     * Parsing the trimmed ID as a BigDecimal makes non-numeric text throw NumberFormatException;
     * the original string, untrimmed, is what is returned, and null passes through unchecked.
     */
    private static String toNumericLiteral(String id) {
        if (id != null) {
            new BigDecimal(id.trim());
        }
        return id;
    }

}
