/*
 * Looks up and checks device records in the EMS device tables through one lazily created shared
 * instance. Most methods use the DBUtil built in the constructor over the configured EMS data
 * source. They read DNSS3000_PUB_DEVICE_INFO by device ID, by tag and number, or by a number
 * fragment. One method also finds devices under a parent and zone that have no network-info row.
 */
package com.ixsarex.dnss.common.util;

import com.ixsarex.dnss.framework.biz.DNSSConfig;
import com.ixsarex.dnss.framework.biz.ParameterizedMsg;
import com.ixsarex.dnss.framework.cache.Device;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class MajorDeviceInfoHelper{
    private static MajorDeviceInfoHelper majorDeviceInfoHelper = null;
    private Logger log = Logger.getLogger(SubDeviceInfoHelper.class);
    /**
     * Shared by findDeviceSNByDeviceID, query and uniqueNoCheck. findNotLinkDevices builds its own
     * local DBUtil instead.
     */
    private DBUtil dbUtil = null;

    private MajorDeviceInfoHelper(){
        dbUtil = new DBUtil(DNSSConfig.getInstance().getEmsDataSource());
    }

    /**
     * getInstance
     *
     * @return MajorDeviceInfoHelper
     */
    public static MajorDeviceInfoHelper getInstance(){
        if (majorDeviceInfoHelper != null){
            return majorDeviceInfoHelper;
        }
        majorDeviceInfoHelper = new MajorDeviceInfoHelper();
        return majorDeviceInfoHelper;
    }

    /**
     * findDeviceSNByDeviceID
     *
     * @param deviceID String
     * @return String
     * @throws Exception
     */
    public String findDeviceSNByDeviceID(String deviceID) throws Exception{
        ParameterizedMsg resp = new ParameterizedMsg();
        String[] parmaNames = new String[] {
            "DEVICE_SN"};
        String sql =
            "select DEVICE_SN from DNSS3000_PUB_DEVICE_INFO  where DEVICE_ID=?";
        // The single DEVICE_SN column is copied into resp, and the method returns whatever resp
        // holds under that name.
        dbUtil.query(sql, parmaNames, resp, deviceID);
        return resp.getParamValue("DEVICE_SN");
    }

    /**
     * findNotLinkDevices
     *
     * @param ownModuleTags String[]
     * @param parentDeviceId String
     * @param Zone_NO String
     * @return String[][]
     * @throws SQLException
     */
    public String[][] findNotLinkDevices(String[] ownModuleTags,
                                         String parentDeviceId,
                                         String Zone_NO) throws SQLException{
        String[][] deviceInfos = null;
        // Returns null rather than an empty array when any input is empty. Null inputs throw here.
        if (ownModuleTags.length == 0 || parentDeviceId.length() == 0 ||
            Zone_NO.length() == 0){
            return deviceInfos;
        }
        String ownModuleLimit = "";
        for (int i = 0; i < ownModuleTags.length; i++)
        {
            // Each tag loses its last character and becomes a device-type prefix. For example,
            // {"AB1","CD2"} gives "and  ((d2.device_type like 'AB%') or (d2.device_type like
            // 'CD%'))". The closing parenthesis is added after the last tag.
            String ownModuleTag = ownModuleTags[i].substring(0,
                ownModuleTags[i].length() - 1);
            if (i == 0)
            {
                ownModuleLimit =
                    "and  ((d2.device_type like '" + ownModuleTag + "%')";
            }
            else
            {
                ownModuleLimit += " or (d2.device_type like '" + ownModuleTag +
                    "%')";
            }
            if (i == ownModuleTags.length - 1)
            {
                ownModuleLimit += ")";
            }
        }
        DBUtil dbUtil = new DBUtil(DNSSConfig.getInstance().getEmsDataSource());
        // Selects devices in the given zone that are linked under the given parent, match one of
        // the type prefixes, and have no row in dnss3000_pub_net_info. Zone_NO and parentDeviceId
        // are pasted in unquoted, so they must be numeric SQL literals.
        String sql =
            "select a.device_id,c.device_type from dnss3000_pub_netchannel_info a,dnss3000_pub_device_zone b,dnss3000_pub_device_info c "
            +
            " where a.device_id=b.device_id  and b.zone_no=" + Zone_NO + " and a.device_id=c.device_id "
            + "and a.parent_device_id =" + parentDeviceId
            +
            "    and a.device_id in "
            +
            "       (select d1.device_id  from dnss3000_pub_netchannel_info d1,dnss3000_pub_device_info d2 "
            +
            "        where d1.device_id=d2.device_id " + ownModuleLimit
            + "       )"
            +
            " and a.device_id not in (select device_id from dnss3000_pub_net_info )";
        String[] parms = new String[] {
            "device_id", "device_type"};
        ParameterizedMsg resp = new ParameterizedMsg();
        dbUtil.query(sql, parms, resp);
        // Each row holds device_id and device_type, in the order of parms.
        deviceInfos = resp.getParamsValue(parms);
        return deviceInfos;
    }

    public Device query(String moduleTag,String deviceNoInfo)throws Exception{
        Device device = null;
        // The last character is dropped, and the length check keeps only tags as long as the
        // original. For example, "AB1" matches any three-character DEVICE_TAG starting with "AB".
        moduleTag = moduleTag.substring(0, moduleTag.length()-1);
        String sql =
            "select DEVICE_ID,DEVICE_SN,DEVICE_NAME,DEVICE_TAG,DEVICE_TYPE,DEVICE_NOINFO,DEVICE_VERSION,CREAT_DATE,DEVICE_DESC,SERVER_NODE,STATUS from DNSS3000_PUB_DEVICE_INFO where DEVICE_TAG like ?" +
            " and DEVICE_NOINFO=?"+" and length(DEVICE_TAG)= "+(moduleTag.length()+1);
        try{
            ResultSet rs = dbUtil.executeQuery(sql, moduleTag + "%", deviceNoInfo);
            // When several rows match, the last one read wins. The method returns null when none
            // match. Only the columns assigned below are copied into the Device.
            while(rs.next()){
                device = new Device();
                device.deviceID = rs.getLong("DEVICE_ID");
                device.deviceSN = rs.getString("DEVICE_SN");
                device.deviceName = rs.getString("DEVICE_NAME");
                device.deviceTag = rs.getString("DEVICE_TAG");
                device.deviceNoInfo = rs.getString("DEVICE_NOINFO");
                device.deviceType = rs.getString("DEVICE_TYPE");
                device.serverNode = rs.getInt("SERVER_NODE");
            }
        }finally{
            dbUtil.closeConnection();
        }
        return device;
    }
    
    public boolean uniqueNoCheck(String checkNoinfo){
        boolean unique = false;
        String sql =
            "select device_noinfo from dnss3000_pub_device_info where device_noinfo like ?";
        String[] parms = new String[] {
            "DEVICE_NOINFO"};
        ParameterizedMsg resp = new ParameterizedMsg();
        try{
            // Matches checkNoinfo anywhere inside DEVICE_NOINFO. The result is true only when no
            // stored number contains it.
            dbUtil.query(sql, parms, resp, "%" + checkNoinfo + "%");
            String[] counts = resp.getParamValues("DEVICE_NOINFO");
            unique = counts.length <= 0;
        }catch (Exception ex){
            // A query failure is logged and reported as not unique.
            log.error("uniqueNoCheck",ex);
        }
        return unique;
    }

}
