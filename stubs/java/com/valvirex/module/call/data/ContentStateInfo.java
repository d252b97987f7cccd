package com.valvirex.module.call.data;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): the state of content sharing
 * in a call, e.g. CONTENT_STATE_IDLE or CONTENT_STATE_RECEIVING.
 */
public class ContentStateInfo {

    private final String state;

    public ContentStateInfo(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        return "ContentStateInfo{state=" + state + "}";
    }
}
