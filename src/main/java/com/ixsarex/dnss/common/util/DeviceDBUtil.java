/*
 * Stores and reads network device records in DNSS3000_PUB_DEVICE_INFO, their sub-devices in
 * DNSS3000_PUB_SUBDEVICE_INFO and their zone bindings in dnss3000_pub_device_zone, and updates
 * DnssDeviceCache when a device is inserted, updated or deleted. DeviceDBUtil is a lazily created
 * singleton that owns one DBUtil on the EMS data source. Its inner helper classes all issue SQL
 * through that shared object, and the getters create each helper once on demand. The device
 * hierarchy is held in two slash-separated path columns, DEVICE_NOINFO and DEVICE_TAG, so a
 * parent's descendants are the rows whose paths both start with the parent's paths plus "/". When
 * an update changes a device's noinfo, tag or type, ChildDeviceUpdateManager rewrites that prefix
 * in every descendant and the parent and child statements are handed to DBUtil together.
 */
package com.ixsarex.dnss.common.util;

import com.ixsarex.dnss.framework.biz.DNSSConfig;
import com.ixsarex.dnss.framework.biz.DNSSRequest;
import com.ixsarex.dnss.framework.biz.DNSSResponse;
import com.ixsarex.dnss.framework.biz.KeyGenerator;
import com.ixsarex.dnss.framework.biz.MainControl;
import com.ixsarex.dnss.framework.biz.ParameterizedMsg;
import com.ixsarex.dnss.framework.cache.Device;
import com.ixsarex.dnss.framework.cache.DnssDeviceCache;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 设备信息配置表数据库操作类
 */
public class DeviceDBUtil {
    /**
     * Message texts are looked up by key from DNSSConfig's resource bundle once, when the
     * singleton is constructed, and become the messages of the exceptions thrown below.
     * REASON_DB_ERROR is the message used whenever a database write, or a parse inside the same
     * try block, fails.
     */
    private final String REASON_DB_ERROR = DNSSConfig.getInstance()
            .getResourceBundle().getString("REASON_DB_ERROR");

    private final String DEVICE_SN_EXIST = DNSSConfig.getInstance()
            .getResourceBundle().getString("DEVICE_SN_EXIST");

    private final String DEVICE_EXIST = DNSSConfig.getInstance()
            .getResourceBundle().getString("DEVICE_EXIST");

    private final String DEVICE_HAS_CHILD = DNSSConfig.getInstance()
            .getResourceBundle().getString("DEVICE_HAS_CHILD");

    private final String REASON_PARAM_LENGTH_NOTMATCH = DNSSConfig
            .getInstance().getResourceBundle().getString(
                    "REASON_PARAM_LENGTH_NOTMATCH");

    private final String DEVICE_NOINFO_AND_TAG_EXIST = DNSSConfig
            .getInstance().getResourceBundle().getString(
                    "DEVICE_NOINFO_AND_TAG_EXIST");

    private final String DEVICE_HAS_LINK = DNSSConfig.getInstance()
            .getResourceBundle().getString("DEVICE_HAS_LINK");

    private final String REASON_ZONE_HAS_DEVICE = DNSSConfig.getInstance()
            .getResourceBundle().getString("REASON_ZONE_HAS_DEVICE");

    private final String DEL_DEVICEALARM_FAIL = DNSSConfig.getInstance()
            .getResourceBundle().getString("DEL_DEVICEALARM_FAIL");

    /**
     * Shared by every inner helper; failures are logged here before being replaced by the
     * localized messages above.
     */
    private Logger log = Logger.getLogger(DeviceDBUtil.class);

    /**
     * Single DBUtil bound to the EMS data source and shared by every helper. Methods below that
     * call executeQuery directly close it with closeConnection in a finally block, whichever way
     * they leave.
     */
    private DBUtil dbUtil = null;

    /**
     * The helpers are created on first use by the getters below and then reused. They are
     * non-static inner classes, so they reach dbUtil, log and the message fields of this instance.
     */
    private DeviceInfoHelper deviceInfoHelper = null;

    private SubDeviceInfoHelper subDeviceInfoHelper = null;

    private DeviceZoneHelper deviceZoneHelper = null;

    private CacheDeviceInfo cacheDeviceInfo = null;

    /**
     * Created on the first getInstance call and returned unchanged on every later call.
     */
    private static DeviceDBUtil instance = null;

    /**
     * Private, so instances come only from getInstance. The DBUtil is bound to the EMS data source
     * configured at the moment of construction.
     */
    private DeviceDBUtil() {
        dbUtil = new DBUtil(DNSSConfig.getInstance().getEmsDataSource());
    }

    public static DeviceDBUtil getInstance() {
        if (instance == null) {
            instance = new DeviceDBUtil();
        }
        return instance;
    }

    /**
     * Inserts the device row first because the zone row needs the DEVICE_ID, which exists only
     * afterwards. The new ID is read back by DEVICE_SN and written into req so that
     * DeviceZoneHelper.insert finds it under DEVICE_ID. A failure in the device insert stops
     * before any zone row is written. A failure in the zone insert leaves the device row and its
     * cache entry in place.
     */
    public void addDevice(ParameterizedMsg req, ParameterizedMsg resp)
            throws Exception {
        getDeviceInfoHelper().insert(req, resp);
        String deviceID = getDeviceInfoHelper().findDeviceIDByDeviceSN(
                req.getParamValue("DEVICE_SN"));
        req.setParamValue("DEVICE_ID", deviceID);
        getDeviceZoneHelper().insert(req, resp);
    }

    /**
     * Chooses which SN to store. An empty DEVICE_SN_MODIFY, or one equal to DEVICE_SN ignoring
     * case, keeps the current SN. Any other value replaces DEVICE_SN in req before the update, so
     * DeviceInfoHelper.update checks and writes the new SN. For example, DEVICE_SN "A100" with
     * DEVICE_SN_MODIFY "B200" stores "B200". Both branches end in the same update call; only the
     * contents of req differ.
     */
    public void updateDevice(ParameterizedMsg req, ParameterizedMsg resp)
            throws Exception {
        String deviceSnModify = req
                .getParamValue("DEVICE_SN_MODIFY");
        String deviceSn = req.getParamValue("DEVICE_SN");

        if ("".equalsIgnoreCase(deviceSnModify)
                || (deviceSn.equalsIgnoreCase(deviceSnModify))) {
            // 只需更新数据库中的相关信息
            getDeviceInfoHelper().update(req, resp);
        } else {
            // Overwriting DEVICE_SN here also changes the value that the cache entry is re-keyed
            // with at the end of DeviceInfoHelper.update.
            req.setParamValue("DEVICE_SN", deviceSnModify);
            // 更新数据库中的信息
            getDeviceInfoHelper().update(req, resp);
        }
    }

    /**
     * Removes the device's data in the business tables listed by DNSSConfig first. Next comes the
     * device row, after the child, link and alarm steps inside DeviceInfoHelper.delete, and then
     * every zone binding. Because the module data is removed first, an exception from the child or
     * link checks arrives after that removal has already run.
     */
    public void deleteDevice(String deviceId) throws Exception {

	      // 删除设备在各模块留下的相关数据
        DeviceDBDelete deviceDbDelete = new DeviceDBDelete();
	      deviceDbDelete.deleteModuleData(deviceId, DNSSConfig.getInstance().getEmsDataSource(),
	              DNSSConfig.getInstance().getModuleBizTableNames());

        getDeviceInfoHelper().delete(deviceId);
        // Zone rows go last. DeviceZoneHelper.delete(String) removes every binding of the ID,
        // whatever zone it names.
        getDeviceZoneHelper().delete(deviceId);
    }

    /**
     * Lazily creates the helper on the first call; later calls return the same object.
     */
    public DeviceInfoHelper getDeviceInfoHelper() {
        if (deviceInfoHelper == null) {
            deviceInfoHelper = new DeviceInfoHelper();
        }
        return deviceInfoHelper;
    }

    public SubDeviceInfoHelper getSubDeviceInfoHelper() {
        if (subDeviceInfoHelper == null) {
            subDeviceInfoHelper = new SubDeviceInfoHelper();
        }
        return subDeviceInfoHelper;
    }

    public DeviceZoneHelper getDeviceZoneHelper() {
        if (deviceZoneHelper == null) {
            deviceZoneHelper = new DeviceZoneHelper();
        }
        return deviceZoneHelper;
    }

    public CacheDeviceInfo getCacheDeviceInfo() {
        if (cacheDeviceInfo == null) {
            cacheDeviceInfo = new CacheDeviceInfo();
        }
        return cacheDeviceInfo;
    }

    /**
     * Reads and writes DNSS3000_PUB_DEVICE_INFO rows. Each instance carries one
     * ChildDeviceUpdateManager, reused across update calls, which holds the parent values and
     * change flags that update sets before building the child statements.
     */
    public class DeviceInfoHelper {

        private ChildDeviceUpdateManager childUpdateManager = null;

        private DeviceInfoHelper() {
            this.childUpdateManager = new ChildDeviceUpdateManager();
        }

        /**
         * Returns true as soon as one row with that DEVICE_TYPE exists, looking only at the first
         * row. The connection is closed in finally whichever branch returns.
         */
        public boolean existMcUtManagmentModule() throws Exception {
            String sql = "select * from DNSS3000_PUB_DEVICE_INFO where DEVICE_TYPE='M01'";
            try {
            ResultSet rs = dbUtil.executeQuery(sql);
            if (rs.next()) {
                return true;
            } else {
                return false;
            }
            } finally {
                dbUtil.closeConnection();
            }
        }

        /**
         * Fetches one device by ID into resp, with DEVICE_ID bound as a parameter. This is the
         * only multi-column device query here that also returns STATUS. update calls it to read
         * the stored tag, type and noinfo before they are overwritten.
         */
        public void query(ParameterizedMsg req, ParameterizedMsg resp)
                throws Exception {
            String deviceID = req.getParamValue("DEVICE_ID");
            String[] parmaNames = { "DEVICE_ID", "DEVICE_SN", "DEVICE_NAME",
                    "DEVICE_TAG", "DEVICE_TYPE", "DEVICE_NOINFO",
                    "DEVICE_VERSION", "CREAT_DATE", "DEVICE_DESC", "SERVER_NODE","STATUS"};
            resp.setParamNames(parmaNames);

            String sql = "select DEVICE_ID,DEVICE_SN,DEVICE_NAME,DEVICE_TAG,DEVICE_TYPE,DEVICE_NOINFO,DEVICE_VERSION,CREAT_DATE,DEVICE_DESC,SERVER_NODE,STATUS"
                    + " from DNSS3000_PUB_DEVICE_INFO where DEVICE_ID=?";
            dbUtil.query(sql, parmaNames, resp, deviceID);
        }

        /**
         * Builds an IN list by joining the IDs with commas and then dropping the trailing comma,
         * so IDs "5" and "7" become "5,7". The IDs are placed in the SQL text without quotes. An
         * empty ID array leaves the buffer empty, and deleteCharAt(-1) then throws
         * StringIndexOutOfBoundsException.
         */
        public void queryList(ParameterizedMsg req, ParameterizedMsg resp)
                throws Exception {
            String[] deviceIDList = req.getParamValues("DEVICE_ID");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < deviceIDList.length; i++) {
                sb.append(deviceIDList[i]).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            String[] parmaNames = { "DEVICE_ID", "DEVICE_SN", "DEVICE_NAME",
                    "DEVICE_TAG", "DEVICE_TYPE", "DEVICE_NOINFO",
                    "DEVICE_VERSION", "CREAT_DATE", "DEVICE_DESC", "SERVER_NODE"};
            resp.setParamNames(parmaNames);

            String sql = "select DEVICE_ID,DEVICE_SN,DEVICE_NAME,DEVICE_TAG,DEVICE_TYPE,DEVICE_NOINFO,DEVICE_VERSION,CREAT_DATE,DEVICE_DESC,SERVER_NODE"
                    + " from DNSS3000_PUB_DEVICE_INFO where DEVICE_ID in ("
                    + sb.toString() + ")";
            dbUtil.query(sql, parmaNames, resp);
        }
        
        // 查询出所有子模块信息
        public void queryList(String moduleTag, ParameterizedMsg resp)
        throws Exception {     
		     // Selects devices by DEVICE_TYPE: types that start with the first character of
		     // moduleTag, differ from moduleTag itself and contain no '/', since INSTR returns 0
		     // when there is no slash. For moduleTag "A10" the filter is DEVICE_TYPE like 'A%' and
		     // DEVICE_TYPE!='A10', so "A11" matches but "A10" and "A11/2" do not. An empty
		     // moduleTag makes charAt(0) throw StringIndexOutOfBoundsException.
		     char firstChar = moduleTag.charAt(0);
		     String sql = new StringBuilder( "select DEVICE_ID,DEVICE_SN,DEVICE_NAME,DEVICE_TAG,DEVICE_TYPE,DEVICE_NOINFO,DEVICE_VERSION," +
		     		"CREAT_DATE,DEVICE_DESC,SERVER_NODE from DNSS3000_PUB_DEVICE_INFO  where DEVICE_TYPE like '")
		      .append(firstChar).append("%'").append(" and DEVICE_TYPE!='").append( moduleTag).append("'")
		      .append(" and INSTR(DEVICE_TYPE,'/',1,1)=0").toString();
		
		  	  String[] parmaNames = { "DEVICE_ID", "DEVICE_SN", "DEVICE_NAME",
		                      "DEVICE_TAG", "DEVICE_TYPE", "DEVICE_NOINFO",
		                      "DEVICE_VERSION", "CREAT_DATE", "DEVICE_DESC", "SERVER_NODE"};
		  	  resp.setParamNames(parmaNames);
		      dbUtil.query(sql, parmaNames,resp);
        }
        
