/*
 * Runs read-only queries that find a parent device's sub-devices in dnss3000_pub_subdevice_info. A
 * row counts as a sub-device when its tag, number info or type contains the parent's value
 * followed by '/'. A single lazily created instance holds the DBUtil, which setDBUtil can replace.
 * Results are returned in three ways: written into a caller's ParameterizedMsg, returned as a
 * String array, or returned as a Map of column arrays. getZoneAdminTagAndNoInfoLimit only builds
 * SQL text for a caller to embed.
 */
package com.ixsarex.dnss.common.util;

import com.ixsarex.dnss.framework.biz.DNSSConfig;
import com.ixsarex.dnss.framework.biz.ParameterizedMsg;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * 子设备信息查询工具类
 */
public class SubDeviceInfoHelper {
	
    private final String REASON_DB_ERROR = DNSSConfig.getInstance().getResourceBundle()
    .getString("REASON_DB_ERROR");

    /**
     * This is created on the first getInstance call and shared after that.
     */
    private static SubDeviceInfoHelper subDeviceInfoHelper = null;

    // 日志
    private Logger log = Logger.getLogger(SubDeviceInfoHelper.class);

    private DBUtil dbUtil = null;
    /**
     * 构造函数
     */
    private SubDeviceInfoHelper(){
        dbUtil = new DBUtil(DNSSConfig.getInstance().getEmsDataSource());
    }

    /**
     * 获得单态的SubDeviceInfoHelper对象
     * @return 返回单态的SubDeviceInfoHelper对象
     */
    public static SubDeviceInfoHelper getInstance() {
        if (subDeviceInfoHelper != null) {
            return subDeviceInfoHelper;
        } else {
            subDeviceInfoHelper = new SubDeviceInfoHelper();
            return subDeviceInfoHelper;
        }
    }
 /**
  * 
  * 查询获得父设备在某个域中的所有下属子设备信息 
  * 
  * @param DeviceId 为父设备的ID,
  * @param ZoneNo 约定域ID号==-1 为獲得所有 父節點 下的子设备
  * @param resp ParameterizedMsg的结果集对象,参数含：<br>
  *          <li>DEVICE_ID     子设备识别号<br>
  *          <li>DEVICE_TAG    子设备标识<br>
  *          <li>DEVICE_NOINFO 子设备序号<br>
  *          <li>DEVICE_TYPE   子设备类型<br>
  *          <li>CREAT_DATE    设备创建时间<br>
  * @throws Exception 异常抛出
  */
    public void querySubDeviceInZone(String DeviceId, String ZoneNo, ParameterizedMsg resp) throws
            Exception {
        String[] parmaNames = {"DEVICE_ID", "DEVICE_TAG", "DEVICE_NOINFO", "DEVICE_TYPE", "CREAT_DATE"};
        // "-1" removes the zone filter entirely. Any other value, quoted through sqlLiteral,
        // restricts the dnss3000_pub_device_zone subquery.
        String zonelimit = "and zone_no=" + sqlLiteral(ZoneNo);
        if (ZoneNo.equals("-1"))
        {
        	zonelimit = "";
        }
        // A row qualifies when its device_tag contains the parent tag plus '/' exactly once and
        // its device_noinfo contains the parent noinfo plus '/'. For example, with parent tag A,
        // the tag A/B passes. The zone filter is appended inside the device_zone subquery, after
        // the innermost select is closed.
        String sql =
"select DEVICE_ID,DEVICE_TAG,DEVICE_NOINFO,DEVICE_TYPE,CREAT_DATE from dnss3000_pub_subdevice_info  \n"+
"where DEVICE_ID \n"+
"in \n"+
" (select device_id from dnss3000_pub_device_zone where device_id \n"+
 " in \n"+
"(select t1.device_id from dnss3000_pub_subdevice_info t1, \n"+
                           "                           (select device_tag,device_noinfo from dnss3000_pub_device_info where device_id=" + sqlLiteral(DeviceId) + ") t2 \n" +
                            " where instr((t1.device_tag),concat(t2.device_tag,'/'),1,1)!=0 \n"+
                            " and   instr((t1.device_tag),concat(t2.device_tag,'/'),1,2)=0 \n"+
                           " and  instr((t1.device_noinfo),concat(t2.device_noinfo,'/'),1,1)!=0) \n"+
                          zonelimit + ") \n";


        dbUtil.query(sql, parmaNames, resp);
    }

