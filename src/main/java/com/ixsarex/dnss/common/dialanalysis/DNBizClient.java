/*
 * Dispatches dial-number rule requests for a device, by action code, to handlers that query, add,
 * modify, delete, sync or import rules from a template, and each handler writes its outcome into
 * the shared DNSSResponse. Handlers that contact a device first check its busy flag through
 * DNNeManager, then set it, and clear it in a finally block, so a second request for the same
 * device fails at once with DEVICE_DOING_DNOPERATE. The add, modify, delete and import handlers
 * send the change to the device proxy first. They write the dnss3000_device_dninfo table only when
 * the proxy did not leave RET_CLIENT_FAIL in resp. SQL text is built by concatenation, with string
 * values passed through escapeSql and numeric ones through toSqlNumber.
 */
package com.ixsarex.dnss.common.dialanalysis;

import com.ixsarex.dnss.common.util.ConstAction;
import com.ixsarex.dnss.common.util.ConstSys;
import com.ixsarex.dnss.common.util.DBUtil;
import com.ixsarex.dnss.framework.biz.DNSSConfig;
import com.ixsarex.dnss.framework.biz.DNSSRequest;
import com.ixsarex.dnss.framework.biz.DNSSResponse;
import com.ixsarex.dnss.framework.biz.ParameterizedMsg;

import javax.sql.DataSource;

public class DNBizClient {
	/**
	 * Owning manager, which supplies each device's proxy and its busy flag.
	 */
	DNNeManager dnManager = null;
	private DataSource emsds = null;
    private DBUtil dbUtil = null;
    //在配置DN时，检查设备是否正在配置操作
    private static String DEVICE_DOING_DNOPERATE = DNSSConfig.getInstance().getResourceBundle()
    		.getString("DEVICE_DOING_DNOPERATE");
    /**
     * Localized text placed after "DNPREFIX " when an added prefix is already stored for the
     * device; both bundle lookups run at class load, so a missing key makes getString throw
     * MissingResourceException.
     */
    private static String CONFLICT = DNSSConfig.getInstance().getResourceBundle().getString("CONFLICT");
    
	public DNBizClient(DNNeManager oManager) {
		dnManager = oManager;
		// The data source and DBUtil are fixed at construction, and every handler runs its SQL
		// through this one dbUtil.
		emsds = DNSSConfig.getInstance().getEmsDataSource();
		dbUtil = new DBUtil(emsds);
	}
	
	/**
	 * Compares action case-insensitively with the known codes and returns false only when no code
	 * matches, leaving resp untouched. An exception from a handler is reported in resp as
	 * RET_CLIENT_FAIL with its message, and the method still returns true.
	 */
	public boolean process(DNSSRequest req ,DNSSResponse resp)
	{
		boolean canProcess = true;
		String action = req.getAction();
		try
		{
			if(action.equalsIgnoreCase(ConstAction.ACTION_QUERY_ONLINE))//在线查询
			{
				process_queryDnRuleOnline(req , resp);
			}else if(action.equalsIgnoreCase(ConstAction.ACTION_QUERY_OFFLINE))//离线查询
			{
				process_queryDnRuleOffline(req , resp);
			}
			else if(action.equalsIgnoreCase(ConstAction.ACTION_ADD))
			{
				process_addDnRule(req , resp);
			}else if(action.equalsIgnoreCase(ConstAction.ACTION_UPDATE))
			{
				process_modifyDnRule(req , resp);
			}else if(action.equalsIgnoreCase(ConstAction.ACTION_DELETE))
			{
				process_delDnRule(req , resp);
			}else if(action.equalsIgnoreCase("0"))
			{
				process_syncDnRule(req , resp);
			}else if(action.equalsIgnoreCase("A"))
			{
				process_importDnRuleFromTemplate(req , resp);
			}
			else
			{
				canProcess = false;
			}
		}catch(Exception ex)
		{
			// Reached mainly by errors thrown before a handler's own try block, such as a
			// non-numeric DEVICE_ID, or by a null action.
			resp.setResult(ConstSys.RET_CLIENT_FAIL);
			resp.setReason(ex.getLocalizedMessage());
		}
		return canProcess;
	}
	