        // 查询出归属到当前服务器的所有子模块信息
        public void queryList(String moduleTag,String serverNode, ParameterizedMsg resp)
        throws Exception {     
		     // Uses the same type filter as the one-argument variant, narrowed to rows whose
		     // SERVER_NODE equals serverNode exactly. A row with SERVER_NODE NULL never satisfies
		     // the equality, so it never matches.
		     char firstChar = moduleTag.charAt(0);
		     String sql = new StringBuilder( "select DEVICE_ID,DEVICE_SN,DEVICE_NAME,DEVICE_TAG,DEVICE_TYPE,DEVICE_NOINFO,DEVICE_VERSION," +
		     		"CREAT_DATE,DEVICE_DESC,SERVER_NODE from DNSS3000_PUB_DEVICE_INFO  where DEVICE_TYPE like '")
		      .append(firstChar).append("%'").append(" and DEVICE_TYPE!='").append( moduleTag).append("'")
		      .append(" and INSTR(DEVICE_TYPE,'/',1,1)=0").append(" and SERVER_NODE='").append(serverNode).append("'").toString();
		
		  	  String[] parmaNames = { "DEVICE_ID", "DEVICE_SN", "DEVICE_NAME",
		                      "DEVICE_TAG", "DEVICE_TYPE", "DEVICE_NOINFO",
		                      "DEVICE_VERSION", "CREAT_DATE", "DEVICE_DESC", "SERVER_NODE"};
		  	  resp.setParamNames(parmaNames);
		      dbUtil.query(sql, parmaNames,resp);
        }

        /**
         * Validates and writes one new device, then registers it in DnssDeviceCache and optionally
         * stores its EXT_OPT. The SN must be absent from both dnss3000_pub_device_info and
         * pub_server_info. The noinfo/tag pair must also pass isDeviceNoInfoAndDeviceTagSpaceInUse
         * and isHaveDependentRelation. Each failed check throws before anything is written. The
         * response echoes DEVICE_SN before validation, so it carries the SN even when an exception
         * follows.
         */
        public void insert(ParameterizedMsg req, ParameterizedMsg resp)
                throws Exception {
            String deviceSN = req.getParamValue("DEVICE_SN");
            String deviceName = req.getParamValue("DEVICE_NAME");
            String deviceTag = req.getParamValue("DEVICE_TAG");
            String deviceType = req.getParamValue("DEVICE_TYPE");
            String deviceNoinfo = req.getParamValue("DEVICE_NOINFO");
            String deviceVersion = req.getParamValue("DEVICE_VERSION");
            String deviceDesc = req.getParamValue("DEVICE_DESC");
            String serverNode = req.getParamValue("SERVER_NODE");
            String btsidInv5ems = req.getParamValue("BTS_ID");
            // BTS_ID is optional. A missing or empty value becomes "0", which the hexadecimal
            // parse below turns into 0.
            if(null ==btsidInv5ems || btsidInv5ems.equals("")){
            	btsidInv5ems = "0";
            }
            // 设置响应参数
            resp.setParamNames(new String[] { "DEVICE_SN" });
            resp.setParamValue("DEVICE_SN", deviceSN);

            // 判断配置的设备是否重复
            boolean exist = dbUtil.isExistRecord(
                    "dnss3000_pub_device_info", "device_sn", deviceSN);
            if (exist) {
                throw new Exception(DEVICE_SN_EXIST);
            }

            // The SN is also checked against pub_server_info, so a device cannot take an SN
            // already recorded there. Both checks raise the same DEVICE_SN_EXIST message.
            exist = dbUtil.isExistRecord(
                    "pub_server_info", "device_sn",deviceSN);
            if (exist) {
                throw new Exception(DEVICE_SN_EXIST);
            }
            
            // 判断NOINFO和TAG是否在设备表中重复                    
            exist = isDeviceNoInfoAndDeviceTagSpaceInUse(deviceNoinfo,
                    deviceTag);
            if (exist) {
                throw new Exception(DEVICE_EXIST);
            }
            //判断当前要添加的依赖关系是否存在
            exist = isHaveDependentRelation(deviceNoinfo,deviceTag);
            if(exist) {
                throw new Exception(DEVICE_EXIST);
            }

            // 将信息填充到数据库中
            try {
              //生成设备id
              KeyGenerator.getInstance();
              // The new DEVICE_ID comes from the key sequence named "DEVICE" and is written into
              // the SQL text as a literal. Every other value is a bound parameter, and CREAT_DATE
              // is set by the database's sysdate.
              String seqName = "DEVICE";
              StringBuffer sqlBuf = new StringBuffer();
              sqlBuf.append("insert into dnss3000_pub_device_info(DEVICE_ID,DEVICE_SN,DEVICE_NAME," +
              		"DEVICE_TAG,DEVICE_NOINFO,DEVICE_TYPE,DEVICE_VERSION," +
              		"CREAT_DATE,DEVICE_DESC,SERVER_NODE,STATUS,BTSID_IN_V5EMS) values("); 
              sqlBuf.append(KeyGenerator.getInstance().getNextKey(
                      seqName)
                      + ",?,?,?,?,?,?,sysdate,?,?,?,?)");
              
              // 空值用null插入，而不是''
              String[] values = { deviceSN, deviceName, deviceTag, deviceNoinfo, deviceType,
                      deviceVersion, deviceDesc, serverNode,
                      //默认的0为未上线
                      "0",
                      //在V5EMS中的BTS_ID以16进制计数，这里转换存储10进制的BTSID_IN_V5EMS
                      String.valueOf(Long.parseLong(btsidInv5ems, 16)) };
              // The last value is converted from hexadecimal: BTS_ID "1A" is stored as "26", and
              // the default "0" as "0". A non-hexadecimal BTS_ID makes Long.parseLong throw
              // NumberFormatException inside this try, and that is reported as REASON_DB_ERROR.
              for (int i = 0; i < values.length; i++) {
                  // Empty strings are turned into null so the columns receive SQL NULL rather than
                  // ''. The status "0" and the converted BTS ID are never empty and pass through
                  // unchanged.
                  if ("".equals(values[i])) {
                      values[i] = null;
                  }
              }
              dbUtil.update(sqlBuf.toString(), (Object[]) values);
            } catch (Exception ex) {
              log.error(ex.getMessage());
              throw new Exception(REASON_DB_ERROR);
            }

            // 将设备信息放到缓存中
            Device device = new Device();
            // The cache entry needs the numeric ID, so the row just inserted is read back by its
            // SN. If that lookup returned null, Long.parseLong would throw NumberFormatException
            // after the row had already been written.
            device.deviceID = Long.parseLong(findDeviceIDByDeviceSN(deviceSN));
            device.deviceName = req.getParamValue("DEVICE_NAME");
            device.deviceNoInfo = req.getParamValue("DEVICE_NOINFO");
            device.deviceTag = req.getParamValue("DEVICE_TAG");
            device.deviceType = req.getParamValue("DEVICE_TYPE");
            device.deviceSN = req.getParamValue("DEVICE_SN");
            // ZONE_NO may carry several values, and the whole array is stored on the cached
            // device.
            device.zoneNo = req.getParamValues("ZONE_NO");
            // 设备刚刚添加上来，肯定是未上线状态
            device.isOnline = false;
            device.deviceStatus = 0;
            DnssDeviceCache.getInstance().add(device);

            // 将扩展业务选项置入相应的表中
            try {
              // EXT_OPT is written only when it is non-empty. This step runs after the device row
              // and cache entry exist, so a failure here is reported as REASON_DB_ERROR while both
              // remain. A null EXT_OPT would throw NullPointerException at length(), which this
              // catch also turns into REASON_DB_ERROR.
              String extopt = req.getParamValue("EXT_OPT");
              StringBuffer sqlBuf = null;
              if (extopt.length()>0){
                 sqlBuf = new StringBuffer();
                 sqlBuf.append("insert into dnss3000_pub_extend_biz(DEVICE_ID,EXT_OPT) values(");
                 sqlBuf.append(device.deviceID);
                 sqlBuf.append(",?)");
                 dbUtil.update(sqlBuf.toString(), extopt);
                }  
            } catch (Exception ex) {
              log.error(ex.getMessage());
              throw new Exception(REASON_DB_ERROR);
          } 
        }

        /**
         * Rewrites a device row and, when its noinfo, tag or type changed, the matching prefix of
         * every descendant row; it then refreshes EXT_OPT and the cache. The stored values are
         * read with query before anything is written, because ChildDeviceUpdateManager needs the
         * old prefixes to find the descendants and cut those prefixes off. All comparisons ignore
         * case, so a change only in letter case rewrites the device itself but leaves its children
         * alone.
         */
        public void update(ParameterizedMsg req, ParameterizedMsg resp)
                throws Exception {

            String[] sqls = {};   
            String deviceID = req.getParamValue("DEVICE_ID");
            String deviceSN = req.getParamValue("DEVICE_SN");
            String deviceTag = req.getParamValue("DEVICE_TAG");
            String deviceType = req.getParamValue("DEVICE_TYPE");
            String deviceNoinfo = req.getParamValue("DEVICE_NOINFO");

            // 判断配置的设备是否有其他设备重复了SN
            boolean exist = dbUtil.isExistRecord(
                    "dnss3000_pub_device_info", "device_sn", deviceSN,
                    "device_id", deviceID);
            if (exist) {
                throw new Exception(DEVICE_SN_EXIST);
            }
            resp.setParamNames(new String[] { "DEVICE_SN" });
            resp.setParamValue("DEVICE_SN", deviceSN);

            // 判断是否需要更新其子设备信息
            ParameterizedMsg helpMsg = new ParameterizedMsg();
            getDeviceInfoHelper().query(req, helpMsg);
            // helpMsg holds the row as stored before this update; these old values are the
            // prefixes the children currently carry.
            String oldDeviceTag = helpMsg.getParamValue("DEVICE_TAG");
            String oldDeviceType = helpMsg.getParamValue("DEVICE_TYPE");
            String oldDeviceNoinfo = helpMsg.getParamValue("DEVICE_NOINFO");

            // The manager is shared between calls, so its parent fields are overwritten here
            // before processChildUpdate reads them.
            childUpdateManager.setParentDeviceNoInfo(oldDeviceNoinfo);
            childUpdateManager.setParentDeviceTag(oldDeviceTag);
            childUpdateManager.setParentDeviceID(deviceID);
            childUpdateManager.setParentDeviceType(oldDeviceType);
            if (!deviceNoinfo.equalsIgnoreCase(oldDeviceNoinfo)) {
                childUpdateManager.updateDeviceNoInfo = true;
            }
            if (!deviceTag.equalsIgnoreCase(oldDeviceTag)) {
                childUpdateManager.updateDeviceTag = true;
            }
            if (!deviceType.equalsIgnoreCase(oldDeviceType)) {
                childUpdateManager.updateDeviceType = true;
            }

            // 更新当前设备和可能存在的子设备
            if (deviceNoinfo.equalsIgnoreCase(oldDeviceNoinfo)
                    && deviceTag.equalsIgnoreCase(oldDeviceTag)
                    && deviceType.equalsIgnoreCase(oldDeviceType)) {
                // 不需要更新子设备信息
                String sql = childUpdateManager.buildUpdateCurrentDeviceSQL(
                        req, resp);
                sqls = new String[] { sql };
            } else {
                // 需要更新子设备信息
                String sql = childUpdateManager.buildUpdateCurrentDeviceSQL(
                        req, resp);
                String[] tempSqls = childUpdateManager.processChildUpdate(req,
                        resp);
                // The current device's statement goes first, followed by one statement per
                // descendant. For a parent with three descendants, sqls has four entries.
                sqls = new String[tempSqls.length + 1];
                sqls[0] = sql;
                for (int i = 0; i < tempSqls.length; i++) {
                    sqls[i + 1] = tempSqls[i];
                }
            }

            try {
                // All statements are handed to dbUtil.update as one array. On failure, the
                // database message is appended to REASON_DB_ERROR.
                dbUtil.update(sqls);
            } catch (Exception ex) {
                log.error(ex.getMessage());
                throw new Exception(REASON_DB_ERROR + ":"
                        + ex.getLocalizedMessage());
            }
            // 更新扩展业务选项
            String extopt = req.getParamValue("EXT_OPT");
            // EXT_OPT is updated in place. When the update changes no row, because the device was
            // added without EXT_OPT and so has no row yet, a new row is inserted instead. An empty
            // EXT_OPT leaves any stored value untouched.
            if (extopt.length()>0){
              try {
            	  StringBuffer sqlBuf = new StringBuffer();
                sqlBuf.append("update dnss3000_pub_extend_biz set EXT_OPT=?");
                sqlBuf.append(" where device_id=?");
                // 添加时没有扩展业务选项的设备还没有这一行
                if (dbUtil.update(sqlBuf.toString(), extopt, deviceID) == 0) {
                    dbUtil.update("insert into dnss3000_pub_extend_biz(DEVICE_ID,EXT_OPT) values(?,?)",
                            deviceID, extopt);
                }
            	} catch (Exception ex) {
                log.error(ex.getMessage());
                throw new Exception(REASON_DB_ERROR + ":"
                        + ex.getLocalizedMessage());
            	}
            }
            // 更新缓存中的设备信息
            Device device = DnssDeviceCache.getInstance().getByID(deviceID);
            // The entry is removed under its old SN before the SN field changes and is then
            // re-added, so the cache's SN lookup moves to the new SN. Only SN and name are
            // refreshed here, and a device that is not in the cache is skipped.
            if (device != null) {
                DnssDeviceCache.getInstance().removeBySN(device.deviceSN);
                device.deviceSN = deviceSN;
                device.deviceName = req.getParamValue("DEVICE_NAME");
                DnssDeviceCache.getInstance().add(device);
            }
        }
        
        /**
         * 更新设备在V5EMS中的neid
         * <p>NeidInV5EMS字段唯一对应V5EMS中的NEID字段
         * @param neid，V5EMS中的NEID字段
         * @param deviceID
         * @throws Exception
         */
        public void updateNeidInV5EMS(String neid, String deviceID)
        throws Exception {        	
          
          // The NEID and the ID are embedded as quoted literals, and the count of updated rows is
          // not examined.
          String sql = new StringBuilder("update DNSS3000_PUB_DEVICE_INFO set NEID_IN_V5EMS='").append(neid)
                    .append("' where ")
                    .append("  DEVICE_ID='").append(deviceID).append("'").toString();
        	  try {
                      dbUtil.update(sql);
              } catch (Exception ex) {
                      log.error(ex.getMessage());
                      throw new Exception(REASON_DB_ERROR + ":" + ex.getLocalizedMessage());
              }
        }
        
