package com.ixsarex.dnss.framework.biz;

import com.ixsarex.dnss.common.util.Config;

/**
 * 框架配置: the Config of base name "framework"; the host loads it and sets its EMS data source.
 */
public class DNSSConfig extends Config {

    private static DNSSConfig instance = new DNSSConfig();

    private DNSSConfig() {
    }

    public static DNSSConfig getInstance() {
        return instance;
    }
}
