package com.ixsarex.dnss.framework.necomm;

/**
 * 网元消息: a message to or from one device. A reply carries the sequence of the request it
 * answers; the host's protocol classes extend this with their content.
 */
public class NEMessage {

    private long deviceID;

    private Long sequence;

    public NEMessage(long deviceID, Long sequence) {
        this.deviceID = deviceID;
        this.sequence = sequence;
    }

    public long getDeviceID() {
        return deviceID;
    }

    public Long getSequence() {
        return sequence;
    }
}