    /**
     * <p>Description: 查询获得父设备下的2级下属子设备</p>
     * @param parentDeviceId 父设备ID号
     * @param SubNoInfos 以逗号分隔的子设备序号, -1 表示不限制
     * @param resp ParameterizedMsg的结果集对象,参数含：<br>
     *          <li>DEVICE_ID     子设备识别号<br>
     *          <li>DEVICE_TAG    子设备标识<br>
     *          <li>DEVICE_NOINFO 子设备序号<br>
     *          <li>DEVICE_TYPE   子设备类型<br>
     *          <li>CREAT_DATE    设备创建时间<br>
     * @throws Exception 异常抛出
     */
    public void querySecondLevelSubDevice(String parentDeviceId, String SubNoInfos,
                                          ParameterizedMsg resp) throws Exception { 
        String limit = "";
        // "-1" means no number filter. The string is dereferenced here, so SubNoInfos must be
        // non-null.
        if(!SubNoInfos.equals("-1")){
            try {
                // The tokenizer only checks that the list has at least one token that is not a
                // comma. The list itself is inserted into the SQL unchanged.
                StringTokenizer stk = new StringTokenizer(SubNoInfos, ",");
                if (stk.hasMoreTokens()) {
                    // If device_noinfo has one '/', the text after it is compared to the list. If
                    // it has two or more, only the segment between the first and second '/' is
                    // compared. For example, both 5/3 and 5/3/7 yield 3.
                    limit =
                            " and (((instr(t1.device_noinfo,'/',1,2)=0) \n" +
                            " and (substr(t1.device_noinfo,instr(t1.device_noinfo,'/',1,1)+1)in (" +
                            SubNoInfos + ")) \n" +
                            " or((instr(t1.device_noinfo,'/',1,2)!=0) and (substr(t1.device_noinfo,instr(t1.device_noinfo,'/',1,1)+1,instr(t1.device_noinfo,'/',1,2)-instr(t1.device_noinfo,'/',1,1)-1)" +
                            "in (" + SubNoInfos + ") ))))";
                }
            } catch (Exception ex) {
                // The original exception is replaced by a plain Exception that keeps only its
                // message.
                log.error("cant analyze the StringTokenizer!");
                throw new Exception(ex.getMessage());
            }
        }
        String[] parmaNames = { "DEVICE_ID", "DEVICE_TAG", "DEVICE_NOINFO",
                "DEVICE_TYPE","CREAT_DATE"};
        // The five column names are registered on resp with null value arrays before the query
        // runs.
        resp.setParamsValue(parmaNames, new String[parmaNames.length][]);
        // There is no second-occurrence check on the tag, unlike querySubDeviceInZone, so
        // descendants at any depth under the parent tag also match.
        String sql =
"select t1.DEVICE_ID,t1.DEVICE_TAG,t1.DEVICE_NOINFO,t1.DEVICE_TYPE,t1.CREAT_DATE from dnss3000_pub_subdevice_info t1, \n" +
"(select device_tag,device_noinfo from dnss3000_pub_device_info where device_id=" +
sqlLiteral(parentDeviceId) + ") t2 \n" +
"where instr(t1.device_tag,concat(t2.device_tag,'/'),1,1)!=0 \n" +
"and instr(t1.device_noinfo,concat(t2.device_noinfo,'/'),1,1)!=0" +
limit;

        dbUtil.query(sql, parmaNames, resp);
    }

