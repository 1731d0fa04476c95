package com.ixsarex.dnss.framework.biz;

/**
 * 通知消息: type, the client authIDs it goes to, and parameters.
 */
public class DNSSNotification extends ParameterizedMsg {

    /** 发给所有客户端 */
    public static final String[] TARGET_ALL = new String[0];

    private String type = "";

    private String[] target = TARGET_ALL;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String[] getTarget() {
        return target;
    }

    public void setTarget(String[] target) {
        this.target = target;
    }
}
