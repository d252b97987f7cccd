package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs its native libraries and
 * the vendor's servers, neither of which runs here. Only the members the app calls are written.
 * Gives the app the sequence number, random number and time of a message, from which it builds
 * the message's unique id (seq_rand_timestamp).
 */
public class VTIMMessage {
    private final V2TIMMessage message;

    public VTIMMessage(V2TIMMessage message) {
        this.message = message;
    }

    public V2TIMMessage getMessage() {
        return message;
    }
}