	/**
	 * Reads rules from the table only, without contacting the device or taking its busy flag.
	 */
	private void process_queryDnRuleOffline(DNSSRequest req ,DNSSResponse resp)
	{
		long deviceID = Long.parseLong(req.getParamValue("DEVICE_ID"));
		int queryAll = Integer.parseInt(req.getParamValue("QUERY_MODE"));//0表示全部，1表示条件
		String sql = "select DN_PREFIX,DN_PROPERTY,DN_LEN,DN_DESC "
			+"from dnss3000_device_dninfo where device_id="+deviceID;
		try
		{
			// A QUERY_MODE other than 0 narrows the query by DN_PREFIX. COMPLETE_MATCH 0 gives a
			// substring match, so prefix 86 adds like '%86%'; any other value gives an exact
			// match.
			if(queryAll != 0)
			{
				int matchMode = Integer.parseInt(req.getParamValue("COMPLETE_MATCH"));
				String dnPrefix = req.getParamValue("DN_PREFIX");
				if(matchMode == 0)
				{
					sql += " and DN_PREFIX like '%"+escapeSql(dnPrefix)+"%'";
				}else
				{
					sql += " and DN_PREFIX='"+escapeSql(dnPrefix)+"'";
				}
				
			}
			String[] params = {"DN_PREFIX","DN_PROPERTY","DN_LEN","DN_DESC"};
		      // Success is set before the query, so an error thrown by the query overrides it in
		      // the catch.
		      resp.setResult(ConstSys.RET_CLIENT_SUCCESS);
		      dbUtil.query(sql,params, resp);
		}catch(Exception ex)
		{
			resp.setResult(ConstSys.RET_CLIENT_FAIL);
			resp.setReason(ex.getLocalizedMessage());
		}
	}
	
	/**
	 * Asks the device proxy for the rules currently on the device. QUERY_MODE 0 passes an empty
	 * prefix, and any other value passes DN_PREFIX as given.
	 */
	public void process_queryDnRuleOnline(DNSSRequest req ,DNSSResponse resp)
	{
		long deviceID = Long.parseLong(req.getParamValue("DEVICE_ID"));
		int queryAll = Integer.parseInt(req.getParamValue("QUERY_MODE"));//0表示全部，1表示条件
		// When the device is already busy, resp already holds the failure and its reason. The flag
		// is set only after this check.
		if(isDnDoing(deviceID , resp))
		{
			return;
		}
		try{
			dnManager.setDNOperatingFlag(deviceID);
			String dnPrifix = req.getParamValue("DN_PREFIX");
			AbstractDNNeProxy dnProxy = dnManager.getDNProxy(deviceID);
			if(queryAll == 0)
				dnProxy.queryDnRule("", resp);
			else
				dnProxy.queryDnRule(dnPrifix, resp);
		}catch(Exception ex)
		{
			resp.setResult(ConstSys.RET_CLIENT_FAIL);
			resp.setReason(ex.getLocalizedMessage());
		}finally{
			dnManager.releaseDNOperatingFlag(deviceID);
		}
	}
	
