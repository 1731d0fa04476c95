/*
 * Response that a module fills in. The header comes in through setHeader, the result starts as "0"
 * and the reason as an empty string, so a response that no step changes reads as success with no
 * reason. Parameters come from ParameterizedMsg.
 */
package com.ixsarex.dnss.framework.biz;

/**
 * 响应消息: header, result ("0" success, "1" failure), reason and parameters.
 */
public class DNSSResponse extends ParameterizedMsg {

    private String authID = "";

    private String operID = "";

    private String action = "";

    private String result = "0";

    private String reason = "";

    public void setHeader(String authID, String operID, String action) {
        this.authID = authID;
        this.operID = operID;
        this.action = action;
    }

    public String getAuthID() {
        return authID;
    }

    public String getOperID() {
        return operID;
    }

    public String getAction() {
        return action;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