        /**
         * Matches devices whose DEVICE_NOINFO ends with "/" followed by hexeid. For example,
         * hexeid "7" matches "10/8/7" but not "10/17", and it never matches a noinfo without a
         * slash before it.
         */
        public String findDeviceSNByEid(String hexeid) throws Exception {
            ParameterizedMsg resp = new ParameterizedMsg();
            String[] parmaNames = { "DEVICE_SN" };
            resp.setParamNames(parmaNames);
            String sql = "select DEVICE_SN from DNSS3000_PUB_DEVICE_INFO "
             + " where DEVICE_NOINFO like '%/"+hexeid+"'";
            dbUtil.query(sql, parmaNames, resp);
            return resp.getParamValue("DEVICE_SN");
        }

        /**
         * 根据设备SN查找设备类型
         */
        public String findDeviceTypeByDeviceSN(String deviceSN) throws Exception {
            ParameterizedMsg resp = new ParameterizedMsg();
            String[] parmaNames = { "DEVICE_TYPE" };
            resp.setParamNames(parmaNames);
            String sql = "select DEVICE_TYPE from DNSS3000_PUB_DEVICE_INFO "
                    + " where DEVICE_SN='" + deviceSN + "'";
            dbUtil.query(sql, parmaNames, resp);
            return resp.getParamValue("DEVICE_TYPE");
        }        
        /**
         * Reads back the value written by updateNeidInV5EMS for the given device ID.
         */
        public String findNeidInV5emsByDeviceID(String deviceID)
        throws Exception {
            ParameterizedMsg resp = new ParameterizedMsg();
            String[] parmaNames = { "NEID_IN_V5EMS" };
            resp.setParamNames(parmaNames);
            String sql = "select NEID_IN_V5EMS from DNSS3000_PUB_DEVICE_INFO "
        	       + " where DEVICE_ID='"+deviceID+"'";
            dbUtil.query(sql, parmaNames, resp);
            return resp.getParamValue("NEID_IN_V5EMS");
        }
        
        /**
         * btsID is compared with the decimal BTSID_IN_V5EMS that insert stored. Callers therefore
         * pass the decimal form, e.g. "26" for a BTS_ID of "1A".
         */
        public String findDeviceSnByBtsID(String btsID) throws Exception {
          ParameterizedMsg resp = new ParameterizedMsg();
          String[] parmaNames = { "DEVICE_SN" };
          resp.setParamNames(parmaNames);
          String sql = "select DEVICE_SN from DNSS3000_PUB_DEVICE_INFO "
           + " where BTSID_IN_V5EMS='"+btsID+"'";
          dbUtil.query(sql, parmaNames, resp);
          return resp.getParamValue("DEVICE_SN");
        }
        
        /**
         * Returns the decimal value that insert stored, not the hexadecimal form received in
         * BTS_ID. The column is read under the name BTS_ID listed in parmaNames.
         */
        public String findBtsIDByDeviceSn(String deviceSn) throws Exception {
          ParameterizedMsg resp = new ParameterizedMsg();
          String[] parmaNames = { "BTS_ID" };
          resp.setParamNames(parmaNames);
          String sql = "select BTSID_IN_V5EMS from DNSS3000_PUB_DEVICE_INFO "
           + " where DEVICE_SN='"+deviceSn+"'";
          dbUtil.query(sql, parmaNames, resp);
          return resp.getParamValue("BTS_ID");
        }
        
        /**
         * 根据V5EMS中的NEID查询设备SN
         * @param neid，V5EMS中的NEID字段
         * @return 
         * @throws Exception
         */
        public String findDeviceSNByNeidInV5ems(String neid) throws Exception {
          ParameterizedMsg resp = new ParameterizedMsg();
          String[] parmaNames = { "DEVICE_SN" };
          resp.setParamNames(parmaNames);
          String sql = "select DEVICE_SN from DNSS3000_PUB_DEVICE_INFO "
           + " where NEID_IN_V5EMS='"+neid+"'";
          dbUtil.query(sql, parmaNames, resp);
          return resp.getParamValue("DEVICE_SN");
        }
        
        /**
         * 查询设备在V5EMS中的BTS_ID
         * @param deviceID
         * @throws Exception
         */
        public String findBtsidInV5emsByDeviceID(String deviceID)
        throws Exception {
          ParameterizedMsg resp = new ParameterizedMsg();
          String[] parmaNames = { "BTSID_IN_V5EMS" };
          resp.setParamNames(parmaNames);
          String sql = "select BTSID_IN_V5EMS from DNSS3000_PUB_DEVICE_INFO "
        	       + " where DEVICE_ID='"+deviceID+"'";
          dbUtil.query(sql, parmaNames, resp);
          return resp.getParamValue("BTSID_IN_V5EMS");
        }
        
        /**
         * 根据BTSID_IN_V5EMS查找设备ID
         * <p>BTSID_IN_V5EMS字段唯一对应V5EMS中的BTS_ID字段，十进制存放
         * @param btsid，十进制字符串
         * @return 
         * @throws Exception
         */
        public String findDeviceIDByBtsidInV5ems(String btsid)
        throws Exception {
        	ParameterizedMsg resp = new ParameterizedMsg();
          String[] parmaNames = { "DEVICE_ID" };
          resp.setParamNames(parmaNames);
          String sql = "select DEVICE_ID from DNSS3000_PUB_DEVICE_INFO "
        	       + " where BTSID_IN_V5EMS='"+btsid+"'";
          dbUtil.query(sql, parmaNames, resp);
          return resp.getParamValue("DEVICE_ID");
        }
        
        /**
         * Deletes one device row after three gates: no descendant rows in the device table, no
         * link relation reported by NetLinkElement, and a successful archive of the device's alarm
         * records through MainControl. The noinfo and tag are read from the stored row rather than
         * from req, so the child and alarm lookups use the persisted values. A failed gate throws
         * before the row is touched. Once the row is deleted, the cache entry is removed by ID.
         */
        public void delete(ParameterizedMsg req, ParameterizedMsg resp)
                throws Exception {
            String deviceID = req.getParamValue("DEVICE_ID");
            String deviceSN = req.getParamValue("DEVICE_SN");

            // 设置响应参数
            resp.setParamNames(new String[] { "DEVICE_SN" });
            resp.setParamValue("DEVICE_SN", deviceSN);

            // 判断是否存在子设备
            String[] paramNames = { "DEVICE_NOINFO", "DEVICE_TAG" };
            ParameterizedMsg tempMsgResp = new ParameterizedMsg();
            tempMsgResp.setParamNames(paramNames);
            String sql = "select DEVICE_NOINFO,DEVICE_TAG from DNSS3000_PUB_DEVICE_INFO where DEVICE_ID='"
                    + deviceID + "'";
            dbUtil.query(sql, paramNames, tempMsgResp);
            String deviceNoinfo = tempMsgResp.getParamValue("DEVICE_NOINFO");
            String deviceTag = tempMsgResp.getParamValue("DEVICE_TAG");
            boolean exist = isExistChildDeviceRecord(deviceNoinfo, deviceTag,
                    deviceID);
            if (exist) {
                throw new Exception(DEVICE_HAS_CHILD);
            }

            // 判断是否存在连接关系
            exist = (new NetLinkElement()).isExistLinkRelation(deviceID);
            if (exist) {
                throw new Exception(DEVICE_HAS_LINK);
            }


            // 删除设备的告警记录
            String[] ids = getAlarmSeqByDeviceTagandNoInfo(deviceTag, deviceNoinfo);
            // The IDs found by the query step are sent back under the same operation ID with the
            // archive action. Only a RET_CLIENT_FAIL result stops the delete, and the returned
            // reason is appended to DEL_DEVICEALARM_FAIL.
            DNSSRequest alarmReq = new DNSSRequest();
            DNSSResponse alarmResp = new DNSSResponse();
            alarmReq.setOperID("130003");
            alarmReq.setAction(ConstAction.ACTION_ARCHIVE);
            alarmReq.setParamValue("ROUTE_TAG", "100");
            alarmReq.setParamValue("ALARM_RECORD_ID", ids);
            MainControl.getInstance().moduleProcess(alarmReq, alarmResp);
            if (alarmResp.getResult().equals(ConstSys.RET_CLIENT_FAIL)) {
                throw new Exception(DEL_DEVICEALARM_FAIL + ":"
                        + alarmResp.getReason());
            }
            try {
                sql = "delete from dnss3000_pub_device_info where device_id='"
                        + deviceID + "'";
                dbUtil.update(sql);
            } catch (Exception ex) {
                log.error(ex.getMessage());
                throw new Exception(REASON_DB_ERROR + ":"
                        + ex.getLocalizedMessage());
            }

            // 删除缓存中的数据
            DnssDeviceCache.getInstance().removeByID(deviceID);
        }

        /**
         * Queries ALARM_RECORD_ID values through MainControl.moduleProcess for the given tag and
         * noinfo. It requests page 1 with 1000 records per page and sets the SuperAdmin role
         * attribute. A RET_CLIENT_FAIL result throws with the returned reason; otherwise the
         * returned IDs are passed back as they come.
         */
        private String[] getAlarmSeqByDeviceTagandNoInfo(String deviceTag,
                String deviceNoInfo) throws Exception {
            String[] ids = new String[0];
            DNSSRequest alarmReq = new DNSSRequest();
            DNSSResponse alarmResp = new DNSSResponse();
            alarmReq.setOperID("130003");
            alarmReq.setAction(ConstAction.ACTION_QUERY);
            alarmReq.setParamValue("ROUTE_TAG", "100");
            alarmReq.setParamValue("DEVICE_TAG", deviceTag);
            alarmReq.setParamValue("DEVICE_NOINFO", deviceNoInfo);
            alarmReq.setParamValue("CURRENT_PAGE", "1");
            alarmReq.setParamValue("RECORDS_PER_PAGE", "1000");
            alarmReq.setAttribute("ROLE_NAME", "SuperAdmin");
            MainControl.getInstance().moduleProcess(alarmReq, alarmResp);
            if (alarmResp.getResult().equals(ConstSys.RET_CLIENT_FAIL)) {
                throw new Exception(DEL_DEVICEALARM_FAIL + ":"
                        + alarmResp.getReason());
            }
            ids = alarmResp.getParamValues("ALARM_RECORD_ID");
            return ids;
        }

        /**
         * Runs the same checks, alarm archive, row delete and cache removal as the request-based
         * delete, without filling a response. deleteDevice uses this form.
         */
        public void delete(String deviceID) throws Exception {

            // 判断是否存在子设备
            String[] paramNames = { "DEVICE_NOINFO", "DEVICE_TAG" };
            ParameterizedMsg tempMsgResp = new ParameterizedMsg();
            tempMsgResp.setParamNames(paramNames);
            String sql = "select DEVICE_NOINFO,DEVICE_TAG from DNSS3000_PUB_DEVICE_INFO where DEVICE_ID='"
                    + deviceID + "'";
            dbUtil.query(sql, paramNames, tempMsgResp);
            String deviceNoinfo = tempMsgResp.getParamValue("DEVICE_NOINFO");
            String deviceTag = tempMsgResp.getParamValue("DEVICE_TAG");
            boolean exist = isExistChildDeviceRecord(deviceNoinfo, deviceTag,
                    deviceID);
            if (exist) {
                throw new Exception(DEVICE_HAS_CHILD);
            }

            // 判断是否存在连接关系
            exist = (new NetLinkElement()).isExistLinkRelation(deviceID);
            if (exist) {
                throw new Exception(DEVICE_HAS_LINK);
            }


            // 删除设备的告警记录
            String[] ids = getAlarmSeqByDeviceTagandNoInfo(deviceTag, deviceNoinfo);
            DNSSRequest alarmReq = new DNSSRequest();
            DNSSResponse alarmResp = new DNSSResponse();
            alarmReq.setOperID("130003");
            alarmReq.setAction(ConstAction.ACTION_ARCHIVE);
            alarmReq.setParamValue("ROUTE_TAG", "100");
            alarmReq.setParamValue("ALARM_RECORD_ID", ids);
            MainControl.getInstance().moduleProcess(alarmReq, alarmResp);
            if (alarmResp.getResult().equals(ConstSys.RET_CLIENT_FAIL)) {
                throw new Exception(DEL_DEVICEALARM_FAIL + ":"
                        + alarmResp.getReason());
            }
            try {
                sql = "delete from dnss3000_pub_device_info where device_id='"
                        + deviceID + "'";
                dbUtil.update(sql);
            } catch (Exception ex) {
                log.error(ex.getMessage());
                throw new Exception(REASON_DB_ERROR + ":"
                        + ex.getLocalizedMessage());
            }

            // 删除缓存中的数据
            DnssDeviceCache.getInstance().removeByID(deviceID);
        }

        /**
         * Counts rows whose noinfo and tag both start with the given values plus "/", excluding
         * the device itself. For noinfo "10/8" and tag "9/3", a row "10/8/7" with tag "9/3/2"
         * counts, while "10/81" does not because the slash is required. Both paths must match, so
         * a row under the noinfo but with an unrelated tag is not treated as a child. An
         * SQLException is logged and rethrown, and the connection is closed either way.
         */
        public boolean isExistChildDeviceRecord(String deviceNoinfo,
                String deviceTag, String deviceID) throws Exception {
            boolean result = false;
            ResultSet rs = null;
            String sql = new StringBuilder(
                    "select count(*) as num from dnss3000_pub_device_info where ").append(
                    "device_noinfo like '").append(deviceNoinfo)
                    .append("/%' and ").append("device_tag like '").append(
                            deviceTag).append("/%' and device_id!=").append(
                            deviceID).append("").toString();
            log.debug(sql);
            try {
                rs = dbUtil.executeQuery(sql);
                if (rs.next()) {
                    int num = rs.getInt("num");
                    if (num > 0) {
                        result = true;
                    }
                }
            } catch (SQLException e) {
                log.error(e);
                throw e;
            } finally {
                dbUtil.closeConnection();
            }
            return result;
        }
        
        
        /**
         * 检查设备是否挂有类型为 /51 的子设备，存在则抛出异常
         * 
         * @param deviceID
         * @throws Exception
         */
        public void checkIfItsMpb(String deviceID)
        throws Exception {

          // Throws DEVICE_HAS_CHILD when the device has at least one row in
          // dnss3000_pub_subdevice_info whose DEVICE_TYPE ends in "/51". Returning normally means
          // no such row exists. The thrown exception is not an SQLException, so it passes the
          // catch untouched, and finally still closes the connection.
          ResultSet rs = null;
          String sql = "select count(*) as num from dnss3000_pub_subdevice_info "+
                       " where device_id="+deviceID+" and device_type like '%/51'";
          try {
              rs = dbUtil.executeQuery(sql);
              if (rs.next()) {
                  int num = rs.getInt("num");
                  if (num > 0) {
                    throw new Exception(DEVICE_HAS_CHILD); 
                  }
              }
          } catch (SQLException e) {
              log.error(e);
              throw e;
          } finally {
              dbUtil.closeConnection();
          }          
       }
        
