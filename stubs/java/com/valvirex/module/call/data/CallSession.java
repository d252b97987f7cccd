package com.valvirex.module.call.data;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): one call as the SDK's call
 * module keeps it, under the native engine's call index. Its media is active while it is
 * connected.
 */
public class CallSession {

    public final int callIndex;
    private String remoteUri;
    private final int callType;
    private int callMode;
    private String state;
    private String displayName;
    private String signalState;
    private boolean audioMuted;
    private boolean videoMuted;

    public CallSession(int callIndex, String remoteUri, int callType, int callMode, String state) {
        this.callIndex = callIndex;
        this.remoteUri = remoteUri;
        this.callType = callType;
        this.callMode = callMode;
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isMediaActive() {
        return "CALL_STATE_CONNECTED".equals(state);
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(String remoteUri) {
        this.remoteUri = remoteUri;
    }

    public int getCallMode() {
        return callMode;
    }

    public void setCallMode(int callMode) {
        this.callMode = callMode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** The reason that the engine gave with the last state. */
    public String getSignalState() {
        return signalState;
    }

    public void setSignalState(String signalState) {
        this.signalState = signalState;
    }

    public boolean wasAudioMuted() {
        return audioMuted;
    }

    public void setAudioMuted(boolean audioMuted) {
        this.audioMuted = audioMuted;
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }

    @Override
    public String toString() {
        return "CallSession{index=" + callIndex + ", remoteUri=" + remoteUri + ", type=" + callType + ", mode=" + callMode
                + ", state=" + state + ", name=" + displayName + ", reason=" + signalState + ", audioMuted=" + audioMuted
                + ", videoMuted=" + videoMuted + "}";
    }
}