    /**
     * 根据子设备类型查询相关子设备
     * @param parentDeviceId 父设备ID
     * @param SubDeviceType 子设备类型
     * @param zoneNo 域ID号, -1 表示不限制
     * 
     * @return String[] 相关子设备序号
     * @throws Exception
     */
    public String[] query2LevelSubDeviceBySubType(String parentDeviceId,String SubDeviceType,String zoneNo) throws Exception {
    	String[] parmaNames = { "DEVICE_NO" };
        // The zone filter works the same way as in querySubDeviceInZone: "-1" drops it, and any
        // other value is quoted and applied in the device_zone subquery.
        String zonelimit = "and zone_no=" + sqlLiteral(zoneNo);
        if (zoneNo.equals("-1"))
        {
        	zonelimit = "";
        }
        // Quotes in the type are doubled because the value is spliced inside a literal below. A
        // null type becomes the text null in the pattern.
        String subDeviceTypeText = SubDeviceType == null ? null : SubDeviceType.replace("'", "''");
        // The sub-device's type string must contain '/' followed by the requested type somewhere
        // in it.
        String subDeviceTypeLimit = " and  instr((t1.device_type),'/"+subDeviceTypeText+"',1,1)!=0 ";
        // This query matches on device_type instead of the tag, takes device_noinfo by prefix with
        // LIKE, and returns only the text after the first '/'. For example, 5/3 yields DEVICE_NO
        // 3.
        String sql =
			"select substr(device_noinfo,instr(device_noinfo,'/',1,1)+1) as DEVICE_NO from dnss3000_pub_subdevice_info  \n"+
			"where DEVICE_ID \n"+
			"in \n"+
			" (select device_id from dnss3000_pub_device_zone where device_id \n"+
			 " in \n"+
			"(select t1.device_id from dnss3000_pub_subdevice_info t1, \n"+
			                           "                           (select device_type,device_noinfo from dnss3000_pub_device_info where device_id=" + sqlLiteral(parentDeviceId) + ") t2 \n" +
			                            " where instr((t1.device_type),concat(t2.device_type,'/'),1,1)!=0 \n"+
			                            " and  instr((t1.device_type),concat(t2.device_type,'/'),1,2)=0 \n"+
			                            " and   t1.DEVICE_NOINFO like concat(t2.DEVICE_NOINFO,'%')\n"+
					                    subDeviceTypeLimit+
			                           ") \n"+
			                          zonelimit + ") \n";

        ParameterizedMsg resp = new ParameterizedMsg();
        dbUtil.query(sql, parmaNames, resp);
        // The returned array holds one element per matching row, with no further filtering or
        // de-duplication.
        String[] deviceNos = resp.getParamValues("DEVICE_NO");
        
        return deviceNos;
    }
    
    
	/*
	 * 获取域管理员域TAG,NOINFO LIMITY SQL
	 */
	public String getZoneAdminTagAndNoInfoLimit(String zoneAdminUserName){
		// 转义单引号, 防止SQL注入
		String safeUserName = zoneAdminUserName == null ? null : zoneAdminUserName.replace("'", "''");
		String limitSql = "";
		// The text is a subquery that selects DEVICE_TAG and DEVICE_NOINFO for every sub-device in
		// any zone mapped to the user in pub_user_zone. Callers embed it in their own SQL; it is
		// not run here.
		limitSql = 
			"select DEVICE_TAG,DEVICE_NOINFO from dnss3000_pub_subdevice_info ts "+
			"where ts.DEVICE_ID in "+
			" (select DEVICE_ID from DNSS3000_PUB_DEVICE_ZONE "+
			"where ZONE_NO "+		
			"      in "+
			"        (select ZONE_NO from pub_user_zone "+
			 " where USERNAME='"+safeUserName+"'"+
			 ") "+
			 " )";
		return limitSql;
	}


    /**
     * <p>Description: 查询获得父设备下的所有子设备信息</p>
     * @param parentDeviceId 父设备的ID
     * @return Map的结果集对象,键含：<br>
     *          <li>DEVICE_ID     子设备识别号<br>
     *          <li>DEVICE_TAG    子设备标识<br>
     *          <li>DEVICE_NOINFO 子设备序号<br>
     *          <li>DEVICE_TYPE   子设备类型<br>
     *          <li>CREAT_DATE    设备创建时间<br>
     * @throws Exception 异常抛出
     */

