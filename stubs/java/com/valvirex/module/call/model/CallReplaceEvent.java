package com.valvirex.module.call.model;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): the native engine moved a
 * call from one index to another.
 */
public class CallReplaceEvent {

    public final int oldCallIndex;
    public final int callIndex;

    public CallReplaceEvent(int oldCallIndex, int callIndex) {
        this.oldCallIndex = oldCallIndex;
        this.callIndex = callIndex;
    }
}
