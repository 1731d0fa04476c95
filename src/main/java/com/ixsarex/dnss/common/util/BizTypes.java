/*
 * Tells whether a device has each extended business option by reading one integer bit mask per
 * device from the EMS data source and testing single bits in it. The constructor takes the data
 * source once from DNSSConfig, and every isSupport call queries the database afresh through
 * getExtopt.
 */
package com.ixsarex.dnss.common.util;

import com.ixsarex.dnss.framework.biz.DNSSConfig;
import com.ixsarex.dnss.framework.biz.ParameterizedMsg;

import javax.sql.DataSource;

public class BizTypes{

	/**
	 * Bit flags within ext_opt; a stored 5 (0x0005) means options 411 and 503 are on and 501 is
	 * off.
	 */
	final int OPT_411 = 0x0001;
	final int OPT_501 = 0x0002;
	final int OPT_503 = 0x0004;
	private DataSource emsDataSource = null;
	
	public BizTypes(){
		emsDataSource = DNSSConfig.getInstance().getEmsDataSource();
	}
	
	public boolean isSupport411(long deviceID){
		boolean ret = (getExtopt(deviceID) & OPT_411) == OPT_411;
		return ret;
	}
	public boolean isSupport501(long deviceID){
		boolean ret = (getExtopt(deviceID) & OPT_501) == OPT_501;
		return ret;
	}	
	public boolean isSupport503(long deviceID){
		boolean ret = (getExtopt(deviceID) & OPT_503) == OPT_503;
		return ret;
	}
	
	public int getExtopt(long deviceID){
		int extOpt = 0;
		DBUtil dbUtil = new DBUtil(emsDataSource);
		try{
			String sql = "select ext_opt from dnss3000_pub_extend_biz where device_id=" +
							deviceID;
			String[] parms = new String[]{"EXT_OPT"};
			ParameterizedMsg queryResp = new ParameterizedMsg();
			dbUtil.query(sql, parms, queryResp);
			if(!queryResp.getParamValue("EXT_OPT").equals("")){
				extOpt = Integer.parseInt(queryResp.getParamValue("EXT_OPT"));
			}
		}catch(Exception ex){
			//ignore
		}
		// Stays 0 on any query or parse failure or an empty EXT_OPT value, so every isSupport
		// check then answers false.
		return extOpt;
	}
}