        public void checkIfMpbHasDownLink(String deviceID)
					throws Exception {
        	
            // Throws DEVICE_HAS_LINK if the device appears as device_id in ems_mpu_linkconfig or
            // as remote_device_id in ems_r3r5_linkconfig. The second query runs only when the
            // first count is zero. Both queries share one connection, which is closed once in
            // finally.
            ResultSet rs = null;
            String sql = "";
            try {
                     sql = "select count(*) as num from ems_mpu_linkconfig "+
                     " where device_id="+deviceID;
                rs = dbUtil.executeQuery(sql);
                if (rs.next()) {
                    int num = rs.getInt("num");
                    if (num > 0) {
                      throw new Exception(DEVICE_HAS_LINK); 
                    }
                }
                sql = "select count(*) as num from ems_r3r5_linkconfig "+
                " where remote_device_id="+deviceID;
             rs = dbUtil.executeQuery(sql);
             if (rs.next()) {
                 int num = rs.getInt("num");
                 if (num > 0) {
                   throw new Exception(DEVICE_HAS_LINK); 
                 }
             }
            } catch (SQLException e) {
                log.error(e);
                throw e;
            } finally {
                dbUtil.closeConnection();
            }
         }
        
        public void checkIfR3r5HasUpLink(String deviceID) throws Exception {
        	
            // Here the device is matched as device_id in ems_r3r5_linkconfig, the reverse of the
            // remote_device_id check above. Any row throws DEVICE_HAS_LINK.
            ResultSet rs = null;
            String sql = "";
            try {
                sql = "select count(*) as num from ems_r3r5_linkconfig "+
                " where device_id="+deviceID;
                rs = dbUtil.executeQuery(sql);
                if (rs.next()) {
                    int num = rs.getInt("num");
                    if (num > 0) {
                      throw new Exception(DEVICE_HAS_LINK); 
                    }
                }
            } catch (SQLException e) {
                log.error(e);
                throw e;
            } finally {
                dbUtil.closeConnection();
            }         	
         } 
        
        public String findNBParentDeviceIDByChindDeviceID(String deviceID) throws Exception {
		    // Returns parent_device_id from the first dnss3000_pub_netchannel_info row for the
		    // device, or "" when there is no row. A SQL NULL in that column comes back as null
		    // from ResultSet.getString.
		    String parentDeviceID = "";
		    StringBuffer sql = new StringBuffer();
		    sql.append("select parent_device_id from dnss3000_pub_netchannel_info ")
		    .append("where device_id=").append(deviceID);
            ResultSet rs = null;
            try {
                rs = dbUtil.executeQuery(sql.toString());
                if (rs.next()) {
                	parentDeviceID = rs.getString("parent_device_id");
                }
            } catch (SQLException e) {
                log.error(e);
                throw e;
            } finally {
                dbUtil.closeConnection();
            }
            return parentDeviceID;
		}

        /**
         * 设备ID查找，若找不到则返回null
         */
        public String findDeviceIDByDeviceSN(String deviceSN) throws Exception {
            // addDevice and insert both rely on this lookup to learn the key assigned during the
            // insert. The lookup finds a single row because insert rejects an SN that is already
            // present.
            ParameterizedMsg resp = new ParameterizedMsg();
            String[] parmaNames = { "DEVICE_ID" };
            resp.setParamNames(parmaNames);
            String sql = "select DEVICE_ID from DNSS3000_PUB_DEVICE_INFO "
                    + " where DEVICE_SN='" + deviceSN + "'";
            dbUtil.query(sql, parmaNames, resp);
            return resp.getParamValue("DEVICE_ID");

        }

        /**
         * 根据父设备ID和子设备编号查找子设备ID，查询出错时忽略异常
         * @param parentDeviceID
         * @param childDeviceNo
         * @return
         */
        public String findChildDeviceIDByParentDeviceIDAndChildDeviceNo(long parentDeviceID, int childDeviceNo) {
            // Joins device rows with dnss3000_pub_netchannel_info on device_id to find the child
            // of parentDeviceID whose noinfo ends in "/" plus childDeviceNo. For parent 42 and
            // number 7, a child noinfo "10/8/7" matches. Because the exception is discarded, a
            // query failure gives the same result as no match.
            ParameterizedMsg resp = new ParameterizedMsg();
            String[] parmaNames = { "DEVICE_ID" };
            String sql = "select a.DEVICE_ID from dnss3000_pub_device_info a, "
            		 + " dnss3000_pub_netchannel_info b  "
            		 + " where a.device_id=b.device_id "
            		 + " and b.parent_device_id="+parentDeviceID
            		 + " and a.device_noinfo like '%/"+childDeviceNo+"'";
            try {
				dbUtil.query(sql, parmaNames, resp);
			} catch (Exception e) {
			}
            return resp.getParamValue("DEVICE_ID");
        }        

        /**
         * 根据设备ID取得设备SN，若找不到则返回null
         */
        public String findDeviceSNByDeviceID(String deviceID) throws Exception {
            ParameterizedMsg resp = new ParameterizedMsg();
            String[] parmaNames = { "DEVICE_SN" };
            resp.setParamNames(parmaNames);
            String sql = "select DEVICE_SN from DNSS3000_PUB_DEVICE_INFO "
                    + " where DEVICE_ID='" + deviceID + "'";
            dbUtil.query(sql, parmaNames, resp);
            return resp.getParamValue("DEVICE_SN");
        }

        public String findDeviceIDByNoInfoAndTag(String deviceNoInfo,
                String deviceTag) throws Exception {
            // Both noinfo and tag must match exactly. findSpecifiedChildDevice uses this to learn
            // the parent's ID so the parent can be excluded from its own child list.
            ParameterizedMsg resp = new ParameterizedMsg();
            String[] parmaNames = { "DEVICE_ID" };
            resp.setParamNames(parmaNames);
            String sql = new StringBuilder(
                    "select DEVICE_ID from DNSS3000_PUB_DEVICE_INFO ").append(
                    " where DEVICE_NOINFO='").append(deviceNoInfo).append("'")
                    .append(" and DEVICE_TAG='").append(deviceTag).append("'")
                    .toString();
            dbUtil.query(sql, parmaNames, resp);
            return resp.getParamValue("DEVICE_ID");
        }

        /**
         * 根据设备ID，找到相应的设备noinfo和tag
         * @param deviceId:设备id
         * @return:HashMap,包含的键名有DEVICE_NOINFO,DEVICE_TAG
         */
        public HashMap findDeviceNoInfoAndTagByDeviceID(String deviceId)
                throws Exception {
            // Both keys are put whatever the lookup returned; HashMap accepts null values, so
            // callers see the keys even for an unknown ID.
            HashMap map = new HashMap();
            String[] tempParamNames = { "DEVICE_NOINFO", "DEVICE_TAG" };
            ParameterizedMsg tempMsg = new ParameterizedMsg();
            tempMsg.setParamNames(tempParamNames);
            String sql = "select DEVICE_NOINFO,DEVICE_TAG from DNSS3000_PUB_DEVICE_INFO where DEVICE_ID='"
                    + deviceId + "'";
            dbUtil.query(sql, tempParamNames, tempMsg);
            String parentDeviceNoInfo = tempMsg.getParamValue("DEVICE_NOINFO");
            String parentDeviceTag = tempMsg.getParamValue("DEVICE_TAG");
            map.put("DEVICE_NOINFO", parentDeviceNoInfo);
            map.put("DEVICE_TAG", parentDeviceTag);
            return map;
        }

        /**
         * 根据给出的设备noinfo和tag，找到设备复杂关系树的特定子节点
         * @param parentDeviceNoInfo:父设备的noinfo
         * @param parentDeviceTag:父设备的tag
         * @return：满足条件的特定子设备列表
         * @throws Exception
         */
        public ParameterizedMsg findSpecifiedChildDevice(
                String parentDeviceNoInfo, String parentDeviceTag,
                String specifiedChildType) throws Exception {
            // Selects descendants of the given parent whose tag continues with specifiedChildType
            // directly after the parent's tag. For parent noinfo "10/8", tag "9/3" and type "5",
            // the filter is noinfo like '10/8/%' and tag like '9/3/5%'. Tags "9/3/5", "9/3/52" and
            // "9/3/5/1" therefore all match. The parent's ID is resolved first only to exclude the
            // parent row itself.
            String parentDeviceID = this.findDeviceIDByNoInfoAndTag(
                    parentDeviceNoInfo, parentDeviceTag);
            ParameterizedMsg tempMsg = new ParameterizedMsg();
            String[] parmaNames = { "DEVICE_ID", "DEVICE_SN", "DEVICE_NAME",
                    "DEVICE_TAG", "DEVICE_TYPE", "DEVICE_NOINFO",
                    "DEVICE_VERSION", "CREAT_DATE", "DEVICE_DESC", "SERVER_NODE" };
            tempMsg.setParamNames(parmaNames);
            String childDeviceTagLike = parentDeviceTag + "/" + specifiedChildType;
            String sql = "select DEVICE_ID,DEVICE_SN,DEVICE_NAME,DEVICE_TAG,DEVICE_TYPE,DEVICE_NOINFO,DEVICE_VERSION,CREAT_DATE,DEVICE_DESC,SERVER_NODE from DNSS3000_PUB_DEVICE_INFO "
                    + " where DEVICE_NOINFO like '"
                    + parentDeviceNoInfo
                    + "/%' and DEVICE_TAG like '"
                    + childDeviceTagLike
                    + "%' and DEVICE_ID!='" +  parentDeviceID + "'";
            dbUtil.query(sql, parmaNames, tempMsg);
            return tempMsg;
        }

        /**
         * 根据给出的父设备的ID，找到设备复杂关系树的特定子节点
         * @param parentDeviceId:父设备的id
         * @return：满足条件的特定子设备列表
         * @throws Exception
         */
        public ParameterizedMsg findChildDeviceByParentDeviceId(
                String parentDeviceId, String specifiedChildType) throws Exception {
            // Resolves the parent's noinfo and tag from its ID, then delegates to
            // findSpecifiedChildDevice.
            HashMap map = findDeviceNoInfoAndTagByDeviceID(parentDeviceId);
            String parentDeviceNoInfo = (String) map.get("DEVICE_NOINFO");
            String parentDeviceTag = (String) map.get("DEVICE_TAG");
            return findSpecifiedChildDevice(parentDeviceNoInfo, parentDeviceTag,specifiedChildType);
        }

        /**
         * 根据给出的父设备的SN，找到设备复杂关系树的特定子节点
         * @param parentDeviceSN：父设备的SN
         * @return：满足条件的特定子设备列表
         * @throws Exception
         */
        public ParameterizedMsg findChildDeviceByParentDeviceSN(
                String parentDeviceSN, String specifiedChildType) throws Exception {
            // Resolves the SN to an ID first, then follows the same path as
            // findChildDeviceByParentDeviceId.
            String parentDeviceId = this.findDeviceIDByDeviceSN(parentDeviceSN);
            HashMap map = findDeviceNoInfoAndTagByDeviceID(parentDeviceId);
            String parentDeviceNoInfo = (String) map.get("DEVICE_NOINFO");
            String parentDeviceTag = (String) map.get("DEVICE_TAG");
            return findSpecifiedChildDevice(parentDeviceNoInfo, parentDeviceTag,specifiedChildType);
        }
        
        /**
         * 判断deviceNoInfo和deviceTag的配置是否存在相关关系，如 10/8与10/8/7
         * @param deviceNoInfo
         * @param deviceTag
         * @return
         * @throws Exception
         */
        public boolean isDeviceNoInfoAndDeviceTagSpaceInUse(String deviceNoInfo,
                String deviceTag) throws Exception {
            // Counts devices with exactly this noinfo whose tag starts with a prefix of the new
            // tag. A tag without '/' uses only its first character; otherwise the prefix runs
            // through the character right after the last '/'. Tag "9/3/27" gives pos 3 and prefix
            // "9/3/2", so stored tags "9/3/2" and "9/3/21/4" collide. Tag "27" gives prefix "2".
            // An empty tag, or a tag ending in '/', makes substring throw
            // StringIndexOutOfBoundsException.
            boolean inuse = false;

            int pos = deviceTag.lastIndexOf("/");
            String samePart;
            if (pos < 0) {
                // 在该设备下创建一个新的子设备
                samePart = deviceTag.substring(0, 1);
            } else {
                // 在与本设备相同的层次下挂一个设备，必须不能存在兄弟关系
                samePart = deviceTag.substring(0, pos + 2);
            }
            String sql = new StringBuilder(
                    "select count(*) as num from DNSS3000_PUB_DEVICE_INFO ")
                    .append(" where DEVICE_NOINFO='").append(deviceNoInfo)
                    .append("'").append(" and DEVICE_TAG like '").append(
                            samePart).append("%'").toString();
            try {
                ResultSet rs = dbUtil.executeQuery(sql);
                if (rs.next()) {
                    int num = rs.getInt("num");
                    if (num > 0) {
                        inuse = true;
                    }
                }
            } catch (SQLException e) {
                log.error(e);
                throw e;
            } finally {
                dbUtil.closeConnection();
            }
            return inuse;

        }
        
