package com.valvirex.module.call.data;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): the state of content sharing
 * in a call, e.g. CONTENT_STATE_IDLE or CONTENT_STATE_RECEIVING.
 */
public class ContentStateInfo {

    private final String state;
    private final String resourceId;
    private final int key;
    private final String restUrl;
    private final int callIndex;
    private final String clientId;

    public ContentStateInfo(String state, String resourceId, int key, String restUrl, int callIndex, String clientId) {
        this.state = state;
        this.resourceId = resourceId;
        this.key = key;
        this.restUrl = restUrl;
        this.callIndex = callIndex;
        this.clientId = clientId;
    }

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        return "ContentStateInfo{state=" + state + ", resourceId=" + resourceId + ", key=" + key
                + ", restUrl=" + restUrl + ", callIndex=" + callIndex + ", clientId=" + clientId + "}";
    }
}
