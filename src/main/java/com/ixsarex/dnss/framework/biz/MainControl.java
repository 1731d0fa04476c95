package com.ixsarex.dnss.framework.biz;

import com.ixsarex.dnss.common.util.ConstSys;

import java.util.HashMap;
import java.util.Map;

/**
 * 主控: hands a request to the module registered for its ROUTE_TAG parameter.
 */
public class MainControl {

    /**
     * A module of the server that processes requests of one route tag.
     */
    public interface Module {
        boolean process(DNSSRequest req, DNSSResponse resp);
    }

    private static MainControl instance = new MainControl();

    private Map<String, Module> modules = new HashMap<String, Module>();

    private MainControl() {
    }

    public static MainControl getInstance() {
        return instance;
    }

    public synchronized void register(String routeTag, Module module) {
        modules.put(routeTag, module);
    }

    public void moduleProcess(DNSSRequest req, DNSSResponse resp) {
        Module module;
        synchronized (this) {
            module = modules.get(req.getParamValue("ROUTE_TAG"));
        }
        if (module == null) {
            resp.setResult(ConstSys.RET_CLIENT_FAIL);
            resp.setReason(DNSSConfig.getInstance().getResourceBundle().getString("REASON_CANNOT_PROCESS"));
            return;
        }
        module.process(req, resp);
    }
}