	/**
	 * Rejects a prefix already stored for the device, then configures the device, then inserts the
	 * row.
	 */
	private void process_addDnRule(DNSSRequest req ,DNSSResponse resp)
	{
		String dnprefix = req.getParamValue("DN_PREFIX");
		String dnproperty = req.getParamValue("DN_PROPERTY");
		String dnlen = req.getParamValue("DN_LEN");
		String dndesc = req.getParamValue("DN_DESC");
		long deviceID = Long.parseLong(req.getParamValue("DEVICE_ID"));
		if(isDnDoing(deviceID , resp))
		{
			return;
		}
		String sql = "select count(*) as num from dnss3000_device_dninfo where device_id="
			+ deviceID + " and DN_PREFIX='" + escapeSql(dnprefix) + "'";
		String[] params = { "NUM" };
		try {
			dnManager.setDNOperatingFlag(deviceID);
			dbUtil.query(sql, params, resp);
			// NUM comes back in resp from the count query; clearing the params drops it, so the
			// failure response carries only the conflict reason.
			if (Integer.parseInt(resp.getParamValue("NUM")) > 0) {
				resp.clearAllParams();
				resp.setResult(ConstSys.RET_CLIENT_FAIL);
				resp.setReason("DNPREFIX "+CONFLICT);
				return;
			}
			
			AbstractDNNeProxy dnProxy = dnManager.getDNProxy(deviceID);
			// The proxy reports failure by setting RET_CLIENT_FAIL in resp. In that case no row is
			// inserted and the proxy's reason is kept.
			dnProxy.ConfigDnRule(req, resp);
			if(resp.getResult().equals(ConstSys.RET_CLIENT_FAIL))
				return;
			
			// DN_PROPERTY and DN_LEN must parse as long, so " 3" becomes 3. A non-number throws
			// NumberFormatException, which the catch below reports.
			sql = "insert into dnss3000_device_dninfo (DEVICE_ID,DN_PREFIX,DN_PROPERTY,DN_LEN,DN_DESC) values("
					+ deviceID
					+ ",'"
					+ escapeSql(dnprefix)
					+ "',"
					+ toSqlNumber(dnproperty)
					+ ","
					+ toSqlNumber(dnlen)
					+ ",'"
					+ escapeSql(dndesc) + "')";

			dbUtil.update(sql);
			resp.setResult(ConstSys.RET_CLIENT_SUCCESS);
		}catch(Exception ex)
		{
			resp.setResult(ConstSys.RET_CLIENT_FAIL);
			resp.setReason(ex.getLocalizedMessage());
		}finally {
			dnManager.releaseDNOperatingFlag(deviceID);
		}
	}
	
	/**
	 * Sends the changed rule to the device, then updates property, length and description of the
	 * stored row keyed by device and prefix; the prefix itself is never changed.
	 */
	private void process_modifyDnRule(DNSSRequest req ,DNSSResponse resp)
	{
		String dnprefix = req.getParamValue("DN_PREFIX");
		String dnproperty = req.getParamValue("DN_PROPERTY");
		String dnlen = req.getParamValue("DN_LEN");
		String dndesc = req.getParamValue("DN_DESC");
		long deviceID = Long.parseLong(req.getParamValue("DEVICE_ID"));
		if(isDnDoing(deviceID , resp))
		{
			return;
		}
		try
		{
			dnManager.setDNOperatingFlag(deviceID);
			AbstractDNNeProxy dnProxy = dnManager.getDNProxy(deviceID);
			// This constructor parses DN_PROPERTY and DN_LEN as int, so non-numeric values fail
			// here, before the device is contacted.
			DNInfoStack stDnrule = new DNInfoStack(req);
			dnProxy.ConfigDnRule(req, resp);
			if(resp.getResult().equals(ConstSys.RET_CLIENT_FAIL))
				return;
			
			String sql = "update dnss3000_device_dninfo set DN_PROPERTY="
				+ toSqlNumber(dnproperty)
				+ ","
				+ " DN_LEN="
				+ toSqlNumber(dnlen)
				+ ",DN_DESC='"
				+ escapeSql(dndesc)
				+ "' "
				+ " where device_id="
				+ deviceID
				+ " and DN_PREFIX='" + escapeSql(dnprefix) + "'";
			dbUtil.update(sql);
			resp.setResult(ConstSys.RET_CLIENT_SUCCESS);
		}catch(Exception ex)
		{
			resp.setResult(ConstSys.RET_CLIENT_FAIL);
			resp.setReason(ex.getLocalizedMessage());
		}finally {
			dnManager.releaseDNOperatingFlag(deviceID);
		}
	}
	
	/**
	 * Removes the rule on the device first, and deletes the row only if the proxy did not report
	 * failure.
	 */
	private void process_delDnRule(DNSSRequest req ,DNSSResponse resp)
	{
		String dnprefix = req.getParamValue("DN_PREFIX");
		long deviceID = Long.parseLong(req.getParamValue("DEVICE_ID"));
		if(isDnDoing(deviceID , resp))
		{
			return;
		}
		try
		{
			dnManager.setDNOperatingFlag(deviceID);
			AbstractDNNeProxy dnProxy = dnManager.getDNProxy(deviceID);
			dnProxy.delDnRule(req, resp);
			if(resp.getResult().equals(ConstSys.RET_CLIENT_FAIL))
				return;
			String sql = "delete from dnss3000_device_dninfo " 
				+" where device_id="+deviceID
				+" and DN_PREFIX='"+escapeSql(dnprefix)+"'";
			dbUtil.update(sql);
			resp.setResult(ConstSys.RET_CLIENT_SUCCESS);
		}catch(Exception ex)
		{
			resp.setResult(ConstSys.RET_CLIENT_FAIL);
			resp.setReason(ex.getLocalizedMessage());
		}finally {
			dnManager.releaseDNOperatingFlag(deviceID);
		}
	}
	
