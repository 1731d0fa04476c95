/*
 * Dispatches device-initialization requests by action code: connecting to and disconnecting from a
 * device, starting an initialization run, and querying or deleting rows of the EMS init result and
 * log tables. process first resolves DEVICE_TYPE into the request, then runs at most one handler.
 * The handlers write the result and reason into the shared response. Registration and init state
 * live in the init manager passed to the constructor. The SQL runs through a DBUtil built over the
 * EMS data source from the DNSSConfig singleton.
 */
package com.ixsarex.dnss.common.init;

import com.ixsarex.dnss.common.util.ConstAction;
import com.ixsarex.dnss.common.util.ConstSys;
import com.ixsarex.dnss.common.util.DBUtil;
import com.ixsarex.dnss.common.util.DeviceDBUtil;
import com.ixsarex.dnss.framework.biz.DNSSConfig;
import com.ixsarex.dnss.framework.biz.DNSSRequest;
import com.ixsarex.dnss.framework.biz.DNSSResponse;

import java.text.MessageFormat;

import javax.sql.DataSource;

/**
 * 数据初始化功能
 */
public class DeviceInitBizClient {

	/**
	 * Supplied by the caller; holds per-device registration and download state keyed by the device
	 * ID as a Long.
	 */
	AbstractDeviceInitManager initManager = null;
	// EMS库连接信息
	private DataSource emsds = null;
	/**
	 * Used only by the search and delete handlers; it is bound to the EMS data source when the
	 * object is built.
	 */
	private DBUtil dbUtil = null;

	/**
	 * 构造方法
	 * 
	 * @param oInitManager
	 */
	public DeviceInitBizClient(AbstractDeviceInitManager oInitManager) {
		this.initManager = oInitManager;
		// The EMS data source must already be configured in DNSSConfig, because DBUtil is created
		// over it here.
		DNSSConfig oDNSSConfig = DNSSConfig.getInstance();
		emsds = oDNSSConfig.getEmsDataSource();
		dbUtil = new DBUtil(emsds);
	}

