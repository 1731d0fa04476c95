/*
 * Maintains the dnss3000_pub_netchannel_info table, which links a device to its parent device and
 * server node. The static methods add or delete a link, test for parent or child links, and return
 * parent and child IDs. Other methods load parent info, build child Device objects, and list links
 * between groups of device types on one server node. Each method opens its own DBUtil on the EMS
 * data source. addNeChannelLink also copies the inherited server node into the cached Device.
 */
package com.ixsarex.dnss.common.util;

import com.ixsarex.dnss.framework.biz.DNSSConfig;
import com.ixsarex.dnss.framework.biz.ParameterizedMsg;
import com.ixsarex.dnss.framework.cache.Device;
import com.ixsarex.dnss.framework.cache.DnssDeviceCache;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class NetChannelDBUtil{
    /**
     * Message text for the exception that addNeChannelLink throws when the parent has no server
     * node. It is read from the resource bundle at class load and read again by the constructor.
     */
    private static String REASON_NO_SERVER_NODE = DNSSConfig.getInstance().getResourceBundle()
            .getString("REASON_NO_SERVER_NODE");
    
    private static final Logger log = Logger.getLogger(NetChannelDBUtil.class);
    
    public NetChannelDBUtil(){
        REASON_NO_SERVER_NODE = DNSSConfig.getInstance().getResourceBundle()
            .getString("REASON_NO_SERVER_NODE");
    }

    /**
     * The new link inherits the parent's server node. The insert happens only after a node is
     * found.
     */
    public static void addNeChannelLink(long ownDeviceID,
                                  long parentDeviceID) throws SQLException, Exception{
        DBUtil dbUtil = new DBUtil(DNSSConfig.getInstance().getEmsDataSource());
        ParameterizedMsg resp = new ParameterizedMsg();
        String[] parmaNames = new String[]{"SERVER_NODE"};
        resp.setParamNames(parmaNames);
        StringBuffer buf = new StringBuffer();
        buf.append("select server_node from dnss3000_pub_netchannel_info where device_id=").append(parentDeviceID);
        dbUtil.query(buf.toString(),parmaNames,resp);
        String serverNode = resp.getParamValue("SERVER_NODE");
        // When the parent has no link row of its own, the parent's node is taken from its
        // device-info row instead.
        if (serverNode.length()==0){
            buf.setLength(0);
            buf.append("select SERVER_NODE from dnss3000_pub_device_info where DEVICE_ID=").append(parentDeviceID);
            resp = new ParameterizedMsg();
            resp.setParamNames(parmaNames);
            dbUtil.query(buf.toString(),parmaNames,resp);
            serverNode = resp.getParamValue("SERVER_NODE");
        }
        if (serverNode.length()==0){
            // Nothing is inserted when neither table gives a node.
            throw new Exception(REASON_NO_SERVER_NODE);
        }
        String sql = "insert into dnss3000_pub_netchannel_info(device_id,parent_device_id,server_node) values("
                  +ownDeviceID+","+parentDeviceID+",'"+serverNode+"')";
        dbUtil.update(sql);
        // The cache is keyed by the ID as a string. A missing cache entry is only logged, and the
        // inserted row stays. The node must parse as an int here.
        Device device = DnssDeviceCache.getInstance().getByID(String.valueOf(ownDeviceID));
        if (device != null){
            device.serverNode = Integer.parseInt(serverNode);
        } else {
        	log.error(ownDeviceID+ " can't find in system cache");
        }
    }

    public static void delNeChannelLink(long ownDeviceID) throws
        SQLException{
        DBUtil dbUtil = new DBUtil(DNSSConfig.getInstance().getEmsDataSource());
        // Removes only the rows where the device is the child. Links naming it as parent are left
        // in place.
        String sql = "delete from dnss3000_pub_netchannel_info where Device_ID =" +
            ownDeviceID;
        dbUtil.update(sql);
    }
    public static boolean isExistParentLink(long ownDeviceID) throws
            SQLException{
        boolean ret = false;
        DBUtil dbUtil = new DBUtil(DNSSConfig.getInstance().getEmsDataSource());
        try{
            String sql = "select PARENT_DEVICE_ID from dnss3000_pub_netchannel_info where device_id="+ownDeviceID;
            ResultSet rs = dbUtil.executeQuery(sql);
            // True as soon as one row has this device as child.
            if (rs.next()){
              ret = true;
            }
        }finally{
            dbUtil.closeConnection();
        }
        return ret;
    }

    public static boolean isExistChildLink(long ownDeviceID) throws
            SQLException{
        boolean ret = false;
        DBUtil dbUtil = new DBUtil(DNSSConfig.getInstance().getEmsDataSource());
        try{
            String sql =
                "select DEVICE_ID from dnss3000_pub_netchannel_info where parent_device_id="+ownDeviceID;
            ResultSet rs = dbUtil.executeQuery(sql);
            // True as soon as one row names this device as parent.
            if (rs.next()){
              ret = true;
            }
        }finally{
            dbUtil.closeConnection();
        }
        return ret;
    }

    public static long getParentLinkID(long ownDeviceID) throws SQLException{
        long deviceID = 0;
        DBUtil dbUtil = new DBUtil(DNSSConfig.getInstance().getEmsDataSource());
        try{
            String sql =
                "select PARENT_DEVICE_ID from dnss3000_pub_netchannel_info where device_id=" +
                ownDeviceID;
            ResultSet rs = dbUtil.executeQuery(sql);
            // Returns 0 when there is no parent link. With several rows, the first row read is
            // used.
            if (rs.next()){
                deviceID = rs.getLong("PARENT_DEVICE_ID");
            }
        }finally{
            dbUtil.closeConnection();
        }
        return deviceID;
    }

    public static long[] getChildLinkID(long ownDeviceID) throws
            SQLException{
        DBUtil dbUtil = new DBUtil(DNSSConfig.getInstance().getEmsDataSource());
        try{
            String sql =
                "select  DEVICE_ID from dnss3000_pub_netchannel_info where parent_device_id="+ ownDeviceID;
            String[] parms = new String[]{"DEVICE_ID"};
            ParameterizedMsg queryResp = new ParameterizedMsg();
            dbUtil.query(sql, parms, queryResp);
            String[] deviceIds = queryResp.getParamValues("DEVICE_ID");
           long[] devices = new long[deviceIds.length];
            for (int i = 0; i < deviceIds.length; i++)
            {
                // Each ID string must parse as a long. The array is empty when the device has no
                // children.
                devices[i]  = Long.parseLong(deviceIds[i]);
            }
            return devices;
        }finally{
            dbUtil.closeConnection();
        }

    }

    public static ParameterizedMsg getParentNeInfo(long ownDeviceID) throws
            Exception{
        // With no parent link the ID is 0, so the lookup runs with DEVICE_ID "0".
        long parentID = getParentLinkID(ownDeviceID);
        ParameterizedMsg req = new ParameterizedMsg();
        req.setParamValue("DEVICE_ID",String.valueOf(parentID));
        ParameterizedMsg resp = new ParameterizedMsg();
        DeviceDBUtil.getInstance().getDeviceInfoHelper().query(req, resp);
        return resp;
    }

    public static Device[] getChildNeInfo(long ownDeviceID, String subDeviceType) throws
            Exception{
        DBUtil dbUtil = new DBUtil(DNSSConfig.getInstance().getEmsDataSource());
        try{
        	long[] childIDs = getChildLinkID(ownDeviceID);
            // The -1 seed keeps the IN list valid with no children. For example, children 5 and 7
            // give "(-1,5,7)".
            String childIDList = "(-1";
            for (int i=0;i<childIDs.length;i++){
                childIDList+=","+childIDs[i];
            }
            childIDList+=")";
            String sql ="select a.DEVICE_ID,a.DEVICE_SN,a.DEVICE_NAME,a.DEVICE_TAG,a.DEVICE_NOINFO,a.DEVICE_TYPE, a.SERVER_NODE,a.STATUS from dnss3000_pub_device_info a where a.DEVICE_ID in "+
                          childIDList+" and DEVICE_TYPE like '"+subDeviceType+"%'";
            String[] parms = new String[]{"DEVICE_ID","DEVICE_SN","DEVICE_NAME","DEVICE_TAG","DEVICE_NOINFO","DEVICE_TYPE","SERVER_NODE","STATUS"};
            ParameterizedMsg queryResp = new ParameterizedMsg();
            dbUtil.query(sql, parms, queryResp);
            String[] deviceIds = queryResp.getParamValues("DEVICE_ID");
            Device[] childDevices = new Device[deviceIds.length];
            for(int i=0;i<deviceIds.length;i++){
            	childDevices[i] = new Device();
                childDevices[i].deviceID = Long.parseLong(deviceIds[i]);
                childDevices[i].deviceSN = queryResp.getParamValues("DEVICE_SN")[i];
                childDevices[i].deviceName = queryResp.getParamValues("DEVICE_NAME")[i];
                childDevices[i].deviceTag = queryResp.getParamValues("DEVICE_TAG")[i];
                childDevices[i].deviceNoInfo = queryResp.getParamValues("DEVICE_NOINFO")[i];
                try{
                  // An unparsable STATUS or SERVER_NODE becomes 0 instead of dropping the device.
                  childDevices[i].deviceStatus = Integer.parseInt(queryResp.getParamValues("STATUS")[i]);
                }catch(Exception ex){
                  childDevices[i].deviceStatus = 0;
                }
                childDevices[i].deviceType = queryResp.getParamValues("DEVICE_TYPE")[i];
                try{
                  childDevices[i].serverNode = Integer.parseInt(queryResp.getParamValues("SERVER_NODE")[i]);
                }catch (Exception ex){
                  childDevices[i].serverNode = 0;
                }
            }
        	return childDevices;
        }catch(Exception ex){
        	log.error("ex",ex);
        	return new Device[0];
        }finally{
            dbUtil.closeConnection();
        }
    }

    /**
     * 查找子模块类型与父模块类型之间、属于指定服务节点的所有链路
     * @param ownModuleTag String
     * @param parentModuleTag String
     * @param serverNode String
     * @return String[][]  每一行为一条链路：device_id 和 parent_device_id
     * @throws SQLException
     */
    public static String[][] findNeChannelLinks(String ownModuleTag, String parentModuleTag,String serverNode) throws
            SQLException{
        String[][] nelinks = null;
        DBUtil dbUtil = null;
        try{
            // Collects the device types registered with type=1 under the child's route tag. The
            // same is done for the parent's route tag below.
            String subTypeSql ="select device_type from pub_support_device where route_tag='"+
                                  ownModuleTag+"' and type=1";
           dbUtil = new DBUtil(DNSSConfig.getInstance().getEmsDataSource());
           ParameterizedMsg resp = new ParameterizedMsg();
           String[] parm = new String[]{"device_type"};
           dbUtil.query(subTypeSql,parm,resp);
           String subDeviceTypeLimt = convertStrings2SqlLimit(resp.getParamValues("device_type"));

           String parentTypeSql ="select device_type from pub_support_device where route_tag='"+
                                parentModuleTag+"' and type=1";
           // Clears the first result so the parent types are not mixed with the child types.
           resp.clearAllParams();
           dbUtil.query(parentTypeSql,parm,resp);
           String parentDeviceTypeLimt = convertStrings2SqlLimit(resp.getParamValues("device_type"));

           	// Keeps links whose child has a child-group type and whose parent appears as a parent
           	// in some link row on serverNode and has a parent-group type.
           	String sql = "select a.device_id,a.parent_device_id from dnss3000_pub_netchannel_info a "+
           				 " where a.device_id in "+
                         "    (select c1.device_id  from dnss3000_pub_netchannel_info c1,dnss3000_pub_device_info c2 "+
                         "     where c1.device_id=c2.device_id and  c2.device_type in "+
                          subDeviceTypeLimt+
                         "    )"+
                         "    and "+
                         "    a.parent_device_id in"+
						 "    (select d1.parent_device_id  from dnss3000_pub_netchannel_info d1,dnss3000_pub_device_info d2"+
						 "     where d1.parent_device_id=d2.device_id and d1.server_node="+serverNode
                            +" and d2.device_type in "+parentDeviceTypeLimt+" )";
            ResultSet rs = dbUtil.executeQuery(sql);
            // Converts the result set with a column count of 2, the two columns selected above.
            nelinks = dbUtil.convert(2,rs);

            }finally{
            dbUtil.closeConnection();
        }
        return nelinks;
    }

    /**
     * 多个字符串转化为sql中的约束字符语句。
     * （'str1','str2','str3'）
     * @param values String[]
     * @return String
     */
    private static String convertStrings2SqlLimit(String[] values){
        // The '-1' seed keeps the list valid when empty. For example, {"A","B"} gives
        // "('-1','A','B')". A null element becomes 'null'.
        if (values == null || values.length == 0){
            return "('-1')";
        }
        String sqlLimit = "('-1'";
        for (int i=0;i<values.length;i++){
            sqlLimit+=",'"+String.valueOf(values[i])+"'";
        }
        sqlLimit+=")";
        return sqlLimit;
    }

}