	/**
	 * Loads every stored rule for the device into req rather than resp, so the proxy receives the
	 * table contents as request parameters when syncDnRule runs.
	 */
	private void process_syncDnRule(DNSSRequest req ,DNSSResponse resp)
	{
		long deviceID = Long.parseLong(req.getParamValue("DEVICE_ID"));
		if(isDnDoing(deviceID , resp))
		{
			return;
		}
		try
		{
			dnManager.setDNOperatingFlag(deviceID);
			String sql = "select DN_PREFIX,DN_PROPERTY,DN_LEN,DN_DESC "
				+"from dnss3000_device_dninfo where device_id="+deviceID;
			String[] params = {"DN_PREFIX","DN_PROPERTY","DN_LEN","DN_DESC"};
		    dbUtil.query(sql,params, req);
		    
			AbstractDNNeProxy dnProxy = dnManager.getDNProxy(deviceID);
			dnProxy.syncDnRule(req, resp);
		}catch(Exception ex)
		{
			resp.setResult(ConstSys.RET_CLIENT_FAIL);
			resp.setReason(ex.getLocalizedMessage());
		}finally {
			dnManager.releaseDNOperatingFlag(deviceID);
		}
	}
	
	/**
	 * Copies a template's rules onto the device and skips prefixes the device table already holds.
	 * TEMPLATE_ID is parsed before the try block, so a bad value propagates to process.
	 */
	private void process_importDnRuleFromTemplate(DNSSRequest req ,DNSSResponse resp)
	{
		String templateID = req.getParamValue("TEMPLATE_ID");
		long deviceID = Long.parseLong(req.getParamValue("DEVICE_ID"));
		if(isDnDoing(deviceID , resp))
		{
			return;
		}
		//读取模板号段，设备上已存在的号段不再导入
		String sql = "select DN_PREFIX,DN_PROPERTY,DN_LEN,DN_DESC "
			+"from DNSS3000_DNTEMPLATE_RULE where TEMPLATE_ID="+toSqlNumber(templateID);
		    String[] params = {"DN_PREFIX","DN_PROPERTY","DN_LEN","DN_DESC"};
		    try
		    {
		    	dnManager.setDNOperatingFlag(deviceID);
		    	// Template rows land in resp. filterImportDnRules then rewrites req to hold only
		    	// the new rules, which both the proxy call and the insert loop read.
		    	dbUtil.query(sql,params, resp);
		    	
		    	filterImportDnRules(req ,resp);
		    	//下发配置
		    	AbstractDNNeProxy dnProxy = dnManager.getDNProxy(deviceID);
		    	dnProxy.ConfigDnRule(req, resp);
				if(resp.getResult().equals(ConstSys.RET_CLIENT_FAIL))
					return;
		    	//数据库操作
		    	String[] dnprifixs = req.getParamValues("DN_PREFIX");
		    	String[] dnpropertys = req.getParamValues("DN_PROPERTY");
		    	String[] dnlens = req.getParamValues("DN_LEN");
		    	String[] dndescs = req.getParamValues("DN_DESC");
		    	// Builds one insert per remaining rule and passes them together to dbUtil.update;
		    	// the four arrays are parallel, as filterImportDnRules built them.
		    	int dnRuleNum = dnprifixs.length;
		    	String[] sqls = new String[dnRuleNum]; 
		    	for(int i=0;i<sqls.length;i++)
		    	{
		    		sqls[i] = "insert into dnss3000_device_dninfo (DEVICE_ID,DN_PREFIX,DN_PROPERTY,DN_LEN,DN_DESC) values("
						+ deviceID
						+ ",'"
						+ escapeSql(dnprifixs[i])
						+ "',"
						+ toSqlNumber(dnpropertys[i])
						+ ","
						+ toSqlNumber(dnlens[i])
						+ ",'"
						+ escapeSql(dndescs[i]) + "')";
		    	}
		    	
		    	dbUtil.update(sqls);
		    }catch(Exception ex)
			{
				resp.setResult(ConstSys.RET_CLIENT_FAIL);
				resp.setReason(ex.getLocalizedMessage());
			}finally {
				dnManager.releaseDNOperatingFlag(deviceID);
			}
		
	}
	 