        /**
         * 判断顶层设备tag（前缀为9、2或H）在同一noinfo下是否已存在9或2前缀的设备
         * @param deviceNoInfo
         * @param deviceTag
         * @return
         * @throws Exception
         */
        public boolean isHaveDependentRelation(String deviceNoInfo,
                String deviceTag) throws Exception {
            // Tags containing '/' return false at once. A slash-free tag starting with 9, 2 or H
            // (h too, since the comparison ignores case) conflicts if any device with the same
            // noinfo already has a tag starting with 9 or 2. For example, adding tag "20" under
            // noinfo "10" fails if that noinfo already holds tag "91", while adding "55" is never
            // checked. Stored tags starting with H do not count against the new tag. An empty tag
            // makes substring(0, 1) throw.
            boolean inuse = false;

            int pos = deviceTag.lastIndexOf("/");

            // 带层次的tag不做检查
            if (pos >= 0) {
                return false;
            }

            String samePart;
            // 在该设备下创建一个新的子设备
            samePart = deviceTag.substring(0, 1);

            //不允许的下级设备唯一区别于设备对象的前缀，不允许添加为与本身具有同样前缀的对象

             boolean flat = (samePart.equalsIgnoreCase("9") ||
                         samePart.equalsIgnoreCase("2") ||
                         samePart.equalsIgnoreCase("H"));

            if (flat) {
                String sql = new StringBuilder(
                        "select count(*) as num from DNSS3000_PUB_DEVICE_INFO ")
                        .append(" where DEVICE_NOINFO='").append(deviceNoInfo)
                        .append("'").append(" and (DEVICE_TAG like '").append(
                                "9%'").append(" or DEVICE_TAG like '2%')").
                                toString();

                try {
                    ResultSet rs = dbUtil.executeQuery(sql);
                    if (rs.next()) {
                        int num = rs.getInt("num");
                        if (num > 0) {
                            inuse = true;
                        }
                    }
                }

                catch (SQLException e) {
                    log.error(e);
                    throw e;
                } finally {
                    dbUtil.closeConnection();
                }
            }

            return inuse;

        }        

        /**
         * 根据模块Tag值，获得归属指定服务器的所有设备ID集合
         * @param moduleTag:模块Tag
         * @return Set{设备ID1,设备ID2，...}
         * @throws Exception
         */
        public Set getModuleDeviceIDSet(String moduleTag,String serverNode)
                throws Exception {
            // Uses the same DEVICE_TYPE and SERVER_NODE filter as queryList(moduleTag, serverNode)
            // but returns only the IDs. The HashSet drops duplicates and keeps no order.
            Set idSet = new HashSet();
            char firstChar = moduleTag.charAt(0);
            ParameterizedMsg tempMsg = new ParameterizedMsg();
            String[] parmaNames = { "DEVICE_ID" };
            tempMsg.setParamNames(parmaNames);
            String sql = new StringBuilder(
                    "select DEVICE_ID from DNSS3000_PUB_DEVICE_INFO ").append(
                    " where DEVICE_TYPE like '").append(firstChar).append("%'")
                    .append(" and DEVICE_TYPE!='").append(moduleTag).append(
                            "'").append(" and INSTR(DEVICE_TYPE,'/',1,1)=0").append(
                            " and SERVER_NODE='").append(serverNode).append("'").toString();
            dbUtil.query(sql, parmaNames, tempMsg);
            String[] tempIDValues = tempMsg.getParamValues("DEVICE_ID");
            for (int j = 0; j < tempIDValues.length; j++) {
                idSet.add(tempIDValues[j]);
            }
            return idSet;
        }
        
        /**
         * Returns IDs of descendants whose noinfo and tag each contain exactly level slashes. The
         * inner query takes every row under the parent's prefixes. The outer filter keeps rows
         * where the level-th '/' exists and the (level+1)-th does not, because INSTR returns 0 for
         * a missing occurrence. With parent noinfo "10" and tag "9", level 1 keeps "10/8" with tag
         * "9/3" and drops "10/8/7". Slashes are counted from the start of the path, so for parent
         * "10/8" the direct children need level 2.
         */
        public String[] findLeveledDeviceByParentDeviceNoInfoAndTag(
        		String parentNoinfo, String parentTag, int level) throws Exception {
            // 基于设备noinfo和tag的子设备检索
            String[] tempParamNames = { "DEVICE_ID"};
            ParameterizedMsg tempMsg = new ParameterizedMsg();
            tempMsg.setParamNames(tempParamNames);
            String deviceNoInfoLimit = new StringBuilder("INSTR(DEVICE_NOINFO,'/',1,").append(level).append(")>0")
            .append(" and INSTR(DEVICE_NOINFO,'/',1,").append((level+1)).append(")<=0").toString();
            String deviceTagLimit = new StringBuilder("INSTR(DEVICE_TAG,'/',1,").append(level).append(")>0")
            .append(" and INSTR(DEVICE_TAG,'/',1,").append((level+1)).append(")<=0").toString();
            
            StringBuffer buf = new StringBuffer();
            String sqlAllChild = new StringBuilder(
            "select * from DNSS3000_PUB_DEVICE_INFO where ")
            .append(
                    "DEVICE_NOINFO like '").append(parentNoinfo)
            .append("/%'").append(" and DEVICE_TAG like '").append(parentTag).append("/%'").toString();
            buf.append("select DEVICE_ID from (").append(sqlAllChild).append(") where ").append(deviceNoInfoLimit)
            .append(" and ").append(deviceTagLimit);
            dbUtil.query(buf.toString(), tempParamNames, tempMsg);
            String[] deviceIds = tempMsg.getParamValues("DEVICE_ID");
            return deviceIds;
        }
    }

    /**
     * Reads and writes DNSS3000_PUB_SUBDEVICE_INFO, while its parent lookups go to
     * DNSS3000_PUB_DEVICE_INFO. Unlike DeviceInfoHelper, it does not touch DnssDeviceCache.
     */
    public class SubDeviceInfoHelper {
        private SubDeviceInfoHelper() {
        }

        public void query(ParameterizedMsg req, ParameterizedMsg resp)
                throws Exception {
            String deviceId = req.getParamValue("DEVICE_ID");
            String[] parmaNames = { "DEVICE_ID", "DEVICE_NOINFO", "DEVICE_TAG",
                    "DEVICE_TYPE" };
            resp.setParamNames(parmaNames);

            String sql = new StringBuilder(
                    "select DEVICE_ID,DEVICE_NOINFO,DEVICE_TAG,DEVICE_TYPE ")
                    .append(" from DNSS3000_PUB_SUBDEVICE_INFO where DEVICE_ID='")
                    .append(deviceId).append("'").toString();

            dbUtil.query(sql, parmaNames, resp);
        }

        /**
         * Inserts several sub-devices at once from three parallel arrays, where index i of
         * DEVICE_TYPE, DEVICE_NOINFO and DEVICE_TAG describes one row. Every noinfo/tag pair is
         * checked against stored rows before any insert, and the inserts run as one array of
         * statements. The assigned IDs are then read back pair by pair, so the DEVICE_ID values in
         * resp follow the request order.
         */
        public void insert(ParameterizedMsg req, ParameterizedMsg resp)
                throws Exception {
            String[] deviceTypes = req.getParamValues("DEVICE_TYPE");
            String[] deviceNoinfos = req.getParamValues("DEVICE_NOINFO");
            String[] deviceTags = req.getParamValues("DEVICE_TAG");
            // All three arrays must have the same length. For example, 3 types with 2 noinfos
            // throw REASON_PARAM_LENGTH_NOTMATCH before any lookup.
            if (!((deviceTypes.length == deviceNoinfos.length)
                    && (deviceTypes.length == deviceTags.length) && (deviceNoinfos.length == deviceTags.length))) {
                throw new Exception(REASON_PARAM_LENGTH_NOTMATCH);
            }
            int count = deviceTypes.length;

            // 判断配置的NO_INFO和TAG是否重复
            boolean exist = false;
            for (int i = 0; i < count; i++) {
                String[] colNames = { "DEVICE_NOINFO", "DEVICE_TAG" };
                String[] colValues = { deviceNoinfos[i], deviceTags[i] };
                exist = dbUtil.isExistRecord(
                        "DNSS3000_PUB_SUBDEVICE_INFO", colNames,
                        colValues);
                if (exist) {
                    // The message template receives the noinfo as argument 0 and the tag as
                    // argument 1 of the first pair found already stored.
                    throw new Exception(MessageFormat.format(
                            DEVICE_NOINFO_AND_TAG_EXIST, new Object[] {
                                    deviceNoinfos[i], deviceTags[i] }));
                }
            }            
                 
            // 将信息填充到数据库中
            try {
                StringBuffer sqlBuf = new StringBuffer();
                String[] sqls = new String[count];
                for (int i = 0; i < count; i++) {
                  // The buffer is reused for each row, so it is cleared first. Each ID comes from
                  // KeyGenerator's no-argument getNextKey, the other values are quoted literals,
                  // and CREAT_DATE comes from sysdate.
                  sqlBuf.setLength(0);
                  sqlBuf.append("insert into dnss3000_pub_subdevice_info(DEVICE_ID,DEVICE_NOINFO,DEVICE_TAG,DEVICE_TYPE,CREAT_DATE) values(");
                  sqlBuf.append(KeyGenerator.getInstance().getNextKey() + ",'");
                  sqlBuf.append(deviceNoinfos[i]);
                  sqlBuf.append("','");
                  sqlBuf.append(deviceTags[i]);
                  sqlBuf.append("','");
                  sqlBuf.append(deviceTypes[i]);
                  sqlBuf.append("',");
                  sqlBuf.append("sysdate");
                  sqlBuf.append(")");
                  sqls [i] = sqlBuf.toString();
                }
                // A failure anywhere in the batch is reported only as REASON_DB_ERROR; the
                // database message goes only to the log.
                dbUtil.update(sqls);
            } catch (Exception ex) {
                log.error(ex.getMessage());
                throw new Exception(REASON_DB_ERROR);
            }

            // 设置响应参数
            String[] returnParamNames = { "DEVICE_ID" };
            resp.setParamNames(returnParamNames);
            List list = new ArrayList();
            for (int i = 0; i < count; i++) {
                ParameterizedMsg tempResp = new ParameterizedMsg();
                tempResp.setParamNames(returnParamNames);
                String sql = new StringBuilder(
                        "select DEVICE_ID from DNSS3000_PUB_SUBDEVICE_INFO where DEVICE_NOINFO='")
                        .append(deviceNoinfos[i]).append("'").append(
                                " and DEVICE_TAG='").append(deviceTags[i])
                        .append("'").toString();
                // One lookup runs per pair after the batch, so index i of list matches index i of
                // the request arrays.
                dbUtil.query(sql, returnParamNames, tempResp);
                list.add(tempResp.getParamValue("DEVICE_ID"));
            }
            resp.setParamValue("DEVICE_ID", (String[]) list.toArray(new String[0]));
        }

        /**
         * Rewrites the noinfo, tag and type of one sub-device; a hit from the existence check on
         * the new noinfo, the new tag and this ID throws DEVICE_EXIST. Rows below this sub-device
         * are not rewritten, unlike in DeviceInfoHelper.update.
         */
        public void update(ParameterizedMsg req, ParameterizedMsg resp)
                throws Exception {
            String deviceID = req.getParamValue("DEVICE_ID");
            String deviceTag = req.getParamValue("DEVICE_TAG");
            String deviceType = req.getParamValue("DEVICE_TYPE");
            String deviceNoinfo = req.getParamValue("DEVICE_NOINFO");

            // 判断配置的NO_INFO和TAG是否重复
            boolean exist = dbUtil.isExistRecord(
                    "dnss3000_pub_subdevice_info", "device_noinfo", deviceNoinfo,
                    "device_tag", deviceTag, "device_id", deviceID);
            if (exist) {
                throw new Exception(DEVICE_EXIST);
            }
            resp.setParamNames(new String[] { "DEVICE_ID" });
            resp.setParamValue("DEVICE_ID", deviceID);

            // 将信息更新到数据库中
            try {
              StringBuffer sqlBuf = new StringBuffer();
              sqlBuf.append("update dnss3000_pub_subdevice_info set DEVICE_NOINFO='");
              sqlBuf.append(deviceNoinfo);
              sqlBuf.append("',DEVICE_TAG='");
              sqlBuf.append(deviceTag);
              sqlBuf.append("',DEVICE_TYPE='");
              sqlBuf.append(deviceType);
              sqlBuf.append("' where DEVICE_ID='");
              sqlBuf.append(deviceID);
              sqlBuf.append("'");

              String sql = sqlBuf.toString();
                dbUtil.update(sql);
            } catch (Exception ex) {
                log.error(ex.getMessage());
                throw new Exception(REASON_DB_ERROR + ":"
                        + ex.getLocalizedMessage());
            }
        }

        /**
         * The unqualified isExistChildDeviceRecord call resolves to this class's own method, so
         * only descendants in the sub-device table block the delete. No link, alarm or cache steps
         * run here.
         */
        public void delete(ParameterizedMsg req, ParameterizedMsg resp)
                throws Exception {
            String deviceID = req.getParamValue("DEVICE_ID");
            // 设置响应参数
            resp.setParamNames(new String[] { "DEVICE_ID" });
            resp.setParamValue("DEVICE_ID", deviceID);

            // 判断是否存在子设备
            String[] paramNames = { "DEVICE_NOINFO", "DEVICE_TAG" };
            ParameterizedMsg tempMsgResp = new ParameterizedMsg();
            tempMsgResp.setParamNames(paramNames);
            String sql = new StringBuilder(
                    "select DEVICE_NOINFO,DEVICE_TAG from DNSS3000_PUB_SUBDEVICE_INFO ")
                    .append(" where DEVICE_ID='").append(deviceID).append("'")
                    .toString();
            dbUtil.query(sql, paramNames, tempMsgResp);
            String deviceNoinfo = tempMsgResp.getParamValue("DEVICE_NOINFO");
            String deviceTag = tempMsgResp.getParamValue("DEVICE_TAG");
            boolean exist = isExistChildDeviceRecord(deviceNoinfo, deviceTag,
                    deviceID);
            if (exist) {
                throw new Exception(DEVICE_HAS_CHILD);
            }

            try {
                sql = "delete from dnss3000_pub_subdevice_info where device_id='"
                        + deviceID + "'";
                dbUtil.update(sql);
            } catch (Exception ex) {
                log.error(ex.getMessage());
                throw new Exception(REASON_DB_ERROR + ":"
                        + ex.getLocalizedMessage());
            }
        }

