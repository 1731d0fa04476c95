/*
 * Base for per-device proxies that configure, delete, query and synchronize DN rules on one
 * network element. Subclasses turn a DNInfoStack or prefix into device messages and judge each
 * reply in getReturnMsgResult. This class sends those messages through the module control's send
 * proxy and writes a result code and reason into the DNSSResponse. Timing and retry limits come
 * from the shared DNNeManager: OVER_TIME, RETRY_TIMES and WAIT_TIME.
 */
package com.ixsarex.dnss.common.dialanalysis;

import EDU.oswego.cs.dl.util.concurrent.TimeoutException;

import com.ixsarex.common.queue.BlockingQueue;
import com.ixsarex.common.queue.QueueFactory;
import com.ixsarex.dnss.common.exception.DeviceOfflineException;
import com.ixsarex.dnss.common.exception.UnconnectedException;
import com.ixsarex.dnss.common.util.ConstSys;
import com.ixsarex.dnss.framework.biz.AbstractModuleControl;
import com.ixsarex.dnss.framework.biz.DNSSConfig;
import com.ixsarex.dnss.framework.biz.DNSSRequest;
import com.ixsarex.dnss.framework.biz.DNSSResponse;
import com.ixsarex.dnss.framework.necomm.NEMessage;

import org.apache.log4j.Logger;

public abstract class AbstractDNNeProxy {

    private int sequence;

    protected long deviceID = -1;

    private final Logger log = Logger.getLogger(AbstractDNNeProxy.class);

    private AbstractModuleControl moduleControl = null;

    private DNNeManager dnManager = null;

    private String failReason = "";
    
    public boolean dNOpering = false;
    
    /**
     * Both texts are looked up in the resource bundle when the class initializes, so a missing key
     * makes class initialization fail.
     */
    private final static String PROCESS_TIME_OUT = DNSSConfig.getInstance().getResourceBundle()
            .getString("DECVICE_TIME_OUT");
    private final static String DEVICE_UNCONNECTED = DNSSConfig.getInstance().getResourceBundle()
            .getString("DEVICE_UNCONNECTED");

    public AbstractDNNeProxy(long oDeviceID, DNNeManager odnManager) {
        this.deviceID = oDeviceID;
        this.dnManager = odnManager;
        // Every message goes through this module control's send proxy; a manager whose module
        // control is not an AbstractModuleControl makes the cast throw.
        this.moduleControl = (AbstractModuleControl) odnManager.getModuleControl();
    }

    /**
     * 转变成设备报文，由子类实现
     * @param stack DNInfoStack
     * @return NEMessage
     */
    public abstract NEMessage buildConfigDnRuleNeMessage(DNInfoStack stack) throws Exception;

    /**
     * 删除dn设备下的DN子规则
     * @param dnPrefix String
     * @return NEMessage
     */
    public abstract NEMessage buildDelDnRuleNeMessage(String dnPrefix) throws Exception;

    /**
     * 构造同步的报文
     * @param stack DNInfoStack
     * @return NEMessage
     */
    public abstract NEMessage buildSyncDnRuleNemessage(DNInfoStack stack) throws Exception;

    /**
     * 构造查询的报文
     * @return NEMessage
     */
    public abstract NEMessage buildQueryDnRuleNemessage(String dnPrefix) throws Exception;

    /**
     * 分析查询回来的报文
     * @param retMsg NEMessage
     * @param stack DNInfoStack
     */
    public abstract void parseQureyRetMsg(NEMessage retMsg, DNInfoStack stack) throws Exception;

