package com.ixsarex.stubs.dnss;

import com.ixsarex.dnss.common.init.AbstractDeviceInit;
import com.ixsarex.dnss.common.init.AbstractDeviceInitManager;
import com.ixsarex.dnss.common.util.Sequence;
import com.ixsarex.dnss.framework.necomm.NEMessage;

/**
 * Stand-in for the device data initialisation a DNSS module writes (not part of this code base):
 * its task sends the start message, two data items and the end message, and a reply's ok flag is
 * the device's answer. Its device answers within OVER_TIME 300 ms.
 */
public class StubDeviceInitManager extends AbstractDeviceInitManager {
    private Sequence sequence = new Sequence();

    public StubDeviceInitManager(StubModuleControl moduleControl) {
        super(moduleControl);
        moduleControl.setInitManager(this);
        OVER_TIME = 300;
    }

    public AbstractDeviceInit createInitTask(long deviceID) throws Exception {
        return new StubDeviceInit(deviceID);
    }

    public class StubDeviceInit extends AbstractDeviceInit {

        public StubDeviceInit(long deviceID) throws Exception {
            super(deviceID, StubDeviceInitManager.this);
            ntfyMsgType = "DEVICE_INIT";
        }

        private NEMessage message() {
            return new StubNEMessage(deviceID, sequence.next(), StubNEMessage.INIT);
        }

        public boolean loadProcess() {
            try {
                initIncreasePercent(1);
                if (!loadDataStart(message())) {
                    return false;
                }
                updateLoadPercent();
                loadExistData(message(), 1, 2, "subscribers", "first");
                loadExistData(message(), 2, 2, "subscribers", "second");
                return loadDataEnd(message());
            } catch (Exception e) {
                handleLoadException("subscribers", e.getMessage());
                return false;
            }
        }

        public boolean getNeReturnMsg(NEMessage msg) {
            return ((StubNEMessage) msg).ok;
        }
    }
}