	/**
	 * request请求的分发
	 * 
	 * @param req
	 * @param resp
	 */
	public boolean process(DNSSRequest req, DNSSResponse resp) {

		// Becomes false only for an unknown action; it stays true when a handler throws, and the
		// failure is reported through the response instead.
		boolean canProcess = true;

		String action = req.getAction(); // 请求码

		try {

			// 因为子板的DevieceType是空值，要与父板的DeviceType一致，所以这样处理。
			DeviceDBUtil.getInstance().getDeviceInfoHelper().query(req, resp);
			// The device info lookup writes DEVICE_TYPE into the response, and it is copied back
			// into the request so the handlers below can read it.
			req.setParamValue("DEVICE_TYPE", resp.getParamValue("DEVICE_TYPE"));

			String deviceType = req.getParamValue("DEVICE_TYPE");

			// 先取出父板的DeviceType
			if (deviceType.equals("")) {
				// An empty type means a sub-board, so the sub-device lookup supplies the parent's
				// type and that value replaces the empty one in the request.
				DeviceDBUtil.getInstance().getSubDeviceInfoHelper().query(req,resp);
				deviceType = resp.getParamValue("DEVICE_TYPE");
				req.setParamValue("DEVICE_TYPE", deviceType);
			}

			// Actions are compared case-insensitively, and only the first matching branch runs.
			if (action.equalsIgnoreCase(ConstAction.ACTION_START_MONITOR)) {
				// 连接装置
				startDataInit(req, resp);
			} else if (action.equalsIgnoreCase(ConstAction.ACTION_STOP_MONITOR)) {
				// 断开装置
				stopDataInit(req, resp);
			} else if (action.equalsIgnoreCase(ConstAction.ACTION_INIT)) {
				// 数据初始化
				deviceDataInit(req, resp);
			} else if (action.equalsIgnoreCase(ConstAction.ACTION_SEARCH_LOG)) {
				// 查询初始化记录
				deviceSearchLog(req, resp);
			} else if (action.equalsIgnoreCase(ConstAction.ACTION_DELETE_LOG)) {
				// 删除初始化记录
				deviceDeleteLog(req, resp);
			}  else if (action.equalsIgnoreCase(ConstAction.ACTION_SEARCH_DETAIL)) {
				// 查询初始化明细
				deviceSearchDetail(req, resp);
			} else {
				// The response is left untouched here, so the caller sees false with no result
				// set.
				canProcess = false;
			}
		} catch (Exception ex) {
			// Any handler exception ends up here, for example a non-numeric DEVICE_ID or the
			// already-initializing exception. The exception's message becomes the reason.
			resp.setResult(ConstSys.RET_CLIENT_FAIL);
			resp.setReason(ex.getLocalizedMessage());
		}
		return canProcess;
	}
    /**
    *IE连接装置指令
    * @param request
    * @param response
    * @return     
    */
	private DNSSResponse startDataInit(DNSSRequest request,DNSSResponse response)throws Exception {
		// A DEVICE_ID that is not a decimal long throws outside the inner try, so process reports
		// the failure.
		long deviceID = Long.parseLong(request.getParamValue("DEVICE_ID"));
		String deviceSn = request.getParamValue("DEVICE_SN");
		Long key = new Long(deviceID);
		boolean isRegisteredFlag =false;
		try{
			// Registration is keyed by the request's auth ID and the device ID. A false return or
			// a NumberFormatException inside register both leave the flag false.
			isRegisteredFlag = this.initManager.register(request.getAuthID(), key);
		}catch(NumberFormatException ne){
		}
		String result = isRegisteredFlag ? ConstSys.RET_CLIENT_SUCCESS : ConstSys.RET_CLIENT_FAIL;
		response.setResult(result);
		if(result.equals(ConstSys.RET_CLIENT_FAIL)){
			// DEVICE_SN is the only argument to the resource-bundle pattern.
			response.setReason(MessageFormat.format(ErrorReason.FAILED_CONNECT_DEVICE, deviceSn));
		}
		return response;
	
	}
	/**
	*数据初始化指令
	* @param response
	*/
	private DNSSResponse deviceDataInit(DNSSRequest request,DNSSResponse response)throws Exception {
		long deviceID = Long.parseLong(request.getParamValue("DEVICE_ID"));
		String deviceSn = request.getParamValue("DEVICE_SN");
		Long key = new Long(deviceID);
		// Refuses a second run while the manager reports the device as downloading. The exception
		// text becomes the response reason in process.
		if (this.initManager.isDownLoad(key)) {
			throw new Exception(MessageFormat.format(ErrorReason.DEVICE_INITIALIZATION, deviceSn));
		}
		String isLoadUTData = request.getParamValue("LOAD_USER_DATA");
		// Records the requesting auth ID, the USERNAME request attribute and the LOAD_USER_DATA
		// flag before the run starts.
		this.initManager.clientStartInitRegister(request.getAuthID(), (String) request.getAttribute("USERNAME"), key, isLoadUTData);
		this.initManager.startInit(deviceID,false);
		// Success here only means the run was started, not that it finished.
		response.setResult(ConstSys.RET_CLIENT_SUCCESS);
		return response;
	}
	/**
	*断开IE指令
	* @param response
	*/
	private DNSSResponse stopDataInit(DNSSRequest request,DNSSResponse response)throws Exception {
		long deviceID = Long.parseLong(request.getParamValue("DEVICE_ID"));
		String deviceSn = request.getParamValue("DEVICE_SN");
		Long key = new Long(deviceID);
		boolean isDeregistered =false;
		try{
			isDeregistered = this.initManager.deregister(request.getAuthID(), key);
		}catch(NumberFormatException ne){
		}
		String result = isDeregistered ? ConstSys.RET_CLIENT_SUCCESS : ConstSys.RET_CLIENT_FAIL;
		response.setResult(result);
		if(result.equals(ConstSys.RET_CLIENT_FAIL)){
			// A failed disconnect reports the same connect-failure reason as startDataInit.
			response.setReason(MessageFormat.format(ErrorReason.FAILED_CONNECT_DEVICE, deviceSn));
		}
		return response;
	}
	/**
	*查询初始化结果记录
	* @param response
	*/
	private DNSSResponse deviceSearchLog(DNSSRequest request,DNSSResponse response)throws Exception {
		long deviceID = Long.parseLong(request.getParamValue("DEVICE_ID"));
		String dataStart = request.getParamValue("DATE_START");
		String dataEnd = request.getParamValue("DATE_END");
		String deviceType = request.getParamValue("DEVICE_TYPE");
		// These names match the select list one-for-one, in order; dbUtil.query uses them to put
		// each column into the response.
		String[] paramNames = new String[]{"DEVICE_ID","SN","FLAG","USERNAME","DATE_INIT","END_FLAG","RESULT"};
		StringBuffer sql = new StringBuffer();
		// Each string value passes through escapeSql before it is placed inside quotes. The dates
		// must match the yyyy-MM-dd hh24:mi:ss mask given to to_date.
		sql.append("select DEVICE_ID,SN,FLAG,USERNAME,DATE_INIT,END_FLAG,RESULT").append(" from PUB_DEVICE_INIT_RESULT")
		.append(" where DEVICE_ID=").append(deviceID).append(" and DEVICE_TYPE='").append(escapeSql(deviceType)).append("'")
		.append(" and DATE_INIT>=to_date('").append(escapeSql(dataStart)).append("','yyyy-MM-dd hh24:mi:ss')")
		.append(" and DATE_INIT<=to_date('").append(escapeSql(dataEnd)).append("','yyyy-MM-dd hh24:mi:ss')");
		dbUtil.query(sql.toString(),paramNames,response);
		response.setResult(ConstSys.RET_CLIENT_SUCCESS);
		return response;
	}
	/**
	*删除初始化结果记录
	* @param response
	*/
	private DNSSResponse deviceDeleteLog(DNSSRequest request,DNSSResponse response)throws Exception {
		long deviceID = Long.parseLong(request.getParamValue("DEVICE_ID"));
		long sn = Long.parseLong(request.getParamValue("SN"));
		String deviceType = request.getParamValue("DEVICE_TYPE");
		 StringBuffer sql = new StringBuffer();
		 // Rows are matched by SN alone; SN must parse as a long, so the value is appended
		 // unquoted.
		 sql.append("delete from PUB_DEVICE_INIT_RESULT ")
		  .append(" where SN=").append(sn);
		 dbUtil.update(sql.toString());
		response.setResult(ConstSys.RET_CLIENT_SUCCESS);
		return response;
	}
	/**
	*查询初始化日志明细
	* @param response
	*/
	private DNSSResponse deviceSearchDetail(DNSSRequest request,DNSSResponse response)throws Exception {
		long deviceID = Long.parseLong(request.getParamValue("DEVICE_ID"));
		long sn = Long.parseLong(request.getParamValue("SN"));
		String deviceType = request.getParamValue("DEVICE_TYPE");
		String[] paramNames = new String[]{"DEVICE_ID","SN","INIT_SEQ","INIT_NAME","IDX","RESULT","DETAIL"};
		StringBuffer sql = new StringBuffer();
		// Rows come back grouped by init_seq and then ordered by idx within each step.
		sql.append("select DEVICE_ID,SN,INIT_SEQ,INIT_NAME,IDX,RESULT,DETAIL").append(" from PUB_DEVICE_INIT_LOG")
		.append(" where DEVICE_ID=").append(deviceID).append(" and DEVICE_TYPE='").append(escapeSql(deviceType)).append("'")
		.append(" and SN=").append(sn).append(" order by init_seq, idx");
		dbUtil.query(sql.toString(),paramNames,response);
		response.setResult(ConstSys.RET_CLIENT_SUCCESS);
		return response;
	}

	// 转义SQL字符串常量中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote, so O'X becomes O''X inside a SQL literal; null is passed
		// through as null.
		return value == null ? null : value.replace("'", "''");
	}
	
}
