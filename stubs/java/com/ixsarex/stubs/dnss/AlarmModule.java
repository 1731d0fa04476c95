package com.ixsarex.stubs.dnss;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ixsarex.dnss.common.util.ConstAction;
import com.ixsarex.dnss.common.util.ConstSys;
import com.ixsarex.dnss.framework.biz.DNSSRequest;
import com.ixsarex.dnss.framework.biz.DNSSResponse;
import com.ixsarex.dnss.framework.biz.MainControl;

/**
 * Stand-in for the DNSS server's alarm module (route tag 100), which is not part of this code
 * base: it answers the two requests a device delete sends. Action 1 lists the ALARM_RECORD_ID of
 * the alarms of a DEVICE_TAG/DEVICE_NOINFO, action 71 archives the given ALARM_RECORD_IDs.
 */
public class AlarmModule implements MainControl.Module {
    public static final String ROUTE_TAG = "100";

    /** alarm record id to "tag|noinfo" of its device */
    private Map<String, String> alarms = new HashMap<String, String>();

    private List<String> archived = new ArrayList<String>();

    public synchronized void raise(String recordID, String deviceTag, String deviceNoInfo) {
        alarms.put(recordID, deviceTag + "|" + deviceNoInfo);
    }

    public synchronized List<String> getArchived() {
        return new ArrayList<String>(archived);
    }

    public synchronized boolean process(DNSSRequest req, DNSSResponse resp) {
        if (ConstAction.ACTION_QUERY.equals(req.getAction())) {
            String device = req.getParamValue("DEVICE_TAG") + "|" + req.getParamValue("DEVICE_NOINFO");
            List<String> ids = new ArrayList<String>();
            for (Map.Entry<String, String> alarm : alarms.entrySet()) {
                if (alarm.getValue().equals(device)) {
                    ids.add(alarm.getKey());
                }
            }
            resp.setParamValue("ALARM_RECORD_ID", ids.toArray(new String[0]));
        } else if (ConstAction.ACTION_ARCHIVE.equals(req.getAction())) {
            String[] ids = req.getParamValues("ALARM_RECORD_ID");
            for (int i = 0; i < ids.length; i++) {
                if (alarms.remove(ids[i]) != null) {
                    archived.add(ids[i]);
                }
            }
        } else {
            resp.setResult(ConstSys.RET_CLIENT_FAIL);
            resp.setReason("unknown action " + req.getAction());
            return false;
        }
        resp.setResult(ConstSys.RET_CLIENT_SUCCESS);
        return true;
    }
}