        /**
         * 根据设备ID，找到相应的设备noinfo和tag
         * @param deviceId:设备id
         * @return:HashMap,包含的键名有DEVICE_NOINFO,DEVICE_TAG
         */
        public HashMap findParentDeviceNoInfoAndTagByDeviceID(String deviceId)
                throws Exception {
            // Reads from the device table, not the sub-device table, because deviceId names a
            // parent. marshallDeviceNoInfo builds child paths from the result.
            HashMap map = new HashMap();
            String[] tempParamNames = { "DEVICE_NOINFO", "DEVICE_TAG" };
            ParameterizedMsg tempMsg = new ParameterizedMsg();
            tempMsg.setParamNames(tempParamNames);
            String sql = "select DEVICE_NOINFO,DEVICE_TAG from DNSS3000_PUB_DEVICE_INFO where DEVICE_ID='"
                    + deviceId + "'";
            dbUtil.query(sql, tempParamNames, tempMsg);
            String parentDeviceNoInfo = tempMsg.getParamValue("DEVICE_NOINFO");
            String parentDeviceTag = tempMsg.getParamValue("DEVICE_TAG");
            map.put("DEVICE_NOINFO", parentDeviceNoInfo);
            map.put("DEVICE_TAG", parentDeviceTag);
            return map;
        }

        /**
         * 根据子设备ID，找到相应的子设备noinfo和tag
         * @param deviceId:子设备id
         * @return:Hashtable,包含的键名有DEVICE_NOINFO,DEVICE_TAG
         */
        public Hashtable findChildDeviceNoInfoAndTagByDeviceId(String deviceId)
                throws Exception {
            // Returns a Hashtable, which rejects null values. If the lookup yields null for either
            // column, put throws NullPointerException instead of returning a partial map.
            Hashtable map = new Hashtable();
            String[] tempParamNames = { "DEVICE_NOINFO", "DEVICE_TAG" };
            ParameterizedMsg tempMsg = new ParameterizedMsg();
            tempMsg.setParamNames(tempParamNames);
            String sql = "select DEVICE_NOINFO,DEVICE_TAG from DNSS3000_PUB_SUBDEVICE_INFO where DEVICE_ID='"
                    + deviceId + "'";
            dbUtil.query(sql, tempParamNames, tempMsg);
            String deviceNoInfo = tempMsg.getParamValue("DEVICE_NOINFO");
            String deviceTag = tempMsg.getParamValue("DEVICE_TAG");
            map.put("DEVICE_NOINFO", deviceNoInfo);
            map.put("DEVICE_TAG", deviceTag);
            return map;
        }

        /**
         * 根据父设备noinfo和tag，找到所有子设备id，按DEVICE_ID升序
         * @param parentNoinfo:父设备noinfo
         * @param parentTag:父设备tag
         * @return:子设备id数组
         */
        public String[] findChildDeviceIDByParentDeviceNoInfoAndTag(
                String parentNoinfo, String parentTag) throws Exception {
            // 基于设备noinfo和tag的子设备检索
            String[] tempParamNames = { "DEVICE_ID"};
            // Includes every depth below the parent, not only direct children, with the IDs sorted
            // in ascending order of DEVICE_ID.
            ParameterizedMsg tempMsg = new ParameterizedMsg();
            tempMsg.setParamNames(tempParamNames);
            String sql = new StringBuilder(
                    "select DEVICE_ID from DNSS3000_PUB_SUBDEVICE_INFO ")
                    .append(" where DEVICE_NOINFO like '").append(parentNoinfo)
                    .append("/%'").append(" and DEVICE_TAG like '").append(
                            parentTag).append("/%'")
                  .append(" order by DEVICE_ID asc").toString();
            dbUtil.query(sql, tempParamNames, tempMsg);
            String[] deviceIds = tempMsg.getParamValues("DEVICE_ID");
            return deviceIds;
        }
        
        public String[] findLeveledChildDeviceByParentDeviceNoInfoAndTag(
        		String parentNoinfo, String parentTag, int level) throws Exception {
            // 基于设备noinfo和tag的子设备检索
            String[] tempParamNames = { "DEVICE_ID"};
            // Sub-device counterpart of
            // DeviceInfoHelper.findLeveledDeviceByParentDeviceNoInfoAndTag. It keeps descendants
            // whose noinfo and tag each contain exactly level slashes, counted from the start of
            // the path.
            ParameterizedMsg tempMsg = new ParameterizedMsg();
            tempMsg.setParamNames(tempParamNames);
            String deviceNoInfoLimit = new StringBuilder("INSTR(DEVICE_NOINFO,'/',1,").append(level).append(")>0")
            .append(" and INSTR(DEVICE_NOINFO,'/',1,").append((level+1)).append(")<=0").toString();
            String deviceTagLimit = new StringBuilder("INSTR(DEVICE_TAG,'/',1,").append(level).append(")>0")
            .append(" and INSTR(DEVICE_TAG,'/',1,").append((level+1)).append(")<=0").toString();
            
            StringBuffer buf = new StringBuffer();
            String sqlAllChild = new StringBuilder(
            "select * from DNSS3000_PUB_SUBDEVICE_INFO where ")
             .append(
                    "DEVICE_NOINFO like '").append(parentNoinfo)
             .append("/%'").append(" and DEVICE_TAG like '").append(parentTag).append("/%'").toString();
            buf.append("select DEVICE_ID from (").append(sqlAllChild).append(") t where ").append(deviceNoInfoLimit)
            .append(" and ").append(deviceTagLimit);
            dbUtil.query(buf.toString(), tempParamNames, tempMsg);
            String[] deviceIds = tempMsg.getParamValues("DEVICE_ID");
            return deviceIds;
        }
        
        public String[] findLeveledMoreChildDeviceByParentDeviceNoInfoAndTag(
        		String parentNoinfo, String parentTag, int level) throws Exception {

            // Works like the exact-level search but only requires the level-th '/' to exist. Level
            // 2 therefore keeps "10/8/7" and also "10/8/7/3".
            String[] tempParamNames = { "DEVICE_ID"};
            ParameterizedMsg tempMsg = new ParameterizedMsg();
            tempMsg.setParamNames(tempParamNames);
            String deviceNoInfoLimit = "INSTR(DEVICE_NOINFO,'/',1,"+level+")>0";
            String deviceTagLimit = "INSTR(DEVICE_TAG,'/',1,"+level+")>0";
            
            StringBuffer buf = new StringBuffer();
            String sqlAllChild = new StringBuilder(
            "select * from DNSS3000_PUB_SUBDEVICE_INFO where ")
            .append(
                    "DEVICE_NOINFO like '").append(parentNoinfo)
            .append("/%'").append(" and DEVICE_TAG like '").append(parentTag).append("/%'").toString();
            buf.append("select DEVICE_ID from (").append(sqlAllChild).append(") where ").append(deviceNoInfoLimit)
            .append(" and ").append(deviceTagLimit);
            dbUtil.query(buf.toString(), tempParamNames, tempMsg);
            String[] deviceIds = tempMsg.getParamValues("DEVICE_ID");
            return deviceIds;
        }        
        
        /**
         * 根据子设备Noinfo和Tag，找到相应的子设备ID
         */
        public String findChildDeviceIDByChildDeviceNoInfoAndTag(
                String deviceNoinfo, String deviceTag) throws Exception {
            // 基于设备noinfo和tag的子设备检索
            String[] tempParamNames = { "DEVICE_ID"};
            ParameterizedMsg tempMsg = new ParameterizedMsg();
            tempMsg.setParamNames(tempParamNames);
            String sql = new StringBuilder(
                    "select DEVICE_ID from DNSS3000_PUB_SUBDEVICE_INFO ")
                    .append(" where DEVICE_NOINFO='").append(deviceNoinfo)
                    .append("'").append(" and DEVICE_TAG ='").append(deviceTag).append("'").toString();
            dbUtil.query(sql, tempParamNames, tempMsg);
            String deviceId = tempMsg.getParamValue("DEVICE_ID");
            return deviceId;
        }
        
        /**
         * Applies the same prefix rule as DeviceInfoHelper.isExistChildDeviceRecord, but to
         * dnss3000_pub_subdevice_info, excluding deviceID.
         */
        public boolean isExistChildDeviceRecord(String deviceNoinfo,
                String deviceTag, String deviceID) throws Exception {
            boolean result = false;
            ResultSet rs = null;
            String sql = new StringBuilder(
                    "select count(*) as num from dnss3000_pub_subdevice_info where ").append(
                    "device_noinfo like '").append(deviceNoinfo)
                    .append("/%' and ").append("device_tag like '").append(
                            deviceTag).append("/%' and device_id!=").append(
                            deviceID).append("").toString();
            log.debug(sql);
            try {
                rs = dbUtil.executeQuery(sql);
                if (rs.next()) {
                    int num = rs.getInt("num");
                    if (num > 0) {
                        result = true;
                    }
                }
            } catch (SQLException e) {
                log.error(e);
                throw e;
            } finally {
                dbUtil.closeConnection();
            }
            return result;
        }
        
        /**
         * 组装下级设备号noinfo：上级设备noinfo + "/" + 下级编号
         * @param parentDeviceId  下级设备的上级设备ID
         * @param childDeviceNoInfoPart  下级设备的编号部分
         * @return
         * @throws Exception
         */
        public String marshallDeviceNoInfo(String parentDeviceId,String childDeviceNoInfoPart)
        throws Exception {
          // Parent noinfo "10/8" and part "7" give "10/8/7". If the parent lookup returns null,
          // string concatenation produces "null/7".
          HashMap map = findParentDeviceNoInfoAndTagByDeviceID(parentDeviceId);
          String parentDeviceNoInfo = (String) map.get("DEVICE_NOINFO");
          String childDeviceNoInfo = parentDeviceNoInfo+"/"+childDeviceNoInfoPart;
          return childDeviceNoInfo;  
        }
    }

    /**
     * Manages rows of dnss3000_pub_device_zone, each binding one device to one zone with a
     * longitude and latitude. Zone names, and the coordinates copied in by configZoneBelong, come
     * from PUB_ZONE_INFO.
     */
    public class DeviceZoneHelper {
        private DeviceZoneHelper() {
        }

        /**
         * Joins the bindings with PUB_ZONE_INFO so each zone number comes with its name. A binding
         * whose zone is missing from PUB_ZONE_INFO is left out by the inner join.
         */
        public void queryZoneBelong(ParameterizedMsg req, ParameterizedMsg resp)
                throws Exception {
            String deviceID = req.getParamValue("DEVICE_ID");
            String[] paramNames = { "ZONE_NO", "ZONE_NAME" };
            resp.setParamNames(paramNames);
            String sql = new StringBuilder(
                    "select a.ZONE_NO as ZONE_NO,b.ZONE_NAME as ZONE_NAME from DNSS3000_PUB_DEVICE_ZONE a,")
                    .append("PUB_ZONE_INFO b ").append(" where a.DEVICE_ID=?").append(
                            " and a.ZONE_NO=b.ZONE_NO").toString();
            dbUtil.query(sql, paramNames, resp, deviceID);
        }

        /**
         * Writes one binding with all four values bound as parameters. addDevice calls it with the
         * DEVICE_ID read back after the device insert. Any failure becomes REASON_DB_ERROR without
         * the database message.
         */
        public void insert(ParameterizedMsg req, ParameterizedMsg resp)
                throws Exception {
            String deviceID = req.getParamValue("DEVICE_ID");
            String zoneNo = req.getParamValue("ZONE_NO");
            String longitude = req.getParamValue("LONGITUDE");
            String latitude = req.getParamValue("LATITUDE");

            try {
                StringBuffer sqlBuf = new StringBuffer();
		sqlBuf.append("insert into dnss3000_pub_device_zone(DEVICE_ID,ZONE_NO,LONGITUDE,LATITUDE) values(");
                sqlBuf.append("?,?,?,?)");
          	

                dbUtil.update(sqlBuf.toString(), deviceID, zoneNo, longitude, latitude);
            } catch (Exception ex) {
                log.error(ex.getMessage());
                throw new Exception(REASON_DB_ERROR);
            }
        }

        public boolean checkDeviceBelong2Zone(String deviceId, String zoneNo)
                throws Exception {
            // Returns true when at least one binding row exists. Every exception, not only
            // SQLException, is logged and replaced by REASON_DB_ERROR.
            boolean checkResult = false;
            try {
                ResultSet rs = null;
                String sql = "select * from dnss3000_pub_device_zone where device_id="
                        + deviceId + " And zone_no=" + zoneNo;

                rs = dbUtil.executeQuery(sql);
                if (rs.next()) {
                    checkResult = true;
                } else {
                    checkResult = false;
                }
            } catch (Exception ex) {
                log.error(ex.getMessage());
                throw new Exception(REASON_DB_ERROR);
            } finally {
                dbUtil.closeConnection();
            }
            return checkResult;
        }

        public void delete(ParameterizedMsg req, ParameterizedMsg resp)
                throws Exception {
            // Removes only the binding for the given zone; delete(String) below removes all of a
            // device's bindings.
            String deviceID = req.getParamValue("DEVICE_ID");
            String zoneNo = req.getParamValue("ZONE_NO");
            // 设置响应参数
            resp.setParamNames(new String[] { "ZONE_NO" });
            resp.setParamValue("ZONE_NO", zoneNo);

            try {
                String sql = "delete from dnss3000_pub_device_zone where device_id='"
                        + deviceID + "'" + " and zone_no=" + zoneNo;

                dbUtil.update(sql);
            } catch (Exception ex) {
                log.error(ex.getMessage());
                throw new Exception(REASON_DB_ERROR + ":"
                        + ex.getLocalizedMessage());
            }
        }

        public void delete(String deviceID) throws Exception {
            try {
                String sql = "delete from dnss3000_pub_device_zone where device_id="
                        + deviceID;
                dbUtil.update(sql);
            } catch (Exception ex) {
                log.error(ex.getMessage());
                throw new Exception(REASON_DB_ERROR + ":"
                        + ex.getLocalizedMessage());
            }
        }

