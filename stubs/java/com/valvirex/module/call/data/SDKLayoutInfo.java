package com.valvirex.module.call.data;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): one participant's place in
 * the call's layout as the native engine reports it: who it is, the data source of its video and
 * the state of that video (kLayoutStateReceived, kLayoutStateReceivedAudioOnly,
 * kLayoutStateObserving ...) and what of its camera may be controlled.
 */
public class SDKLayoutInfo {

    private final int participantId;
    private final String remoteName;
    private final String dataSourceId;
    private final String layoutVideoState;
    private final boolean videoMute;
    private final boolean audioMute;
    private final int feccOri;

    public SDKLayoutInfo(int participantId, String remoteName, String dataSourceId,
                         String layoutVideoState, boolean videoMute, boolean audioMute, int feccOri) {
        this.participantId = participantId;
        this.remoteName = remoteName;
        this.dataSourceId = dataSourceId;
        this.layoutVideoState = layoutVideoState;
        this.videoMute = videoMute;
        this.audioMute = audioMute;
        this.feccOri = feccOri;
    }

    public int getParticipantId() {
        return participantId;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public String getLayoutVideoState() {
        return layoutVideoState;
    }

    public boolean isVideoMute() {
        return videoMute;
    }

    public boolean isAudioMute() {
        return audioMute;
    }

    /** What the participant's camera lets the far end control: 2 turns, 4 tilts, 0x10 zooms. */
    public int getFeccOri() {
        return feccOri;
    }

    @Override
    public String toString() {
        return "SDKLayoutInfo{pid=" + participantId + ", name=" + remoteName + ", state=" + layoutVideoState + "}";
    }
}
