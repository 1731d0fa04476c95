/*
 * Reads and rewrites Java properties files and splits SQL script files into statements. The
 * getParamter overloads load a file and return trimmed keys and values. setParamter rewrites the
 * lines whose keys it knows, then appends any keys it did not find through addParamter. The dbcp
 * helpers group keys of the form dataSourceX.name by their dataSourceX tag. writeBackToDbcpFile
 * merges those groups and writes them back out. The path helpers build plugin file locations under
 * the working directory.
 */
package com.ixsarex.dnss.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 配置文件工具类
 * <p>
 * 能通过properties的key获取value，修改key对应的value，添加新的参数
 */
public class ConfigUtil {

    /**
     * 读取主配置文件
     *
     * @param sFileName 文件名(包括格式)
     * @param sKey      要读取的key
     * @return 读取的key对应的value
     */
    public static String getParamter(String sFileName, String sKey) {
        // If the file cannot be opened or parsed, the stack trace is printed and null is returned.
        // A caller cannot tell this null apart from the null returned for a missing key.
        Properties prop = new Properties();

        try {
            File fProp = new File(sFileName);
            prop.load(new FileInputStream(fProp));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        HashMap hmConfig = new HashMap();
        Enumeration enumProp = prop.propertyNames();
        String key = "";
        String value = "";

        while (enumProp.hasMoreElements()) {
            key = (String) enumProp.nextElement();
            value = prop.getProperty(key);
            // Keys and values are trimmed before they are stored, so a lookup must use the trimmed
            // form of a key.
            hmConfig.put(key.trim(), value.trim());
        }

        // sKey is looked up exactly as passed, without trimming, so " port" does not match the
        // stored "port".
        value = (String) hmConfig.get(sKey);

        return value;
    }

    /**
     * 读取主配置文件
     *
     * @param sFileName  文件名(包括格式)
     * @param sParamList 要读取的key列表
     * @return 读取的key列表对应的value组成的Map
     */
    public static HashMap getParamter(String sFileName, String[] sParamList) {
        // Returns a new map that holds only the requested keys, each trimmed. Every requested key
        // must be present in the file, because its value is trimmed without a null check.
        Properties prop = new Properties();

        try {
            File fProp = new File(sFileName);
            prop.load(new FileInputStream(fProp));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        HashMap hmConfig = new HashMap();
        Enumeration enumProp = prop.propertyNames();
        String key = "";
        String value = "";

        while (enumProp.hasMoreElements()) {
            key = (String) enumProp.nextElement();
            value = prop.getProperty(key);
            hmConfig.put(key.trim(), value.trim());
        }

        HashMap hmRet = new HashMap();

        for (int idx = 0; idx < sParamList.length; idx++) {
            key = sParamList[idx];
            value = (String) hmConfig.get(key);
            hmRet.put(key.trim(), value.trim());
        }

        return hmRet;
    }

    /**
     * 读取主配置文件
     *
     * @param sFileName 文件名(包括格式)
     * @return 所有配置文件key对应的value组成的Map
     */
    public static HashMap getParamter(String sFileName) {
        // Returns every entry of the file with trimmed keys and values, or null if the file could
        // not be loaded.
        Properties prop = new Properties();

        try {
            File fProp = new File(sFileName);
            prop.load(new FileInputStream(fProp));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        HashMap hmConfig = new HashMap();
        Enumeration enumProp = prop.propertyNames();
        String key = "";
        String value;

        while (enumProp.hasMoreElements()) {
            key = (String) enumProp.nextElement();
            value = prop.getProperty(key);
            hmConfig.put(key.trim(), value.trim());
        }

        return hmConfig;
    }

    /**
     * 设置主配置文件
     *
     * @param sFileName 文件名(包括格式)
     * @param hmValue   待修改key对应的value组成的Map
     * @return -1失败 1成功
     */
    public static int setParamter(String sFileName, HashMap hmValue) {
        // Rebuilds the whole file in memory before writing it back. Every line is trimmed, and
        // every line is written with a CRLF ending.
        StringBuffer sbConfig = new StringBuffer();

        try {
            FileInputStream fileIn = new FileInputStream(new File(sFileName));

            if (fileIn == null) {
                return -1;
            }

            BufferedReader in = new BufferedReader(new InputStreamReader(fileIn));

            while (in.ready()) {
                String str = in.readLine().trim();

                // A line counts as an entry only when "=" appears after its first character. Lines
                // such as "# note" or "=x" are copied back unchanged.
                if (str.indexOf("=") > 0) {
                    String name = "";
                    String value = "";
                    name = str.substring(0, str.indexOf("=")).trim();
                    value = str.substring(str.indexOf("=") + 1).trim();

                    // A matched key is removed from hmValue, so the caller's map is changed. After
                    // the loop, the map holds only the keys the file did not already have.
                    if (hmValue.get(name) != null) {
                        value = hmValue.get(name) + "";
                        hmValue.remove(name);
                    }

                    // Entries are rewritten in the normalised form "name = value", even when their
                    // value did not change.
                    sbConfig.append(name.trim() + " = " + value.trim() + "\r\n");
                } else {
                    sbConfig.append(str + "\r\n");
                }
            }

            in.close();
            fileIn.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }

        // The buffer replaces the file's contents only after the whole read has succeeded. A
        // failure while reading leaves the file untouched.
        try {
            FileWriter fw = new FileWriter(sFileName, false);
            fw.write(sbConfig.toString());
            fw.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }

        // The keys still in the map are appended one at a time after the rewrite. The values are
        // cast to String, so every value left in hmValue must be a String. The results of
        // addParamter are ignored, and 1 is returned regardless.
        Iterator itr = hmValue.keySet().iterator();

        while (itr.hasNext()) {
            String name = (String) itr.next();
            String value = (String) hmValue.get(name);
            addParamter(sFileName, name, value);
        }

        return 1;
    }

    /**
     * 向主配置文件中增加一个key与其对应的value
     *
     * @param sFileName 待修改文件名(包括格式)
     * @param sParam    增加的key
     * @param sValue    增加的key的value
     * @return -1失败,1成功
     */
    public static int addParamter(String sFileName, String sParam, String sValue) {
        // The file is re-read on every call. If the key already exists, nothing is written and -1
        // is returned. A file that cannot be read also yields null here, so the append is still
        // attempted.
        if (getParamter(sFileName, sParam) != null) {
            return -1;
        }

        try {
            FileWriter fw = new FileWriter(sFileName, true);
            // Each new entry goes on its own line, written as "key=value" with no spaces, unlike
            // the "name = value" form that setParamter uses.
            fw.write("\n" + sParam.trim() + "=" + sValue.trim());
            fw.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }

        return 1;
    }

    /**
     * Prints each entry as key=value to standard output. Each value is looked up by the string
     * form of its key.
     */
    public static void dumpHashmap(HashMap hmValue) {
        Iterator it = hmValue.keySet().iterator();
        String sKey = "";

        while (it.hasNext()) {
            sKey = "" + it.next();
            System.out.println(sKey + "=" + hmValue.get(sKey));
        }
    }

    /**
     * Example: with user.dir "/opt/app", relativePath "conf" and basename "dns", the result is
     * "/opt/app/conf/plugins/dns/dbcp-config.properties" on a system that uses "/" as the
     * separator.
     */
    public static String getdpcpFileName(String relativePath, String basename) {
        String s = System.getProperty("user.dir") + File.separator + relativePath + File.separator + "plugins"
                + File.separator + basename + File.separator + "dbcp-config.properties";

        return s;
    }

    /**
     * Same folder as getdpcpFileName, but the file is named after the plugin. With basename "dns"
     * the file name is "dns-config.properties".
     */
    public static String getConfigFileName(String relativePath, String basename) {
        String s = System.getProperty("user.dir") + File.separator + relativePath + File.separator + "plugins"
                + File.separator + basename + File.separator + basename + "-config.properties";

        return s;
    }

    /**
     * Returns the plugin folder itself, with a trailing separator.
     */
    public static String composeUrl(String relativePath, String basename) {
        String s = System.getProperty("user.dir") + File.separator + relativePath + File.separator + "plugins"
                + File.separator + basename + File.separator;

        return s;
    }

    /**
     * Returns a map from tag to Properties. Example: "dataSource1.url=x" and "dataSource1.name=a"
     * become "dataSource1" mapped to {url=x, name=a}. Keys that do not start with "dataSource" are
     * ignored. A key that starts with it but has no dot throws an exception.
     */
    public static HashMap readFromDpcpFile(String dbcpFileName) throws Exception {
        String PREFIX = "dataSource";
        String DOT = ".";
        HashMap propertiesMap = new HashMap();
        String EXAMPLE_FORMAT = PREFIX + "*" + DOT + "*";
        Properties allprops = new Properties();

        FileInputStream fin = null;

        try {
            fin = new FileInputStream(dbcpFileName);
            allprops.load(fin);
        } catch (FileNotFoundException e) {
            throw new Exception("dbcp file not found!");
        } finally {
            if (fin != null) {
                fin.close();
            }
        }

        Iterator it = allprops.keySet().iterator();

        while (it.hasNext()) {
            String key = ((String) it.next()).trim();
            String value = allprops.getProperty(key).trim();

            if (key.startsWith(PREFIX)) {
                int dotIndex = key.indexOf(DOT);

                if (dotIndex == -1) {
                    throw new Exception("Property " + key + "dbcp file format error" + ":" + EXAMPLE_FORMAT);
                }

                // The key is split at its first dot, so "dataSource1.a.b" gives the tag
                // "dataSource1" and the name "a.b".
                String tag = key.substring(0, dotIndex);
                String name = key.substring(dotIndex + 1);
                Properties dbcpProperties = (Properties) propertiesMap.get(tag);

                if (dbcpProperties == null) {
                    dbcpProperties = new Properties();
                    propertiesMap.put(tag, dbcpProperties);
                }

                dbcpProperties.put(name, value);
            }
        }

        return propertiesMap;
    }

    /**
     * 读取数据连接配置文件
     *
     * @param dbcpFileName 文件名称（包括格式）
     * @return 数据库连接池Map
     */
    public static HashMap readNameMapFromDpcpFile(String dbcpFileName) throws
            Exception {
        // Groups the keys exactly as readFromDpcpFile does, but keys the result by each group's
        // "name" value rather than by its tag. A group with no name entry is left out of the
        // result.
        String PREFIX = "dataSource";
        String DOT = ".";
        HashMap propertiesMap = new HashMap();
        // The groups by their dataSource tag, while the keys are read.
        HashMap groups = new HashMap();
        String EXAMPLE_FORMAT = PREFIX + "*" + DOT + "*";
        Properties allprops = new Properties();

        FileInputStream fin = null;

        try {
            fin = new FileInputStream(dbcpFileName);
            allprops.load(fin);
        } catch (FileNotFoundException e) {
            throw new Exception("dbcp file not found!");
        } finally {
            if (fin != null) {
                fin.close();
            }
        }

        Iterator it = allprops.keySet().iterator();

        while (it.hasNext()) {
            String key = ((String) it.next()).trim();
            String value = allprops.getProperty(key).trim();

            if (key.startsWith(PREFIX)) {
                int dotIndex = key.indexOf(DOT);

                if (dotIndex == -1) {
                    throw new Exception("Property " + key + "dbcp file format error" + ":" + EXAMPLE_FORMAT);
                }

                String tag = key.substring(0, dotIndex);
                String name = key.substring(dotIndex + 1);
                Properties dbcpProperties = (Properties) groups.get(tag);

                if (dbcpProperties == null) {
                    dbcpProperties = new Properties();
                    groups.put(tag, dbcpProperties);
                }

                dbcpProperties.put(name, value);

                // The map holds the same Properties object that is still being filled. Entries of
                // the group that are read after its name are therefore still visible through the
                // returned map.
                if (name.equalsIgnoreCase("name")) {
                    propertiesMap.put(value, dbcpProperties);
                }
            }
        }

        return propertiesMap;
    }

    /**
     * The caller's map must hold Properties values keyed by tag. It is filled with the file's
     * existing groups and is modified in place.
     */
    public static void writeBackToDbcpFile(Map propertiesMap,
            String dpcpFileName) throws Exception {
        String PREFIX = "dataSource";
        String DOT = ".";
        String[] parms = { "name", "url", "driverClassName", "username",
                           "password", "maxActive", "initialSize", "maxIdle",
                           "minIdle", "maxWait", "defaultAutoCommit",
                           "defaultReadOnly" };

        // A missing file starts empty, in a folder made for it.
        if (!(new File(dpcpFileName)).isFile()) {
            (new File(dpcpFileName)).getAbsoluteFile().getParentFile().mkdirs();
            (new File(dpcpFileName)).createNewFile();
        }

        // A missing file has just been created empty, so in that case there are no old groups to
        // merge.
        Map oldmap = readFromDpcpFile(dpcpFileName);
        Iterator oldit = oldmap.keySet().iterator();

        while (oldit.hasNext()) {
            String key = ((String) oldit.next()).trim();

            // A tag found only in the file is carried over unchanged.
            if (propertiesMap.get(key) == null) {
                propertiesMap.put(key, oldmap.get(key));
            } else {
                // For a tag found in both, the new values overwrite the old ones and the file's
                // other entries are kept. For example, old {url=a, maxIdle=5} merged with new
                // {url=b} gives {url=b, maxIdle=5}.
                Map oldvaluemap = (Map) oldmap.get(key);
                Map newvaluemap = (Map) propertiesMap.get(key);
                oldvaluemap.putAll(newvaluemap);
                propertiesMap.put(key, oldvaluemap);
            }
        }

        FileOutputStream fout = null;

        try {
            fout = new FileOutputStream(dpcpFileName, false);

            Iterator it = propertiesMap.keySet().iterator();

            while (it.hasNext()) {
                String key = ((String) it.next()).trim();

                // Only tags that start with "dataSource" are written, and each tag is followed by
                // a blank line.
                if (key.startsWith(PREFIX)) {
                    Properties props = (Properties) propertiesMap.get(key);

                    // Only the twelve names in parms are written, in that fixed order. Any other
                    // property in a group is dropped from the file.
                    for (int i = 0; i < parms.length; i++) {
                        String value = props.getProperty(parms[i]);

                        if (value != null) {
                            String in = key + DOT + parms[i] + "=" + value.trim();
                            fout.write(in.trim().getBytes());
                            fout.write("\r\n".getBytes());
                        }
                    }

                    // 添加空行
                    fout.write("\r\n".getBytes());
                    fout.flush();
                }
            }
        } finally {
            fout.close();
        }
    }

    /**
     * 读取数据库脚本文件，剔除脚本中的注释
     *
     * @param fileName 脚本文件名
     * @return 按";"分隔的sql语句
     */
    public static String[] getSQLContent(String fileName) throws Exception {
        StringBuffer buff = new StringBuffer();

        BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(fileName)));

        String str = reader.readLine();

        while (str != null) {
            if (!(str.trim().toLowerCase().startsWith("--")) &&
                !(str.trim().toLowerCase().startsWith("prompt")) &&
                !(str.trim().toLowerCase().startsWith("//*"))) {
                buff.append(str).append("\n");
            }

            str = reader.readLine();
        }

        String[] sqls = buff.toString().split(";");

        return sqls;
    }

    /**
     * 读取数据库脚本文件，剔除脚本中的注释
     *
     * @param fileName 脚本文件名
     * @return 按分隔行拆分的sql语句
     */
    public static String[] getProcedureSQLContent(String fileName) throws
            Exception {
        List procedureList = new ArrayList();

        StringBuffer buff = new StringBuffer();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(fileName)));