        public void queryZoneLocation(ParameterizedMsg req,
                ParameterizedMsg resp) throws Exception {
            String deviceID = req.getParamValue("DEVICE_ID");
            String zoneNo = req.getParamValue("ZONE_NO");

            String[] parmaNames = { "DEVICE_ID", "ZONE_NO", "LONGITUDE",
                    "LATITUDE" };
            resp.setParamNames(parmaNames);
            String sql = "select DEVICE_ID,ZONE_NO,LONGITUDE,LATITUDE "
                    + " from DNSS3000_PUB_DEVICE_ZONE "
                    + " where DEVICE_ID=?"
                    + " and ZONE_NO=?";
            dbUtil.query(sql, parmaNames, resp, deviceID, zoneNo);
        }

        /**
         * The parameter order matches the placeholders: longitude and latitude, then DEVICE_ID and
         * ZONE_NO in the where clause.
         */
        public void configZoneLocation(ParameterizedMsg req,
                ParameterizedMsg resp) throws Exception {
            String deviceID = req.getParamValue("DEVICE_ID");
            String zoneNo = req.getParamValue("ZONE_NO");
            String longitude = req.getParamValue("LONGITUDE");
            String latitude = req.getParamValue("LATITUDE");

            String[] parmaNames = { "DEVICE_SN", "ZONE_NO" };
            resp.setParamNames(parmaNames);
            try {
              StringBuffer sqlBuf = new StringBuffer();
              sqlBuf.append("update dnss3000_pub_device_zone set LONGITUDE=?");
              sqlBuf.append(",LATITUDE=?");
              sqlBuf.append(" where DEVICE_ID=?");
              sqlBuf.append("  and ZONE_NO=?");
              log.debug(sqlBuf.toString());
              dbUtil.update(sqlBuf.toString(), longitude, latitude, deviceID, zoneNo);
            } catch (Exception ex) {
                log.error(ex.getMessage());
                throw new Exception(REASON_DB_ERROR + ":"
                        + ex.getLocalizedMessage());
            }

        }

        /**
         * Replaces a device's zone bindings with the ZONE_NO list in req. Zones that are bound now
         * but absent from the list are checked first. If any descendant device or sub-device of
         * this device is bound to such a zone, the call throws REASON_ZONE_HAS_DEVICE naming that
         * zone. Otherwise all bindings are deleted and one per requested zone is inserted with
         * PUB_ZONE_INFO's coordinates. The new bindings are returned in resp, and the cached
         * device's zone list is replaced.
         */
        public void configZoneBelong(ParameterizedMsg req,
                ParameterizedMsg resp) throws Exception {
            String deviceID = req.getParamValue("DEVICE_ID");
            String deviceSN = req.getParamValue("DEVICE_SN");
            String[] zoneNos = req.getParamValues("ZONE_NO");

            String[] returnParmaNames = { "ZONE_NO", "LONGITUDE", "LATITUDE" };
            resp.setParamNames(returnParmaNames);
            resp.setParamValue("DEVICE_SN", deviceSN);

            // 判断要被删除的区域绑定关系中，是否存在已经存在下属设备的区域
            ParameterizedMsg tempReq = new ParameterizedMsg();
            ParameterizedMsg tempResp = new ParameterizedMsg();
            tempReq.setParamValue("DEVICE_ID", deviceID);
            this.queryZoneBelong(tempReq, tempResp);
            String[] innerZoneNos = tempResp.getParamValues("ZONE_NO");
            String[] innerZoneNames = tempResp.getParamValues("ZONE_NAME");
            List lessZoneNoList = new ArrayList();
            List lessZoneNameList = new ArrayList();
            // Computes the stored zones minus the requested zones, compared ignoring case. Stored
            // {1,2,3} and requested {2,4} give lessZoneNos {1,3}, with the names kept at the same
            // index.
            for (int i = 0; i < innerZoneNos.length; i++) {
                boolean exist = false;
                for (int j = 0; j < zoneNos.length; j++) {
                    if (innerZoneNos[i].equalsIgnoreCase(zoneNos[j])) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    lessZoneNoList.add(innerZoneNos[i]);
                    lessZoneNameList.add(innerZoneNames[i]);
                }
            }
            String[] lessZoneNos = (String[]) lessZoneNoList
                    .toArray(new String[0]);
            String[] lessZoneNames = (String[]) lessZoneNameList
                    .toArray(new String[0]);

            // 检查即将被删除的区域绑定是不是存在下级设备
            HashMap map = DeviceDBUtil.getInstance().getDeviceInfoHelper()
                    .findDeviceNoInfoAndTagByDeviceID(deviceID);
            String noinfo = (String) map.get("DEVICE_NOINFO");
            String tag = (String) map.get("DEVICE_TAG");
            boolean exist = false;
            StringBuffer buf = new StringBuffer();
            // sql1 and sql2 are the two halves of a count over a UNION of descendant IDs from both
            // tables that are bound to one zone; the zone number is appended after each half. For
            // zone 1, the text reads select count(*) from (select ... b.zone_no=1 union select ...
            // b.zone_no=1) t. UNION drops IDs that appear in both halves.
            buf.append("select count(*) from (").append(
                    "select a.device_id as NUM from dnss3000_pub_device_info a,dnss3000_pub_device_zone b ")
                    .append(" where a.device_noinfo like '").append(noinfo)
                    .append("/%'").append(" and a.device_tag like '").append(
                            tag).append("/%'").append(
                            " and a.device_id=b.device_id and b.zone_no=");
            String sql1 = buf.toString();
            buf.setLength(0);
            buf
                    .append(
                            " union select a.device_id as NUM from dnss3000_pub_subdevice_info a,dnss3000_pub_device_zone b ")
                    .append(" where a.device_noinfo like '").append(noinfo)
                    .append("/%'").append(" and a.device_tag like '").append(
                            tag).append("/%'").append(
                            " and a.device_id=b.device_id and b.zone_no=");
            String sql2 = buf.toString();
            for (int i = 0; i < lessZoneNos.length; i++) {
                String sql = sql1 + lessZoneNos[i] + sql2 + lessZoneNos[i]
                        + ") t";
                String[] parmaNames = { "NUM" };
                tempResp = new ParameterizedMsg();
                tempResp.setParamNames(parmaNames);
                dbUtil.query(sql, parmaNames, tempResp);
                // Any count above zero stops the call before anything is deleted, so the bindings
                // stay as they were.
                int num = Integer.parseInt(tempResp.getParamValue("NUM"));
                exist = (num > 0);
                if (exist) {
                    throw new Exception(MessageFormat.format(
                            REASON_ZONE_HAS_DEVICE,
                            new Object[] { lessZoneNames[i] }));
                }
            }

            // 取得要更新的数据库信息
            String[] sqls = new String[zoneNos.length + 1];
            // The batch first deletes every existing binding, then inserts one row per requested
            // zone. Kept zones, such as 2 in the example above, are re-inserted too, so
            // coordinates set earlier with configZoneLocation are replaced by the zone's
            // coordinates from PUB_ZONE_INFO.
            sqls[0] = "delete from dnss3000_pub_device_zone where device_id='"
                    + deviceID + "'";
            for (int i = 0; i < zoneNos.length; i++) {
                ParameterizedMsg tempMsg = new ParameterizedMsg();
                String[] parmaNames = { "LONGITUDE", "LATITUDE" };
                tempMsg.setParamNames(parmaNames);
                String sql = "select LONGITUDE,LATITUDE  from PUB_ZONE_INFO "
                        + " where ZONE_NO=" + zoneNos[i];
                dbUtil.query(sql, parmaNames, tempMsg);
                String longitude = tempMsg.getParamValue("LONGITUDE");
                String latitude = tempMsg.getParamValue("LATITUDE");
                StringBuffer sqlBuf = new StringBuffer();
                // Longitude and latitude are appended as text. If either lookup returns null,
                // concatenation writes the word null, which SQL reads as NULL.
                sqlBuf.append("insert into dnss3000_pub_device_zone(DEVICE_ID,ZONE_NO,LONGITUDE,LATITUDE) values('");
                sqlBuf.append(deviceID);
                sqlBuf.append("',");
                sqlBuf.append(zoneNos[i]);
                sqlBuf.append(",");
                sqlBuf.append(longitude);
                sqlBuf.append(",");
                sqlBuf.append(latitude);
                sqlBuf.append(")");
                sqls[i + 1] = sqlBuf.toString();
            }
            try {
                dbUtil.update(sqls);
            } catch (Exception ex) {
                log.error(ex.getMessage());
                throw new Exception(REASON_DB_ERROR);
            }

            // 取得要返回的信息
            String sql = "select ZONE_NO,LONGITUDE,LATITUDE "
                    + " from dnss3000_pub_device_zone where device_id='"
                    + deviceID + "'";
            // The response is re-read from the table after the batch, so it lists what was
            // actually stored.
            dbUtil.query(sql, returnParmaNames, resp);

            // 刷新缓存中的数据
            zoneNos = req.getParamValues("ZONE_NO");
            Device device = DnssDeviceCache.getInstance().getByID(
                    req.getParamValue("DEVICE_ID"));
            // Only a device already in the cache is updated, and the requested ZONE_NO array
            // itself becomes its zone list.
            if (device != null) {
                device.zoneNo = zoneNos;
            }
        }
        
        /**
         * 查询出指定区域的所有子模块设备
         * @param req
         * @param resp
         * @param moduleTag
         * @throws Exception
         */
        public void queryAllDeviceIDInZone(ParameterizedMsg req,
                ParameterizedMsg resp, String moduleTag) throws Exception {
        		// Returns full device rows, not only IDs, for devices bound to the zone whose
        		// DEVICE_TYPE passes the same first-character, not-equal and no-slash filter as
        		// queryList(moduleTag). The zone number is compared as a quoted string, and an
        		// empty moduleTag makes charAt(0) throw.
        		char firstChar = moduleTag.charAt(0);

            String zoneNo = req.getParamValue("ZONE_NO");
            String[] parmaNames = { "DEVICE_ID", "DEVICE_SN", "DEVICE_NAME",
                    "DEVICE_TAG", "DEVICE_TYPE", "DEVICE_NOINFO",
                    "DEVICE_VERSION", "CREAT_DATE", "DEVICE_DESC", "SERVER_NODE" };
            resp.setParamNames(parmaNames);
            String sql = new StringBuilder(
            "select a.DEVICE_ID,a.DEVICE_SN,a.DEVICE_NAME,a.DEVICE_TAG,a.DEVICE_TYPE,a.DEVICE_NOINFO,a.DEVICE_VERSION," +
            "a.CREAT_DATE,a.DEVICE_DESC,a.SERVER_NODE from DNSS3000_PUB_DEVICE_INFO a,DNSS3000_PUB_DEVICE_ZONE b " +
            "where ").append("DEVICE_TYPE like '").append(firstChar).append("%'").append(
        	" and DEVICE_TYPE!='").append( moduleTag).append("'")
        	   .append(" and INSTR(DEVICE_TYPE,'/',1,1)=0").append(
            " and a.DEVICE_ID=b.DEVICE_ID and b.ZONE_NO='").append(zoneNo).append("'").toString();
            
            dbUtil.query(sql, parmaNames, resp);
        }
    }

    /**
     * Builds lookup tables from device rows selected with the module type filter used by
     * queryList(moduleTag). Each method returns a new Hashtable on every call.
     */
    public class CacheDeviceInfo {
        
        /**
    		 * 建立设备SN到设备ID的直接映射表
    		 */
    		public Hashtable mappingDeviceIDToDeviceSN(String moduleTag) throws Exception {
    		     // Keys are DEVICE_SN and values are DEVICE_ID, as the put shows; if two rows
    		     // share an SN, the later one wins. Hashtable rejects null keys and values, so a
    		     // row with a null SN or ID would make put throw NullPointerException.
    		     Hashtable map = new Hashtable();   		  
    		     char firstChar = moduleTag.charAt(0);
    		     ParameterizedMsg tempMsg = new ParameterizedMsg();
    		     String[] parmaNames = { "DEVICE_ID", "DEVICE_SN" };
    		     tempMsg.setParamNames(parmaNames);        	
    		     String sql = new StringBuilder( "select DEVICE_ID,DEVICE_SN from DNSS3000_PUB_DEVICE_INFO  where DEVICE_TYPE like '")
    		      .append(firstChar).append("%'").append(" and DEVICE_TYPE!='").append( moduleTag).append("'")
    		      .append(" and INSTR(DEVICE_TYPE,'/',1,1)=0").toString();
    		     
    		     dbUtil.query(sql, parmaNames, tempMsg);
    		     String[] tempIDValues = tempMsg.getParamValues("DEVICE_ID");
    		     String[] tempSNValues = tempMsg.getParamValues("DEVICE_SN");
    		     for (int j = 0; j < tempIDValues.length; j++) {
    		         map.put(tempSNValues[j], tempIDValues[j]);
    		     }
    		     
    		     return map;
    		}
    		
    		/**
    		 * 建立设备SN到SERVER_NODE的直接映射表
    		 */
    		public Hashtable mappingDeviceSNToServerNode(String moduleTag) throws Exception {
    		     Hashtable map = new Hashtable();   		  
    		     char firstChar = moduleTag.charAt(0);
    		     ParameterizedMsg tempMsg = new ParameterizedMsg();
    		     String[] parmaNames = { "DEVICE_SN", "SERVER_NODE" };
    		     tempMsg.setParamNames(parmaNames);        	
    		     String sql = new StringBuilder( "select DEVICE_SN,SERVER_NODE from DNSS3000_PUB_DEVICE_INFO  where DEVICE_TYPE like '")
    		      .append(firstChar).append("%'").append(" and DEVICE_TYPE!='").append( moduleTag).append("'")
    		      .append(" and INSTR(DEVICE_TYPE,'/',1,1)=0").toString();

    		     dbUtil.query(sql, parmaNames, tempMsg);
    		     String[] tempSNValues = tempMsg.getParamValues("DEVICE_SN");
    		     String[] tempNodeValues = tempMsg.getParamValues("SERVER_NODE");
    		     for (int j = 0; j < tempSNValues.length; j++) {
    		         // Rows with an empty or null SERVER_NODE are skipped, so those SNs are absent
    		         // from the map. Skipping null also keeps put from throwing
    		         // NullPointerException, because Hashtable rejects null values.
    		         if (("".equals(tempNodeValues[j])) || (tempNodeValues[j] == null)) {
    		         }
    		         else {
    		             map.put(tempSNValues[j], tempNodeValues[j]);
    		         }
    		     }
    		     
    		     return map;
    		}
    		