    /**
     * 配置DN规则
     * @param req DNSSRequest
     * @param resp DNSSResponse
     */
    public void ConfigDnRule(DNSSRequest req, DNSSResponse resp) {
        // An empty stack counts as success with nothing sent. Otherwise the loop ends only when
        // buildConfigDnRuleNeMessage brings dnMsgSeq to 0, so subclasses must advance the stack on
        // each call.
        try {
            DNInfoStack configStack = new DNInfoStack(req);
            if (configStack.getSize() == 0) {
                resp.setResult(ConstSys.RET_CLIENT_SUCCESS);
                return;
            }
            while (configStack.dnMsgSeq != 0) {
                NEMessage configMsg = buildConfigDnRuleNeMessage(configStack);
                sendMessageWithAck(configMsg, resp);
                // A failed message is resent once, unchanged, after WAIT_TIME; a second failure
                // stops the loop with the failure left in resp, and messages already accepted stay
                // applied.
                if (resp.getResult().equals(ConstSys.RET_CLIENT_FAIL)) {
                    Thread.sleep(dnManager.WAIT_TIME);
                    sendMessageWithAck(configMsg, resp);
                    if (resp.getResult().equals(ConstSys.RET_CLIENT_FAIL)) {
                        return;
                    }
                }
            }
        } catch (DeviceOfflineException ex) {
            // An offline device is reported as success here and in delDnRule, unlike syncDnRule.
            resp.setResult(ConstSys.RET_CLIENT_SUCCESS);
            return;
        } catch (Exception ex) {
            resp.setResult(ConstSys.RET_CLIENT_FAIL);
            resp.setReason(ex.getLocalizedMessage());
            return;
        }
    }

    /**
     * 删除dn规则
     * @param req DNSSRequest
     * @param resp DNSSResponse
     */
    public void delDnRule(DNSSRequest req, DNSSResponse resp) {
        try {
            String dnprefix = req.getParamValue("DN_PREFIX");
            NEMessage msg = buildDelDnRuleNeMessage(dnprefix);
            sendMessageWithAck(msg, resp);
        } catch (DeviceOfflineException ex) {
            resp.setResult(ConstSys.RET_CLIENT_SUCCESS);
            return;
        } catch (Exception ex) {
            resp.setResult(ConstSys.RET_CLIENT_FAIL);
            resp.setReason(ex.getLocalizedMessage());
            return;
        }
    }

    /**
     * 查询DN规则
     * @param dnPrifx String
     * @param resp DNSSResponse
     */
    public void queryDnRule(String dnPrifx, DNSSResponse resp) {
        DNInfoStack queryArray = new DNInfoStack();
        NEMessage queryMsg = null;
        try {
            queryMsg = buildQueryDnRuleNemessage(dnPrifx);
            // Replies arrive asynchronously into this queue of capacity 40, and each poll waits at
            // most OVER_TIME; a null poll is treated as a timeout.
            BlockingQueue receiveQueue = QueueFactory.createBlockingQueue(40);
            this.moduleControl.getSendMsgProxy().sendNeMsg(queryMsg, receiveQueue);
            int oldseq = -1;
            NEMessage queryRetMsg = null;
            while (true) {
                queryRetMsg = (NEMessage) receiveQueue.poll(this.dnManager.OVER_TIME);
                if (queryRetMsg == null) {
                    resp.setResult(ConstSys.RET_CLIENT_FAIL);
                    resp.setReason(PROCESS_TIME_OUT);
                    return;
                } else {
                    getReturnMsgResult(queryRetMsg, resp);
                    if (resp.getResult().equalsIgnoreCase(ConstSys.RET_CLIENT_FAIL)) {
                        return;
                    } else {
                        parseQureyRetMsg(queryRetMsg, queryArray);
                        // Replies should count dnMsgSeq down by one: 3, 2, 1 logs nothing, while 3
                        // then 1 logs old 3, new 1 but is still accepted.
                        if ((queryArray.dnMsgSeq != oldseq - 1) && (oldseq != -1)) {
                            log.error("query dn seq error,old seq,new seq:"+oldseq+","+queryArray.dnMsgSeq);
                        }
                        oldseq = queryArray.dnMsgSeq;
                    }
                }

                // Sequence 1 marks the last reply, so a device that never sends it ends only by
                // timeout or failure.
                if (queryArray.dnMsgSeq == 1) {
                    break;
                }
            }
            queryArray.copyToResp(resp);
            resp.setResult(ConstSys.RET_CLIENT_SUCCESS);
            return;
        } catch (Exception ex) {
            resp.setResult(ConstSys.RET_CLIENT_FAIL);
            resp.setReason(ex.getLocalizedMessage());
            return;
        } finally {
            // Runs on every exit, including timeout and failure, removing the query's sequence
            // from the send proxy cache; it is skipped only when building the message threw.
            if (queryMsg != null) {
                this.moduleControl.getSendMsgProxy().unregisterFromCache(queryMsg.getSequence());
            }
        }
    }