	/**
	 * Counts each template prefix in the device table, then copies the rows with a count of zero
	 * into new parallel arrays. For example, prefixes 10, 20 and 30 with 20 already stored give
	 * check true, false, true and checkNum 2, and the new arrays hold 10 and 30.
	 */
	private void filterImportDnRules(DNSSRequest req , DNSSResponse resp) throws Exception
	{
		String[] dnprefixs = resp.getParamValues("DN_PREFIX");
		long deviceID = Long.parseLong(req.getParamValue("DEVICE_ID"));
		boolean[] check = new boolean[dnprefixs.length];
		int checkNum = 0;
		for(int i=0;i<dnprefixs.length;i++)
		{
			String sql = "select count(*) as num from dnss3000_device_dninfo where device_id="
						+ deviceID + " and DN_PREFIX='" + escapeSql(dnprefixs[i]) + "'";
			String[] params = {"NUM"};
			// Each count uses its own message, so NUM does not mix into resp, which still holds
			// the template rows being read.
			ParameterizedMsg queryResp = new ParameterizedMsg();
			dbUtil.query(sql, params, queryResp);
			if(Integer.parseInt(queryResp.getParamValue("NUM")) >0)
			{
				check[i] = false;
			}else
			{
				check[i] = true;
				checkNum++;
			}
		}
		String[] newDnprefix = new String[checkNum];
		String[] newDnProperty = new String[checkNum];
		String[] newDnLen = new String[checkNum];
		String[] newDnDesc = new String[checkNum];
		int j = 0;
		for(int k=0;k<dnprefixs.length;k++)
		{
			if(check[k] == true)
			{
				newDnprefix[j] = dnprefixs[k];
				newDnProperty[j] = resp.getParamValues("DN_PROPERTY")[k];
				newDnLen[j] = resp.getParamValues("DN_LEN")[k];
				newDnDesc[j] = resp.getParamValues("DN_DESC")[k];
				j++;
			}
		}
		// Clearing req drops every other parameter, including TEMPLATE_ID. DEVICE_ID is then put
		// back as its decimal text.
		req.clearAllParams();
		req.setParamValue("DN_PREFIX", newDnprefix);
		req.setParamValue("DN_PROPERTY", newDnProperty);
		req.setParamValue("DN_LEN", newDnLen);
		req.setParamValue("DN_DESC", newDnDesc);
		req.setParamValue("DEVICE_ID", String.valueOf(deviceID));
	}
	
	/**
	 * Returns the busy flag, and when it is set, fills resp with the failure and the
	 * DEVICE_DOING_DNOPERATE text, so callers can simply return.
	 */
	private boolean isDnDoing(long deviceID, DNSSResponse resp) {
		boolean doing = dnManager.isDeviceDNOperating(deviceID);
		if (doing) {
			resp.setResult(ConstSys.RET_CLIENT_FAIL);
			resp.setReason(DEVICE_DOING_DNOPERATE);
		}
		return doing;
	}
	
	//转义SQL字符串字面量中的单引号
	private static String escapeSql(String value)
	{
		if(value == null)
			return null;
		// Doubles each single quote, so a'b becomes a''b. Null is returned unchanged, and
		// concatenation then writes it as the text null.
		return value.replace("'", "''");
	}
	
	//将数值参数规范为SQL数值字面量
	private static String toSqlNumber(String value)
	{
		// Trims and parses as long, so " 012 " becomes "12". Null throws NullPointerException and
		// non-digits throw NumberFormatException, and either one propagates to the caller.
		return String.valueOf(Long.parseLong(value.trim()));
	}
	
}
