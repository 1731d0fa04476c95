package com.ixsarex.dnss.framework.biz;

import com.ixsarex.dnss.common.exception.UnconnectedException;
import com.ixsarex.dnss.framework.necomm.NEMessage;

/**
 * 模块控制: what a module of the DNSS server offers its tasks.
 */
public interface ModuleControl {

    /**
     * Sends a message to its device; the replies come back through the module.
     */
    public void sendNeMsg(NEMessage msg) throws UnconnectedException;

    public ClientChannel getClientChannel();
}