    public void syncDnRule(DNSSRequest req, DNSSResponse resp) {
        try {
            DNInfoStack syncStack = new DNInfoStack(req);
            if(syncStack.getSize()==0){
                resp.setResult(ConstSys.RET_CLIENT_SUCCESS);
                return;
            }
            while (syncStack.dnMsgSeq != 0) {
                NEMessage syncMsg = buildSyncDnRuleNemessage(syncStack);
                sendMessageWithAck(syncMsg, resp);
                if (resp.getResult().equals(ConstSys.RET_CLIENT_FAIL)) {
                    Thread.sleep(dnManager.WAIT_TIME);
                    sendMessageWithAck(syncMsg, resp);
                    if (resp.getResult().equals(ConstSys.RET_CLIENT_FAIL)) {
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            // DeviceOfflineException is not caught separately here, so an offline device ends as a
            // failure with the exception's message.
            resp.setResult(ConstSys.RET_CLIENT_FAIL);
            resp.setReason(ex.getLocalizedMessage());
            return;
        }
    }

    /**
     * Sets resp's result and reason from a device reply; the callers here compare that result with
     * RET_CLIENT_SUCCESS or RET_CLIENT_FAIL to decide their next step.
     */
    public abstract void getReturnMsgResult(NEMessage msg, DNSSResponse resp);
    
    /**
     * 发送网元报文，有ack返回，并返回结果
     * @param neMessage NEMessage
     * @param resp DNSSResponse
     */
    protected void sendMessageWithAck(NEMessage neMessage, DNSSResponse resp) throws
            DeviceOfflineException, Exception {
        NEMessage retNeMsg = null;
        // Each send waits up to OVER_TIME and returns on the first success. A failed reply or
        // TimeoutException adds one to retryTimes, so with RETRY_TIMES=3 a connected device gets
        // three sends. Other exceptions propagate at once.
        int retryTimes = 0;
        boolean isConnected = true;
        while (true) {
            try {
                // isConnected never returns to true, so after an UnconnectedException each pass
                // counts twice. With RETRY_TIMES=3, an unconnected first send leaves 1, the top
                // makes 2, one more send runs, and the next pass reaches 4 and returns.
                if (!isConnected) {
                    retryTimes++;
                }

                if (retryTimes > dnManager.RETRY_TIMES - 1) {
                    return;
                } else {
                    retNeMsg = this.moduleControl.getSendMsgProxy().sendNeMsg(dnManager.OVER_TIME,
                            neMessage);
                    getReturnMsgResult(retNeMsg,resp);
                    if (resp.getResult().equals(ConstSys.RET_CLIENT_SUCCESS)) {
                        return;
                    }
                    retryTimes++;
                }
            } catch (UnconnectedException ex) {
                retryTimes++;
                isConnected = false;
                resp.setResult(ConstSys.RET_CLIENT_FAIL);
                resp.setReason(DEVICE_UNCONNECTED);
            } catch (TimeoutException ex) {
                retryTimes++;
                resp.setResult(ConstSys.RET_CLIENT_FAIL);
                resp.setReason(ex.getLocalizedMessage());
            }
        }
    }
}