    public Map querySubDeviceInfo(String parentDeviceId) throws Exception {
        // The keys equal the column names, and each value is the whole column as a String array,
        // so index i across the arrays describes one row.
        Map subInfoMap = new HashMap();
        String[] parmaNames = { "DEVICE_ID", "DEVICE_TAG", "DEVICE_NOINFO",
                "DEVICE_TYPE", "CREAT_DATE" };
        ParameterizedMsg resp = new ParameterizedMsg();

        // Both the type and the noinfo must start with the parent's value plus '/', so matches at
        // any depth are returned, not just direct children.
        String sql =
        "select t1.DEVICE_ID,t1.DEVICE_TAG,t1.DEVICE_NOINFO,t1.DEVICE_TYPE,t1.CREAT_DATE from dnss3000_pub_subdevice_info t1, \n" +
        "(select device_type,device_noinfo from dnss3000_pub_device_info where device_id=" +
        sqlLiteral(parentDeviceId) + ") t2 \n" +
        "where t1.DEVICE_TYPE like concat(t2.DEVICE_TYPE,'/%') \n" +
        "and   t1.DEVICE_NOINFO like concat(t2.DEVICE_NOINFO,'/%') \n";

        dbUtil.query(sql, parmaNames, resp);
        subInfoMap.put("DEVICE_ID", resp.getParamValues("DEVICE_ID"));
        subInfoMap.put("DEVICE_TAG", resp.getParamValues("DEVICE_TAG"));
        subInfoMap.put("DEVICE_NOINFO", resp.getParamValues("DEVICE_NOINFO"));
        subInfoMap.put("DEVICE_TYPE", resp.getParamValues("DEVICE_TYPE"));
        subInfoMap.put("CREAT_DATE", resp.getParamValues("CREAT_DATE"));

        return subInfoMap;
    }
    
    public static void main(String[] args){
        String sql1 = "select DEVICE_ID,DEVICE_TAG,DEVICE_NOINFO,DEVICE_TYPE,CREAT_DATE from dnss3000_pub_subdevice_info  \n"+
                "where DEVICE_ID \n"+
                "in \n"+
                " (select device_id from dnss3000_pub_device_zone where device_id \n"+
                 " in \n"+
                "(select t1.device_id from dnss3000_pub_subdevice_info t1, \n"+
                                           "                           (select device_tag,device_noinfo from dnss3000_pub_device_info where device_id=901) t2 \n" +
                                            " where instr((t1.device_tag),concat(t2.device_tag,'/'),1,1)!=0 \n"+
                                            " and   instr((t1.device_tag),concat(t2.device_tag,'/'),1,2)=0 \n"+
                                            "and zone_no=1)) \n";
    
        String sql2 = "select t1.DEVICE_ID,t1.DEVICE_TAG,t1.DEVICE_NOINFO,t1.DEVICE_TYPE,t1.CREAT_DATE from dnss3000_pub_subdevice_info t1, \n"+
                      "(select device_tag,device_noinfo from dnss3000_pub_device_info where device_id=901) t2 \n" +
                      "where instr(t1.device_tag,concat(t2.device_tag,'/'),1,1)!=0 \n" +
                      "and instr(t1.device_noinfo,concat(t2.device_noinfo,'/'),1,1)!=0";
        
        String limit =  "and (((instr(t1.device_noinfo,'/',1,2)=0) \n"+
                        " and (substr(t1.device_noinfo,instr(t1.device_noinfo,'/',1,1))in (2,3,4)) \n"+
                        " or((instr(t1.device_noinfo,'/',1,2)!=0) and (substr(t1.device_noinfo,instr(t1.device_noinfo,'/',1,1),instr(t1.device_tag,'/',1,2))in (2,3,4) ))))";
    } 

    

    /**
     * <p>Description: 设置数据库通道</p>
     * @param aDbUtil
     */
    protected void setDBUtil(DBUtil aDbUtil) {
        // This replaces the channel that the private constructor created on the shared instance,
        // so every later caller uses the new one.
        this.dbUtil = aDbUtil;
    }

    /**
     * This is the same quoting as in NetLinkElement: single quotes are doubled, and null becomes
     * the bare keyword null.
     */
    private static String sqlLiteral(String value) {
        if (value == null) {
            return "null";
        }
        return "'" + value.replace("'", "''") + "'";
    }
}
