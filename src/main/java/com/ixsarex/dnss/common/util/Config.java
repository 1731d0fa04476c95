/*
 * Holds a module's settings: a properties file under user.dir/plugins/<baseName>/, a resource
 * bundle for messages, a locale, and the EMS and per-module data sources. A load method must run
 * first, since it sets _baseName, which every path and key builder uses, then reads the properties
 * and the bundle in that order. Typed getters parse property values and turn a missing key or bad
 * format into a plain Exception. The file-list methods read a count key plus keys numbered from 1
 * and return null on any failure.
 */
package com.ixsarex.dnss.common.util;

import com.ixsarex.common.util.PropsFileResourceBundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class Config{
	protected Properties props;
	protected ResourceBundle resourceBundle;
	/**
	 * Empty until load; the config file path, bundle name, module data-source lookup and all
	 * numbered keys derive from it.
	 */
	protected String _baseName = "";
	protected String MODULE_TAG = "";
	/**
	 * Stays zh_CN until a load call or setLocale replaces it.
	 */
	protected Locale _locale = new Locale("zh", "CN");
	
	protected String localServerNode = "";
	
	protected DataSource emsDataSource = null;
	/**
	 * Data sources keyed by name; an unregistered name falls back to emsDataSource in the
	 * no-argument getModuleDataSource and in getModuleJdbcTemplate.
	 */
	protected HashMap datasourcesByName = new HashMap();
	

	public String getModuleTag() {
		return MODULE_TAG;
	}
	
	public ResourceBundle getResourceBundle(){
		return resourceBundle;
	}
	
	public void setEmsDataSource(DataSource ds){
		this.emsDataSource = ds;
	}
	
	public DataSource getEmsDataSource(){
		return emsDataSource;
	}
	
	public void addModuleDataSource(String dsname, DataSource ds) {
		datasourcesByName.put(dsname, ds);
	}

	/**
	 * Unlike the overloads below, an unknown name here gives null with no fallback.
	 */
	public DataSource getModuleDataSource(String dataSourceName) {
		return (DataSource)datasourcesByName.get(dataSourceName);
	}
	/*
	 * get module dataSource, falling back to the EMS dataSource
	 */
	public DataSource getModuleDataSource() {
		// Only a data source registered under the base name counts as the module's own.
		if(datasourcesByName.containsKey(_baseName) == false){
			return getEmsDataSource();
		}
		return getModuleDataSource(_baseName);
		
	}
	/*
	 * get jdbc template for module dataSource, falling back to the EMS dataSource
	 */
	public JdbcTemplate getModuleJdbcTemplate(String dataSourceName){
		// A new JdbcTemplate wraps the chosen data source on every call.
		JdbcTemplate template = null;
		if(datasourcesByName.containsKey(dataSourceName) == false){
			template = new JdbcTemplate(getEmsDataSource());
		}else{
			template = new JdbcTemplate(getModuleDataSource(dataSourceName));
		}
		return template;
	}
	/*
	 * get jdbc template for module dataSource
	 */
	public JdbcTemplate getModuleJdbcTemplate(){
		return getModuleJdbcTemplate(_baseName);
	}
	
	public void setLocale(Locale locale){
		_locale = locale;
	}
	public Locale getLocale(){
		return _locale;
	}
	
    public void setlocalServerNode(String localServerNode){
        this.localServerNode = localServerNode;
    }

    public String getLocalServerNode(){
        return localServerNode;
    }
	
	public Config(){
		props = new Properties();
	}
	
	protected void loadPorpertiesFile() throws Exception{
		FileInputStream fin = null;
		try{
			// The path depends on _baseName, so a load overload must have set it before this
			// point.
			fin = new FileInputStream(getConfigFileName());
			props.load(fin);
		}catch(FileNotFoundException e){
			// The replacement exception drops the path; the stream is closed in finally on every
			// outcome.
			throw new FileNotFoundException("can't find file!");
		}finally{
			if(fin != null){
				fin.close();
			}
		}
	}
	
	protected void loadSourceBoudleFile(Locale _locale, String charsetName) throws Exception{
		try{
			// The bundle uses the same base name as the properties file; overloads without a
			// charset pass GB2312.
			PropsFileResourceBundle bundle = new PropsFileResourceBundle(_baseName, _locale, charsetName);
			resourceBundle = bundle;
		}catch(UnsupportedEncodingException e){
			throw new Exception("Load Resouce File Error: UnsupportedEconding.");
		}
	}
	protected void loadSourceBoudleFile(Locale _locale) throws Exception{
		loadSourceBoudleFile(_locale, "GB2312");
	}
	
	public void load(String baseName, Locale locale) throws Exception{
		load(baseName, locale, "GB2312");
	}
	
	public void load(String baseName, Locale locale, String charsetName) throws Exception{
		this._baseName = baseName;
		loadPorpertiesFile();
		_locale = locale;
		loadSourceBoudleFile(locale, charsetName);
	}
	
	public void load(String baseName) throws Exception{
		this._baseName = baseName;
		loadPorpertiesFile();
		// The locale comes from dnss.i18n.language and dnss.i18n.country in the properties just
		// loaded, so both keys must be present.
		_locale = new Locale(props.getProperty("dnss.i18n.language"),
					props.getProperty("dnss.i18n.country"));
		loadSourceBoudleFile(_locale, "GB2312");
	}
	
	public int getIntValue(String paramName) throws Exception{
		String value = null;
		try{
			// A missing key throws from getStringValue and passes through unchanged; only a parse
			// failure gets the integer message.
			value = getStringValue(paramName);
			return Integer.parseInt(value);
		} catch(NumberFormatException ex){
			throw new Exception("Value of parameter " + paramName + " must be a integer.");
		}
		
	}
	
	public long getLongValue(String paramName) throws Exception{
		String value = null;
		try{
			value = getStringValue(paramName);
			return Long.parseLong(value);
		} catch(NumberFormatException ex){
			throw new Exception("Value of parameter " + paramName + " must be a integer.");
		}
		
	}
	
	public boolean getBooleanValue(String paramName) throws Exception{
		String value = null;
		value = getStringValue(paramName);
		// Accepts any case, like "TRUE" or "False"; anything else, including "yes" or "1", throws.
		if(!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")){
			throw new Exception("Value of paramater " + paramName + " must be 'true' or 'false'.");
		}
		return Boolean.valueOf(value).booleanValue();
	}
	
	public float getFloatValue(String paramName) throws Exception{
		String value = null;
		try{
			value = getStringValue(paramName);
			return Float.parseFloat(value);
		} catch(NumberFormatException ex){
			throw new Exception("Value of paramater " + paramName + " must be a float.");
		}
	}
	
	public double getDoubleValue(String paramName) throws Exception{
		String value = null;
		try{
			value = getStringValue(paramName);
			return Double.parseDouble(value);
		} catch(NumberFormatException ex){
			throw new Exception("Value of paramater " + paramName + " must be a double.");
		}
	}
	
	public String getStringValue(String paramName) throws Exception{
		Object value = props.getProperty(paramName);
		if(value == null){
			throw new Exception("Value not found for paramater：" + paramName);
		}else{
			return props.getProperty(paramName);
		}
	}
	
	public String getHomeDir(){
		return System.getProperty("user.dir");
	}
	
	public String getConfigFileName(){
		// With user.dir /opt/app and base name "sms" this yields
		// /opt/app/plugins/sms/sms-config.properties.
		String configFileName =  getHomeDir() + 
		File.separator + "plugins" + 
		File.separator + _baseName +
		File.separator + _baseName + "-config.properties";			
		return configFileName;
	}
	
	public String[] getValidatorFileNames(){
		String[] names = null;
		try{
			// For base name "sms", reads sms.validatefiles.num, then sms.validatefiles.1 onward; a
			// count of 2 needs keys .1 and .2.
			int fileCount = getIntValue(_baseName + ".validatefiles.num");
			// Zero gives null rather than an empty array; a negative count makes the allocation
			// throw, which the catch also turns into null.
			if(fileCount == 0) return null;
			names = new String[fileCount];
			for(int i = 0; i < fileCount; i++){
				names[i] = getHomeDir() + 
				File.separator + "plugins" + 
				File.separator + _baseName + 
				File.separator + getStringValue(_baseName + ".validatefiles." + (i + 1));				
			}
			return names;
		}catch(Exception ex){
			// A missing or non-numeric count or any missing numbered key discards partial results.
			ex.printStackTrace();
			return null;
		}
	}
	
	public String[] getModuleBizTableNames(){
		String[] names = null;
		try{
			int fileCount = getIntValue(_baseName + ".biztables.num");
			if(fileCount == 0) return null;
			names = new String[fileCount];
			for(int i = 0; i < fileCount; i++){
				// Table names are returned as stored, with no directory prefix.
				names[i] = getStringValue(_baseName + ".biztables." + (i + 1));
			}
			return names;
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	}
	
	//字段模型文件
	public String[] getClientServerFileNames(){
		String[] names = null;
		try{
			String stage = getStringValue(_baseName + ".msgmode.stage");
			int fileCount = getIntValue(_baseName + ".msgmode.clientserverfiles.num");
			if(fileCount == 0) return null;
			names = new String[fileCount];
			for(int i = 0; i < fileCount; i++){
				names[i] = getHomeDir()+ 
				File.separator + "plugins" + 
				File.separator + _baseName + 
				File.separator + "mode" + 
				File.separator + stage + 
				File.separator + getStringValue(_baseName + ".msgmode.clientserverfiles." + (i + 1));
			}
			return names;
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	}
	
	public String[] getServerNeFileNames(){
		String[] names = null;
		try{
			String stage = getStringValue(_baseName + ".msgmode.stage");
			// Same lookup as getClientServerFileNames, keyed by servernefiles.
			int fileCount = getIntValue(_baseName + ".msgmode.servernefiles.num");
			if(fileCount == 0) return null;
			names = new String[fileCount];
			for(int i = 0; i < fileCount; i++){
				names[i] = getHomeDir()+ 
				File.separator + "plugins" + 
				File.separator + _baseName + 
				File.separator + "mode" + 
				File.separator + stage + 
				File.separator + getStringValue(_baseName + ".msgmode.servernefiles." + (i + 1));
			}
			return names;
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	}
	//得倒查询或设置更新的所有表
	public String[] getDbActionFileNames(){
		String[] names = null;
		try{
			String stage = getStringValue(_baseName + ".msgmode.stage");
			// Same lookup again, keyed by dbfiles.
			int fileCount = getIntValue(_baseName + ".msgmode.dbfiles.num");
			if(fileCount == 0) return null;
			names = new String[fileCount];
			for(int i = 0; i < fileCount; i++){
				names[i] = getHomeDir()+ 
				File.separator + "plugins" + 
				File.separator + _baseName + 
				File.separator + "mode" + 
				File.separator + stage + 
				File.separator + getStringValue(_baseName + ".msgmode.dbfiles." + (i + 1));
			}
			return names;
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	}	
	//得倒所有模型文件
	public String[] getModeFileNames(){
		String[] names = null;
		try{
			String stage = getStringValue(_baseName + ".msgmode.stage");
			// Same lookup again, keyed by modefiles.
			int fileCount = getIntValue(_baseName + ".msgmode.modefiles.num");
			if(fileCount == 0) return null;
			names = new String[fileCount];
			for(int i = 0; i < fileCount; i++){
				names[i] = getHomeDir()+ 
				File.separator + "plugins" + 
				File.separator + _baseName + 
				File.separator + "mode" + 
				File.separator + stage + 
				File.separator + getStringValue(_baseName + ".msgmode.modefiles." + (i + 1));
			}
			return names;
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	}	
}
