package com.valvirex.module.call.data;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): the far end of an incoming
 * call as the native engine reports it.
 */
public class CallInfo {

    private final String remoteURI;
    private final String displayName;
    private final int callMode;
    private final String callState;

    public CallInfo(String remoteURI, String displayName, int callMode, String callState) {
        this.remoteURI = remoteURI;
        this.displayName = displayName;
        this.callMode = callMode;
        this.callState = callState;
    }

    public String getRemoteURI() {
        return remoteURI;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getCallMode() {
        return callMode;
    }

    public String getCallState() {
        return callState;
    }
}
