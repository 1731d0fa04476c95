/*
 * Turns a device's slash-separated tag path and number path into readable text such as
 * "Name(2)/Name(4)". It does this by pairing the levels and looking up each tag's type name. The
 * names are loaded from pub_support_device, for rows whose type is 0 or 2, into a map when the
 * singleton is built. getInstance rebuilds the singleton until a load has succeeded. Tags longer
 * than two characters are first turned into a route tag through DNSSTagUtil before the name
 * lookup.
 */
package com.ixsarex.dnss.common.util;

import com.ixsarex.dnss.framework.biz.DNSSConfig;
import com.ixsarex.dnss.framework.biz.ParameterizedMsg;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class DeviceDescription  {


    private final String DeviceDescriptionSeparator = "/";//描述中/左右的标识内容，比如"深圳/A局/主设备"
	private final String noLeftSeparator="(";//描述中(左右的标识内容，比如"主设备(2/4)"
	private final String noRightSeparator=")";//描述中)左右的标识内容，比如"主设备(2/4)"
	private final String hiberarchySeparator="/";//描述中层次间的分隔符,比如"深圳/A局/主设备(2/4)"
	private final Logger log = Logger.getLogger(DeviceDescription.class);
    /**
     * Keys are DEVICE_TYPE values and values are DEVICE_TYPE_NAME values, both taken from the
     * query result.
     */
    private final HashMap deviceMap = new HashMap();

    private static DeviceDescription deviceDescription =null ;

    private String[][] tag2Name = null;

    private boolean loaded = false;

    private final String REASON_TAGNOINFO_LEN_NOTEQUAL = DNSSConfig
        .getInstance()
        .getResourceBundle()
        .getString("REASON_TAGNOINFO_LEN_NOTEQUAL");

    private final String UNKNOWN_DEVICE = DNSSConfig.getInstance()
			.getResourceBundle().getString("UNKNOWN_DEVICE");

    private DeviceDescription() {

    	DBUtil dbUtil = new DBUtil(DNSSConfig.getInstance().getEmsDataSource());
    	String sql = "select DEVICE_TYPE,DEVICE_TYPE_NAME from pub_support_device  where type in (0,2)";
    	String[] parms = new String[]{"DEVICE_TYPE","DEVICE_TYPE_NAME"};
    	ParameterizedMsg queryResp = new ParameterizedMsg();
    	try{
    		dbUtil.query(sql,parms,queryResp);
            // Row 0 of the result holds the types and row 1 the names, indexed in parallel.
            tag2Name=queryResp.getParamsValue(parms);
            for(int i=0;i<tag2Name[0].length;i++){
            	deviceMap.put(tag2Name[0][i],tag2Name[1][i]);
            }
            loaded = true;
    	}catch(Exception ex){
    		// A failed load is logged; getInstance loads again on its next call.
    		log.error(ex);
    	}
    }

    public static DeviceDescription getInstance() {
        // Created on first use and kept once its load succeeded.
        if (deviceDescription == null || !deviceDescription.loaded) {
            deviceDescription = new DeviceDescription();
        }
        return deviceDescription;
    }

    /**
     *  deviceTag_deviceNoInfo解释
     *        返回数组函数
     * @param deviceTag -
     *            设备所在层级结构标识
     * @param deviceNoInfo-
     *            设备在同级设备中的唯一标识，每一级都要唯一
     * @return - 返回形参对象
     */
    public String[][] parseTagandNoInfo(String deviceTag, String deviceNoInfo) throws Exception{

        // StringTokenizer skips empty segments, so "301//5" yields two levels, not three, and the
        // count check below compares the segments left after that.
        StringTokenizer deviceTagStk = new StringTokenizer(deviceTag, DeviceDescriptionSeparator);
        StringTokenizer deviceNoInfoStk = new StringTokenizer(deviceNoInfo, DeviceDescriptionSeparator);

        if (deviceTagStk.countTokens() != deviceNoInfoStk.countTokens()){
        	log.error(REASON_TAGNOINFO_LEN_NOTEQUAL+":deviceTag="
                    + deviceTag + ",deviceNoInfo=" + deviceNoInfo);
            throw new Exception(REASON_TAGNOINFO_LEN_NOTEQUAL+":deviceTag="
                    + deviceTag + ",deviceNoInfo=" + deviceNoInfo);
        }
        // Each row is one level: column 0 is the tag and column 1 the number. For example, "301/5"
        // with "29/3" gives {{"301","29"},{"5","3"}}.
        String[][] deviceInfo = new String[deviceTagStk.countTokens()][2];
        int hiberNum = 0;
        while (deviceTagStk.hasMoreTokens()) {
            String tagTemp = deviceTagStk.nextToken().trim();
            String noTemp = deviceNoInfoStk.nextToken().trim();
            deviceInfo[hiberNum][0] = tagTemp;
            deviceInfo[hiberNum][1] = noTemp;
            hiberNum++;
        }
        return deviceInfo;
    }

    /**
     * 获取deviceTag为标识的设备名
     * @param deviceTag
     *            - 设备所在层级结构标识
     * @return
     */
    public String getDeviceTag2Name(String deviceTag) throws Exception {
    	// Tags of one or two characters are looked up as they stand; a longer one is first reduced
    	// to its last path segment and mapped to a route tag, and that route tag is the lookup
    	// key.
    	if(deviceTag.length()>2){
    		deviceTag = DNSSTagUtil.getModuleTag(deviceTag);
    	}
    	Object descObj = deviceMap.get(deviceTag);
    	// An unmapped tag yields the bundle's UNKNOWN_DEVICE text instead of null.
    	String desc = UNKNOWN_DEVICE;
    	if(descObj!=null){
    		desc = deviceMap.get(deviceTag).toString();
    	}

       return desc;
    }

    /**
     * 由斜杠分割的名称和数字串，长度必须一致 类似 名称String1/名称String2(数字String3)/名称String4(数字String5)
     * 其意义为 第一级 名称String1 第二级 名称String2 第三级 名称String4，名称包含在括号里的部分折只包括数字，即数字String5不包括在括号里
     * @param deviceTag
     *            - 设备所在层级结构标识
     * @param deviceNoInfo
     *            - 设备在同级设备中的唯一标识，每一级都要唯一
     * @return
     */
    public String getdeviceDescription(String deviceTag, String deviceNoInfo) throws Exception {
    	final String SEPARATOR="/";
    	String description="";
    	String[][] deviceInfo=parseTagandNoInfo(deviceTag, deviceNoInfo);


    	for(int i = 0 ; i<deviceInfo.length;i++){
    		// Each level becomes its name followed by its number in parentheses, and levels are
    		// joined by "/", with no separator after the last one.
    		description+=getDeviceTag2Name(deviceInfo[i][0])+"("+deviceInfo[i][1]+")";
    		if(i!=deviceInfo.length-1){
    			description+=SEPARATOR;
    		}
    	}

    	return description;
    }

    public static void main(String args[])  {
        try {
            System.out.println(DeviceDescription.getInstance().
                               getdeviceDescription("301","29"));
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }
}
