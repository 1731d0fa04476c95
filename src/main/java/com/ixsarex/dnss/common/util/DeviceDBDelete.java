/*
 * Deletes all records of one device, first from the shared public (EMS) database and then from a
 * module's own business tables. The public pass finds the device's child devices by its NoInfo and
 * tag. It deletes their zone and sub-device rows and the device's own extend_biz row. The module
 * pass then issues one delete per table name given by the caller. Database failures are logged and
 * rethrown as generic reasons taken from the resource bundle.
 */
package com.ixsarex.dnss.common.util;

import com.ixsarex.dnss.framework.biz.DNSSConfig;

import java.math.BigDecimal;
import java.util.HashMap;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * 删除一张或者多张表中的某设备记录
 */
public class DeviceDBDelete {
	private final static Logger log = Logger.getLogger(DeviceDBDelete.class);

	/**
	 * The three reason texts are looked up in the resource bundle once, when the class is
	 * initialized.
	 */
	private final static String REASON_MODULE_DB_ERROR = DNSSConfig.getInstance().getResourceBundle().getString("REASON_MODULE_DB_ERROR");
	private final static String REASON_PUBLIC_DB_ERROR = DNSSConfig.getInstance().getResourceBundle().getString("REASON_PUBLIC_DB_ERROR");
	private final static String REASON_MODULE_TABLE_IS_NULL = DNSSConfig.getInstance()
			.getResourceBundle().getString("REASON_MODULE_TABLE_IS_NULL");

	private DataSource emsDataSource = DNSSConfig.getInstance().getEmsDataSource();
    private DeviceDBUtil deviceDBUtil = DeviceDBUtil.getInstance();
    /**
     * Replaced on every deleteModuleData call with a DBUtil for that call's module data source.
     */
    private DBUtil dbUtil;

    public DeviceDBDelete() {
	}
    
    public void deleteModuleData(String deviceId, DataSource moduleDataSouce,
            String []moduleBizTables)throws Exception{
        // Checked before anything is deleted, so a null table list leaves both databases
        // untouched.
        if(null==moduleBizTables){
            throw new Exception(this.REASON_MODULE_TABLE_IS_NULL);
        }
        
        String[] sqlBiz = new String[0];
        //1、赋值数据源
        dbUtil = new DBUtil(moduleDataSouce);
        //2、删除public数据库中的相关表
        deletePublicData(deviceId);
        
        //3、删除模块表
        try{
            sqlBiz = buildBizSQL(deviceId,moduleBizTables);
            dbUtil.update(sqlBiz);
        }catch(Exception ex){
            log.error(ex.getMessage());
            // The caller only sees the bundle's reason text; the underlying message goes to the
            // log.
            throw new Exception(REASON_MODULE_DB_ERROR);
        }
    }
    
	/**
	 * 根据deviceId删除public数据库中的设备表
	 * 
	 * @param deviceId
	 *            设备编号
	 * @throws Exception
	 */
    private void deletePublicData(String deviceId) throws Exception {
        //1.删除数据准备
        String[] sqlPub = new String[0];
        //2.使用public数据源，不覆盖模块数据源
        DBUtil pubDBUtil = new DBUtil(emsDataSource);
        //3.删除public数据库相关的表
        try {
            sqlPub = buildPublicSQL(deviceId);
            // buildPublicSQL returns either three statements or one, so this condition holds for
            // every result it produces.
            if(sqlPub.length>0){
                pubDBUtil.update(sqlPub);
            }
        } catch (Exception ex) {
            log.error(ex.getMessage());
            throw new Exception(this.REASON_PUBLIC_DB_ERROR);
        }
    }

    /**
     * 构建public数据库中需要删除记录的SQL（zone,subDeviceInfo,extendBiz）
     * 
     * @param deviceId
     * @return
     * @throws Exception
     */
    private String[] buildPublicSQL(String deviceId) throws Exception {
        String[] sqls = new String[3];
        // The device ID is checked as numeric up front, before any lookup, because it is placed
        // unquoted into the extend_biz statement.
        String idLiteral = toNumericLiteral(deviceId);
        // 查询设备的NoInfo和Tag，据此找到子设备
        HashMap map = deviceDBUtil.getDeviceInfoHelper()
                .findDeviceNoInfoAndTagByDeviceID(deviceId);
        String deviceNoInfo = (String) map.get("DEVICE_NOINFO");
        String deviceTag = (String) map.get("DEVICE_TAG");
        String[] childDeviceIds = deviceDBUtil.getSubDeviceInfoHelper()
                .findChildDeviceIDByParentDeviceNoInfoAndTag(deviceNoInfo,
                        deviceTag);
        // Zone and sub-device statements are built only when the device has child devices;
        // the extend_biz row of the device itself goes either way.
        if (childDeviceIds.length > 0) {
            StringBuffer buf = new StringBuffer();
            // Joins the checked child IDs with commas and no trailing comma, so children 11 and 12
            // give "in(11,12)".
            for (int i = 0; i < childDeviceIds.length; i++) {
                buf.append(toNumericLiteral(childDeviceIds[i]));
                if (i != childDeviceIds.length - 1)
                    buf.append(",");
            }
            sqls[0] = "delete from dnss3000_pub_device_zone where device_id in("
                    + buf.toString() + ")";
            sqls[1] = "delete from dnss3000_pub_subdevice_info where device_id in("
                    + buf.toString() + ")";
            sqls[2] = "delete from dnss3000_pub_extend_biz where device_id="
                    + idLiteral;
        } else {
            sqls = new String[] { "delete from dnss3000_pub_extend_biz where device_id="
                    + idLiteral };
        }

        return sqls;
    }

    /**
     * Throws NumberFormatException for non-numeric text and otherwise returns the argument as
     * given, untrimmed; null is returned without a check.
     */
    private static String toNumericLiteral(String id) {
        if (id != null) {
            new BigDecimal(id.trim());
        }
        return id;
    }
    
    private String[] buildBizSQL(String deviceId, String[] bizTables){
        int len = bizTables.length;
        String[] sqls = new String[len];
        // 转义单引号，防止SQL注入
        String safeId = deviceId == null ? null : deviceId.replace("'", "''");
        for(int i=0;i<len;i++){
            sqls[i]= "delete from " + bizTables[i] + " where device_id='" + safeId + "'";
        }
        
        return sqls;
    }
}
