/*
 * Converts messages between the CORBA structures (ClientMsg, ReturnClientMsg, AlarmMsg, NotifyMsg)
 * and the framework's DNSSRequest, DNSSResponse and DNSSNotification objects, and reads typed
 * request parameters. Every conversion copies the header fields and then the parameter names. It
 * then fetches the values in the same name order, so position i of the value list belongs to
 * position i of the name list. The class only holds static methods and cannot be instantiated.
 */
package com.ixsarex.dnss.common.util;

import com.ixsarex.dnss.corba.AlarmMsg;
import com.ixsarex.dnss.corba.ClientMsg;
import com.ixsarex.dnss.corba.MsgHeader;
import com.ixsarex.dnss.corba.NotifyMsg;
import com.ixsarex.dnss.corba.ReturnClientMsg;
import com.ixsarex.dnss.framework.biz.DNSSNotification;
import com.ixsarex.dnss.framework.biz.DNSSRequest;
import com.ixsarex.dnss.framework.biz.DNSSResponse;

public class DNSSMsgUtil {

    private DNSSMsgUtil() {
    }

    /**
     * 由客户端请求包创建一个请求消息
     * 
     * @param msg
     *            客户端请求包
     * @return 请求消息
     */
    public static DNSSRequest createDNSSRequest(ClientMsg msg) {
        DNSSRequest request = new DNSSRequest();
        // The header is read directly from msg.header, so a ClientMsg whose header is null fails
        // here with a NullPointerException.
        request.setHeader(msg.header.authID, msg.header.operID,
                msg.header.action);
        // 设置参数名
        request.setParamNames(msg.paramList);
        // 设置参数值
        request.setParamsValue(msg.paramList, msg.valueList);

        return request;
    }

    /**
     * 由服务端返回包创建一个响应消息
     * 
     * @param msg
     *            服务端返回包
     * @return 响应消息
     */
    public static DNSSResponse createDNSSResponse(ReturnClientMsg msg) {
        // Result and reason are copied before the header and parameters; the order does not matter
        // because each setter touches a different part of the response.
        DNSSResponse response = new DNSSResponse();
        response.setResult(msg.result);
        response.setReason(msg.reason);
        response.setHeader(msg.header.authID, msg.header.operID,
                msg.header.action);
        // 设置参数名
        response.setParamNames(msg.paramList);
        // 设置参数值
        response.setParamsValue(msg.paramList, msg.valueList);

        return response;
    }

    /**
     * 由DNSSRequest创建一个ClientMsg
     * @param req 请求消息
     * @return ClientMsg
     */
    public static ClientMsg createClientMsg(DNSSRequest req) {
        ClientMsg clientMsg = new ClientMsg();
        clientMsg.header = new MsgHeader();
        clientMsg.header.authID = req.getAuthID();
        clientMsg.header.operID = req.getOperID();
        clientMsg.header.action = req.getAction();
        // 设置参数名
        String[] paramNames = req.getParamNames();
        clientMsg.paramList = paramNames;
        // 设置参数值
        clientMsg.valueList = req.getParamsValue(paramNames);

        return clientMsg;
    }

    /**
     * 由DNSSResponse创建一个ReturnClientMsg
     * @param resp 响应消息
     * @return ReturnClientMsg
     */
    public static ReturnClientMsg createReturnClientMsg(DNSSResponse resp) {
        // Builds the whole ReturnClientMsg in one constructor call, passing getParamNames() twice:
        // once as the name list and once as the key order for the values.
        return new ReturnClientMsg(new MsgHeader(resp.getAuthID(), resp
                .getOperID(), resp.getAction()), resp.getResult(), resp
                .getReason(), resp.getParamNames(), resp.getParamsValue(resp
                .getParamNames()));
    }

    /**
     * 创建DNSSNotification对象
     * 
     * @param resp
     *            响应包
     * @param targetedUsers
     *            通知目标
     * @param ntfyType
     *            通知类型
     * @return 通知包
     */
    public static DNSSNotification createDNSSNotification(DNSSResponse resp,
            String[] targetedUsers, String ntfyType) {
        DNSSNotification ntfy = new DNSSNotification();
        ntfy.setType(ntfyType);
        // A null targetedUsers means the notification goes to everyone (TARGET_ALL); an empty
        // array is passed on unchanged.
        if (targetedUsers != null) {
            ntfy.setTarget(targetedUsers);
        } else {
            ntfy.setTarget(DNSSNotification.TARGET_ALL);
        }
        // Only the response's parameters are carried over; its result, reason and header are not
        // part of the notification.
        String[] names = resp.getParamNames();
        ntfy.setParamNames(names);
        ntfy.setParamsValue(names, resp.getParamsValue(names));
        return ntfy;
    }