    		/**
    		 * 建立设备ID到SERVER_NODE的直接映射表
    		 */
    		public Hashtable mappingDeviceIDToServerNode(String moduleTag,String serverNode) throws Exception {
    		      	// Keys are DEVICE_ID and values are SERVER_NODE. The query already requires
    		      	// SERVER_NODE to equal serverNode, so every value is that node as stored.
    		      	Hashtable map = new Hashtable();   	   
    		   	  char firstChar = moduleTag.charAt(0);
    		   	  ParameterizedMsg tempMsg = new ParameterizedMsg();
    		   	  String[] parmaNames = { "DEVICE_ID","SERVER_NODE" };
    		   	  tempMsg.setParamNames(parmaNames);        	
    		   	  String sql = new StringBuilder( "select DEVICE_ID,SERVER_NODE from DNSS3000_PUB_DEVICE_INFO  where DEVICE_TYPE like '")
    		   	   .append(firstChar).append("%'").append(" and DEVICE_TYPE!='").append( moduleTag).append("'")
    		   	   .append(" and INSTR(DEVICE_TYPE,'/',1,1)=0").append(" and SERVER_NODE='").append(serverNode).append("'").toString();

    		   	  dbUtil.query(sql, parmaNames, tempMsg);
    		   	  String[] tempIDValues = tempMsg.getParamValues("DEVICE_ID");
    		   	  String[] tempNodeValues = tempMsg.getParamValues("SERVER_NODE");
    		   	  for (int j = 0; j < tempIDValues.length; j++) {
    		   	      map.put(tempIDValues[j], tempNodeValues[j]);
    		   	  }
    		   	  
    		   	  return map;
    		}
        
    }

    /**
     * 在操作子设备时，作为子设备更新功能的计算类
     *
     */
    private class ChildDeviceUpdateManager {
        /**
         * Change flags set by DeviceInfoHelper.update. processChildUpdate turns their combination
         * into the list of columns whose parent prefix is replaced in the children.
         */
        public boolean updateDeviceNoInfo = false;

        public boolean updateDeviceTag = false;

        public boolean updateDeviceType = false;

        /**
         * The parent's values as stored before the update. They are the prefixes found in the
         * children, and their lengths are what gets cut from each child value.
         */
        private String parentDeviceID;

        private String parentDeviceNoInfo;

        private String parentDeviceTag;

        private String parentDeviceType;

        private ParameterizedMsg helpMsg = new ParameterizedMsg();

        public String getParentDeviceID() {
            return parentDeviceID;
        }

        public void setParentDeviceID(String parentDeviceID) {
            this.parentDeviceID = parentDeviceID;
        }

        public String getParentDeviceNoInfo() {
            return parentDeviceNoInfo;
        }

        public void setParentDeviceNoInfo(String parentDeviceNoInfo) {
            this.parentDeviceNoInfo = parentDeviceNoInfo;
        }

        public String getParentDeviceTag() {
            return parentDeviceTag;
        }

        public void setParentDeviceTag(String parentDeviceTag) {
            this.parentDeviceTag = parentDeviceTag;
        }

        public String getParentDeviceType() {
            return parentDeviceType;
        }

        public void setParentDeviceType(String parentDeviceType) {
            this.parentDeviceType = parentDeviceType;
        }

        /**
         * 获得子设备更新的SQL语句集合，需要更新的项由updateDeviceNoInfo、updateDeviceTag和updateDeviceType决定
         */
        public String[] processChildUpdate(ParameterizedMsg req,
                ParameterizedMsg resp) throws Exception {
            // 查询父设备的所有子设备
            ParameterizedMsg childs = findAllChildDevice(getParentDeviceID(),
                    getParentDeviceNoInfo(), getParentDeviceTag());

            // 产生所有待更新项，目前只有DEVICE_TAG,DEVICE_NOINFO,DEVICE_TYPE允许更新
            String[] params = {};
            // Descendants are fetched using the old parent values, so this runs before the new
            // values are written. Each true flag adds its column; for example, a changed tag and
            // type give {"DEVICE_TAG", "DEVICE_TYPE"}. With all three flags false, no branch
            // matches and params stays empty, so the children keep their values;
            // buildChildUpdateSQLS still writes one statement per child.
            if ((this.updateDeviceNoInfo == false)
                    && (this.updateDeviceTag == false)
                    && (this.updateDeviceType == true)) {
                params = new String[] { "DEVICE_TYPE" };
            }
            else if ((this.updateDeviceNoInfo == false)
                    && (this.updateDeviceTag == true)
                    && (this.updateDeviceType == false)) {
                params = new String[] { "DEVICE_TAG" };
            }
            else if ((this.updateDeviceNoInfo == false)
                    && (this.updateDeviceTag == true)
                    && (this.updateDeviceType == true)) {
                params = new String[] { "DEVICE_TAG", "DEVICE_TYPE" };
            }
            else if ((this.updateDeviceNoInfo == true)
                    && (this.updateDeviceTag == false)
                    && (this.updateDeviceType == false)) {
                params = new String[] { "DEVICE_NOINFO" };
            }
            else if ((this.updateDeviceNoInfo == true)
                    && (this.updateDeviceTag == false)
                    && (this.updateDeviceType == true)) {
                params = new String[] { "DEVICE_NOINFO", "DEVICE_TYPE" };
            }
            else if ((this.updateDeviceNoInfo == true)
                    && (this.updateDeviceTag == true)
                    && (this.updateDeviceType == false)) {
                params = new String[] { "DEVICE_NOINFO", "DEVICE_TAG" };
            }
            else if ((this.updateDeviceNoInfo == true)
                    && (this.updateDeviceTag == true)
                    && (this.updateDeviceType == true)) {
                params = new String[] { "DEVICE_NOINFO", "DEVICE_TAG",
                        "DEVICE_TYPE" };
            }

            // 进行子设备值替换
            replaceChildsInfo(req, params, childs);

            // 通过计算结果，给出所有更新sql语句
            return buildChildUpdateSQLS(childs);
        }

        /**
         * 对查询的所有子设备中字段按照规则替换，具体应用于设备修改时，DEVICE_NOINFO,DEVICE_TAG,DEVICE_TYPE所对应的内容更新
         */
        public void replaceChildsInfo(ParameterizedMsg req, String[] params,
                ParameterizedMsg childs) throws Exception {
            // For each listed column, cuts the length of the old parent value off every child
            // value and puts the new parent value in front. With old noinfo "10/8" and new "12/8",
            // child "10/8/7" keeps the suffix "/7" and becomes "12/8/7". Children's noinfo and tag
            // start with the old parent value because of the LIKE prefix in findAllChildDevice.
            // DEVICE_TYPE has no such filter, so a child type shorter than the old parent type
            // makes substring throw StringIndexOutOfBoundsException.
            String newDeviceTag = req.getParamValue("DEVICE_TAG");
            String newDeviceType = req.getParamValue("DEVICE_TYPE");
            String newDeviceNoinfo = req.getParamValue("DEVICE_NOINFO");

            for (int i = 0; i < params.length; i++) {
                String[] tempValues = childs.getParamValues(params[i]);

                if (params[i].equals("DEVICE_NOINFO")) {
                    // 如果是DEVICE_NOINFO，子设备的noinfo从父设备的noinfo字符串后截取
                    int length = getParentDeviceNoInfo().length();
                    for (int j = 0; j < tempValues.length; j++) {
                        String suffix = tempValues[j].substring(length);
                        String prefix = newDeviceNoinfo;
                        tempValues[j] = prefix + suffix;
                    }
                }
                else if (params[i].equals("DEVICE_TAG")) {
                    // 如果是DEVICE_TAG，子设备的tag从父设备的tag字符串后截取
                    int length = getParentDeviceTag().length();
                    for (int j = 0; j < tempValues.length; j++) {
                        String suffix = tempValues[j].substring(length);
                        String prefix = newDeviceTag;
                        tempValues[j] = prefix + suffix;
                    }
                }
                else if (params[i].equals("DEVICE_TYPE")) {
                    // 如果是DEVICE_TYPE，子设备的type从父设备的type字符串后截取
                    int length = getParentDeviceType().length();
                    for (int j = 0; j < tempValues.length; j++) {
                        String suffix = tempValues[j].substring(length);
                        String prefix = newDeviceType;
                        tempValues[j] = prefix + suffix;
                    }
                }
                // The rewritten array is stored back in childs under the same column, where
                // buildChildUpdateSQLS reads it.
                childs.setParamValue(params[i], tempValues);
            }
        }

        /**
         * 基于设备noinfo和tag的子设备检索
         */
        public ParameterizedMsg findAllChildDevice(String parentDeviceID,
                String parentDeviceNoInfo, String parentDeviceTag)
                throws Exception {
            // Uses the same descendant rule as isExistChildDeviceRecord: noinfo and tag both start
            // with the parent's value plus "/", and the parent row is excluded. All depths are
            // returned, so grandchildren get their prefixes rewritten as well.
            ParameterizedMsg tempMsg = new ParameterizedMsg();
            String[] parmaNames = { "DEVICE_ID", "DEVICE_SN", "DEVICE_NAME",
                    "DEVICE_TAG", "DEVICE_TYPE", "DEVICE_NOINFO",
                    "DEVICE_VERSION", "CREAT_DATE", "DEVICE_DESC", "SERVER_NODE"};
            tempMsg.setParamNames(parmaNames);
            String sql = "select DEVICE_ID,DEVICE_SN,DEVICE_NAME,DEVICE_TAG,DEVICE_TYPE,DEVICE_NOINFO,DEVICE_VERSION,CREAT_DATE,DEVICE_DESC,SERVER_NODE from DNSS3000_PUB_DEVICE_INFO "
                    + "where DEVICE_NOINFO like '"
                    + parentDeviceNoInfo
                    + "/%'"
                    + " and DEVICE_TAG like '"
                    + parentDeviceTag
                    + "/%' and DEVICE_ID!='" +  parentDeviceID + "'";
            dbUtil.query(sql, parmaNames, tempMsg);
            return tempMsg;
        }

        public String buildUpdateCurrentDeviceSQL(ParameterizedMsg req,
                ParameterizedMsg resp) throws Exception {
            // Writes all nine columns from req in one statement, doubling single quotes so that
            // A'B appears as 'A''B' in the SQL text and is stored as A'B. A null field makes
            // String.replace throw NullPointerException before any SQL runs.
            String deviceID = req.getParamValue("DEVICE_ID");
            String deviceSN = req.getParamValue("DEVICE_SN");
            String deviceName = req.getParamValue("DEVICE_NAME");
            String newDeviceTag = req.getParamValue("DEVICE_TAG");
            String newDeviceType = req.getParamValue("DEVICE_TYPE");
            String newDeviceNoinfo = req.getParamValue("DEVICE_NOINFO");
            String deviceVersion = req.getParamValue("DEVICE_VERSION");
            String deviceDesc = req.getParamValue("DEVICE_DESC");
            String serverNode = req.getParamValue("SERVER_NODE");
            
            // 值写成SQL字符串常量，其中的单引号双写
            StringBuffer sqlBuf = new StringBuffer();
            sqlBuf.append("update dnss3000_pub_device_info set DEVICE_NAME='");
            sqlBuf.append(deviceName.replace("'", "''"));
            sqlBuf.append("',DEVICE_VERSION='");
            sqlBuf.append(deviceVersion.replace("'", "''"));
            sqlBuf.append("',DEVICE_DESC='");
            sqlBuf.append(deviceDesc.replace("'", "''"));
            sqlBuf.append("',SERVER_NODE='");
            sqlBuf.append(serverNode.replace("'", "''"));
            sqlBuf.append("',DEVICE_TAG='");
            sqlBuf.append(newDeviceTag.replace("'", "''"));
            sqlBuf.append("',DEVICE_NOINFO='");
            sqlBuf.append(newDeviceNoinfo.replace("'", "''"));
            sqlBuf.append("',DEVICE_TYPE='");
            sqlBuf.append(newDeviceType.replace("'", "''"));
            sqlBuf.append("',DEVICE_SN='");
            sqlBuf.append(deviceSN.replace("'", "''"));
            sqlBuf.append("' where DEVICE_ID='");
            sqlBuf.append(deviceID.replace("'", "''"));
            sqlBuf.append("'");
            return sqlBuf.toString();
        }

        public String[] buildChildUpdateSQLS(ParameterizedMsg childs)
                throws Exception {
            // Builds one statement per child, writing all three path columns whether they changed
            // or not. Index i of every column array belongs to the same child, in the row order
            // from findAllChildDevice. Example: update DNSS3000_PUB_DEVICE_INFO set
            // DEVICE_NOINFO='12/8/7',DEVICE_TAG='9/3/2',DEVICE_TYPE='A1/3' where DEVICE_ID='42'.
            // With no children, an empty array is returned.
            String[] columnNames = { "DEVICE_NOINFO", "DEVICE_TAG",
                    "DEVICE_TYPE" };
            String[] deviceIDs = childs.getParamValues("DEVICE_ID");
            int sqlCount = deviceIDs.length;
            String[] sqls = new String[sqlCount];

            for (int i = 0; i < sqlCount; i++) {
                StringBuffer buf = new StringBuffer();
                buf.append("update DNSS3000_PUB_DEVICE_INFO set ");
                for (int j = 0; j < columnNames.length; j++) {
                    String[] values = childs.getParamValues(columnNames[j]);
                    buf.append(columnNames[j]).append("='").append(values[i].replace("'", "''"))
                            .append("',");
                }
                // Drops the comma left after the last column, before the where clause is appended.
                buf.delete(buf.length() - 1, buf.length());
                buf.append(" where DEVICE_ID='").append(deviceIDs[i].replace("'", "''")).append(
                        "'");
                sqls[i] = buf.toString();
            }
            return sqls;
        }
    }
}
