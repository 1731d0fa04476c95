package com.ixsarex.dnss.framework.biz;

import com.ixsarex.dnss.common.util.DBUtil;

/**
 * 主键生成器: keys come from the EMS sequence DNSS3000_KEY_SEQ, so they stay unique across restarts
 * and every key name shares one id space.
 */
public class KeyGenerator {

    private static KeyGenerator instance = new KeyGenerator();

    private KeyGenerator() {
    }

    public static KeyGenerator getInstance() {
        return instance;
    }

    public long getNextKey() throws Exception {
        DBUtil dbUtil = new DBUtil(DNSSConfig.getInstance().getEmsDataSource());
        ParameterizedMsg resp = new ParameterizedMsg();
        String[] names = {"KEY"};
        dbUtil.query("select DNSS3000_KEY_SEQ.nextval from dual", names, resp);
        return Long.parseLong(resp.getParamValue("KEY"));
    }

    public long getNextKey(String keyName) throws Exception {
        return getNextKey();
    }
}
