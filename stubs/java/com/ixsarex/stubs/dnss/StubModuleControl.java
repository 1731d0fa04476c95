/*
 * Each send records the message, then takes the next planned answer. The fire-and-forget send
 * treats OFFLINE like UNCONNECTED. The timed send throws DeviceOfflineException for OFFLINE and
 * TimeoutException for NONE, and only on ACK changes the kept rules: sync clears them, delete
 * drops one prefix, then each carried rule is stored by prefix. The queue send matches rules by
 * prefix, and for NAK or OFFLINE still queues replies built with reply(false). Segments count down
 * to 1, and no match still gives one empty segment: three rules give segments 2 and 1.
 */
package com.ixsarex.stubs.dnss;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import EDU.oswego.cs.dl.util.concurrent.TimeoutException;

import com.ixsarex.common.queue.BlockingQueue;
import com.ixsarex.dnss.common.dialanalysis.DNInfo;
import com.ixsarex.dnss.common.exception.DeviceOfflineException;
import com.ixsarex.dnss.common.exception.UnconnectedException;
import com.ixsarex.dnss.common.init.AbstractDeviceInitManager;
import com.ixsarex.dnss.framework.biz.AbstractModuleControl;
import com.ixsarex.dnss.framework.biz.ClientChannel;
import com.ixsarex.dnss.framework.biz.DNSSNotification;
import com.ixsarex.dnss.framework.necomm.NEMessage;
import com.ixsarex.dnss.framework.necomm.SendMsgProxy;

/**
 * Stand-in for a DNSS server module and its device (neither is part of this code base). Its
 * client channel keeps the notifications it is handed. Its device answers each message as told
 * by the next planned answer (ACK by default): ACK, NAK, NONE (no reply), OFFLINE or UNCONNECTED.
 * Replies to init messages reach the init manager through putMessage 50 ms after the message;
 * the device keeps the DN
 * rules it is configured with and returns them to a query in segments of two.
 */
public class StubModuleControl extends AbstractModuleControl implements ClientChannel, SendMsgProxy {
    public static final String ACK = "ACK";

    public static final String NAK = "NAK";

    public static final String NONE = "NONE";

    public static final String OFFLINE = "OFFLINE";

    public static final String UNCONNECTED = "UNCONNECTED";

    private LinkedList<String> plannedAnswers = new LinkedList<String>();

    private List<NEMessage> received = new ArrayList<NEMessage>();

    private List<DNSSNotification> notifications = new ArrayList<DNSSNotification>();

    private Map<String, DNInfo> dnRules = new LinkedHashMap<String, DNInfo>();

    private AbstractDeviceInitManager initManager;

    public void setInitManager(AbstractDeviceInitManager initManager) {
        this.initManager = initManager;
    }

    public synchronized void plan(String... answers) {
        for (int i = 0; i < answers.length; i++) {
            plannedAnswers.add(answers[i]);
        }
    }

    public synchronized List<NEMessage> getReceived() {
        return new ArrayList<NEMessage>(received);
    }

    public synchronized List<DNSSNotification> getNotifications() {
        return new ArrayList<DNSSNotification>(notifications);
    }

    public synchronized Map<String, DNInfo> getDnRules() {
        return new LinkedHashMap<String, DNInfo>(dnRules);
    }

    private synchronized String nextAnswer(NEMessage msg) {
        received.add(msg);
        return plannedAnswers.isEmpty() ? ACK : plannedAnswers.removeFirst();
    }

    public ClientChannel getClientChannel() {
        return this;
    }

    public synchronized void sendNotification(DNSSNotification notification) {
        notifications.add(notification);
    }

    public SendMsgProxy getSendMsgProxy() {
        return this;
    }

    public void sendNeMsg(NEMessage msg) throws UnconnectedException {
        String answer = nextAnswer(msg);
        if (answer.equals(UNCONNECTED) || answer.equals(OFFLINE)) {
            throw new UnconnectedException();
        }
        if (!answer.equals(NONE)) {
            final NEMessage reply = ((StubNEMessage) msg).reply(answer.equals(ACK));
            // The device answers 50 ms later, on the module's receiving side.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                    initManager.putMessage(reply);
                }
            }.start();
        }
    }

    public NEMessage sendNeMsg(int timeoutMs, NEMessage msg) throws UnconnectedException,
            TimeoutException, DeviceOfflineException {
        String answer = nextAnswer(msg);
        if (answer.equals(UNCONNECTED)) {
            throw new UnconnectedException();
        }
        if (answer.equals(OFFLINE)) {
            throw new DeviceOfflineException();
        }
        if (answer.equals(NONE)) {
            throw new TimeoutException(timeoutMs, "no reply in " + timeoutMs + " ms");
        }
        StubNEMessage request = (StubNEMessage) msg;
        if (answer.equals(ACK)) {
            apply(request);
        }
        return request.reply(answer.equals(ACK));
    }

    private synchronized void apply(StubNEMessage request) {
        if (request.operation.equals(StubNEMessage.SYNC_DN)) {
            dnRules.clear();
        }
        if (request.operation.equals(StubNEMessage.DELETE_DN)) {
            dnRules.remove(request.dnPrefix);
        }
        for (DNInfo rule : request.rules) {
            dnRules.put(rule.dnPrefix, rule);
        }
    }

    public void sendNeMsg(NEMessage msg, BlockingQueue receiveQueue) throws UnconnectedException {
        String answer = nextAnswer(msg);
        if (answer.equals(UNCONNECTED)) {
            throw new UnconnectedException();
        }
        if (answer.equals(NONE)) {
            return;
        }
        StubNEMessage request = (StubNEMessage) msg;
        List<DNInfo> matching = new ArrayList<DNInfo>();
        for (DNInfo rule : getDnRules().values()) {
            if (rule.dnPrefix.startsWith(request.dnPrefix)) {
                matching.add(rule);
            }
        }
        int segments = Math.max(1, (matching.size() + 1) / 2);
        try {
            for (int i = 0; i < segments; i++) {
                StubNEMessage reply = request.reply(answer.equals(ACK));
                reply.segment = segments - i;
                reply.rules.addAll(matching.subList(Math.min(2 * i, matching.size()),
                        Math.min(2 * i + 2, matching.size())));
                receiveQueue.put(reply);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void unregisterFromCache(Object sequence) {
    }
}