        String str = reader.readLine();

        while (str != null) {
            if (!(str.trim().toLowerCase().startsWith("--")) &&
                !(str.trim().toLowerCase().startsWith("prompt")) &&
                !((str.trim().toLowerCase().startsWith("/*")) &&
                  (str.trim().toLowerCase().endsWith("*/")))) {
                if ((str.trim().length() != 0)) {
                    // A line that is exactly "/", "#" or "//", or that starts with "delimiter",
                    // closes the current block. Two such lines in a row therefore add an empty
                    // string. Example: "begin x;\n/\nend;" gives "begin x;\n" and "end;\n".
                    if (str.trim().equals("/") || str.trim().equals("#") ||
                        str.trim().equals("//") ||
                        str.trim().startsWith("delimiter")) {
                        procedureList.add(buff.toString());
                        buff.setLength(0);
                    } else {
                        buff.append(str).append("\n");
                    }
                }
            }

            str = reader.readLine();
        }

        // Text after the last delimiter line still becomes a final block.
        if (buff.length() != 0) {
            procedureList.add(buff.toString());
        }

        // 重新封装用/分隔的sql
        Object[] sqlobjs = procedureList.toArray();
        String[] sqls = new String[sqlobjs.length];

        for (int i = 0; i < sqls.length; i++) {
            sqls[i] = sqlobjs[i].toString();
        }
        return sqls;
    }

    /**
     * Anything that is neither "oracle" nor "mysql", compared case-insensitively and including
     * null, falls through to 1. That is the same value as ConstSys.DNSS_DBTYPE_ORACLE.
     */
    public static int transDBType(String strDBType) {
        int dbType = 1;
        if ("oracle".equalsIgnoreCase(strDBType)) {
            dbType = ConstSys.DNSS_DBTYPE_ORACLE;
        } else if ("mysql".equalsIgnoreCase(strDBType)) {
            dbType = ConstSys.DNSS_DBTYPE_MYSQL;
        }

        return dbType;
    }

    /**
     * Shows a read of one key, followed by setParamter updating one existing key and adding a new
     * one.
     */
    public static void main(String[] args) {
        String filename = "e:\\wnms.properties";
        System.out.println(" file name :" + filename);

        System.out.println("RunLanguage = " + ConfigUtil.getParamter(filename, "RunLanguage"));

        HashMap propertiesMap = new HashMap();
        propertiesMap.put("demoKey", "demoValue");
        propertiesMap.put("RunLanguage", "en");

        ConfigUtil.setParamter(filename, propertiesMap);
    }
}