    /**
     * 由ClientMsg创建ReturnClientMsg
     * @param pkgIn ClientMsg对象
     * @return ReturnClientMsg对象
     */
    public static ReturnClientMsg createReturnClientMsg(ClientMsg pkgIn) {
        ReturnClientMsg retMsg = new ReturnClientMsg();
        // The header and both lists are assigned by reference, so the returned message shares
        // those objects with pkgIn rather than holding copies.
        retMsg.header = pkgIn.header;
        // Result is fixed to "0" with an empty reason, whatever the incoming message contained.
        retMsg.result = "0";
        retMsg.reason = "";
        retMsg.paramList = pkgIn.paramList;
        retMsg.valueList = pkgIn.valueList;

        return retMsg;
    }

    public static AlarmMsg createAlarmMsg(DNSSNotification notification){
    	// Only the parameter names and values are copied; the notification's type and targets are
    	// not carried into the AlarmMsg.
    	AlarmMsg result = new AlarmMsg();
        result.paramList = notification.getParamNames();
        result.valueList = notification.getParamsValue(notification.getParamNames());
        
        return result;
    }

    public static NotifyMsg createNotifyMsg(DNSSNotification notification){
    	NotifyMsg result = new NotifyMsg();
    	// Unlike createAlarmMsg, this copies the notification type as well as the parameters.
    	result.type = notification.getType();
    	result.paramList = notification.getParamNames();
        result.valueList = notification.getParamsValue(notification.getParamNames());
        
        return result;
    }
    
    /**
     * 获取请求参数的整型值
     * 
     * @param req
     *            请求包
     * @param name
     *            参数名
     * @return 参数值
     * @throws Exception
     */
    public static int getIntValue(DNSSRequest req, String name) throws Exception {
        String value = req.getParamValue(name);
        // A missing parameter and an empty string are both reported as "Parameter not found". Text
        // that is present but not a valid int, such as "12a" or "3000000000", fails in parseInt
        // with a NumberFormatException instead. For example, "42" returns 42.
        if (value != null && value.length() != 0) {
            int intValue = Integer.parseInt(value);
            return intValue;
        } else {
            throw new Exception("Parameter not found:" + name);
        }
    }

    /**
     * 获取请求参数的整型值数组
     * 
     * @param req
     *            请求包
     * @param name
     *            参数名
     * @return 参数值数组
     * @throws Exception
     */
    public static int[] getIntValues(DNSSRequest req, String name) throws Exception {
        String[] values = req.getParamValues(name);
        // Only a null array counts as missing. An empty array gives an empty int[]. A null or
        // non-numeric element throws NumberFormatException, and no partial array is returned.
        if (values == null) {
            throw new Exception("Parameter not found:" + name);
        }
        int valueNum = values.length;
        int[] intValues = new int[valueNum];
        for (int i = 0; i < valueNum; i++) {
            intValues[i] = Integer.parseInt(values[i]);
        }

        return intValues;
    }

    /**
     * 获取请求参数的long值
     * 
     * @param req
     *            请求包
     * @param name
     *            参数名
     * @return 参数值
     * @throws Exception
     */
    public static long getLongValue(DNSSRequest req, String name) throws Exception {
        String value = req.getParamValue(name);
        // Same rules as getIntValue but with the long range, so "3000000000" parses here although
        // it would overflow getIntValue.
        if (value != null && value.length() != 0) {
            long longValue = Long.parseLong(value);
            return longValue;
        } else {
            throw new Exception("Parameter not found:" + name);
        }
    }

    /**
     * 获取请求参数的long值数组
     * 
     * @param req
     *            请求包
     * @param name
     *            参数名
     * @return long值数组
     * @throws Exception
     */
    public static long[] getLongValues(DNSSRequest req, String name) throws Exception {
        String[] values = req.getParamValues(name);
        if (values == null) {
            throw new Exception("Parameter not found:" + name);
        }
        int valueNum = values.length;
        // Elements are parsed in order, and the first unparseable one aborts the whole call with a
        // NumberFormatException.
        long[] longValues = new long[valueNum];
        for (int i = 0; i < valueNum; i++) {
            longValues[i] = Long.parseLong(values[i]);
        }

        return longValues;
    }
}
