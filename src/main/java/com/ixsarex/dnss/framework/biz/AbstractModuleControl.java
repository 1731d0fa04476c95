package com.ixsarex.dnss.framework.biz;

import com.ixsarex.dnss.framework.necomm.SendMsgProxy;

/**
 * 模块控制基类 of a module that talks to its devices through a send proxy.
 */
public abstract class AbstractModuleControl implements ModuleControl {

    public abstract SendMsgProxy getSendMsgProxy();
}
