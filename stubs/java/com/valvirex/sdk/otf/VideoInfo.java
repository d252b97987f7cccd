package com.valvirex.sdk.otf;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): one participant's video in
 * the call's layout, as the app's video cells show it.
 */
public class VideoInfo {

    private String layoutVideoState;
    private String dataSourceID;
    private String remoteName;
    private int participantId;
    private int feccOri;
    private boolean videoMute;
    private boolean audioMute;

    public String getLayoutVideoState() {
        return layoutVideoState;
    }

    public void setLayoutVideoState(String layoutVideoState) {
        this.layoutVideoState = layoutVideoState;
    }

    public void setDataSourceID(String dataSourceID) {
        this.dataSourceID = dataSourceID;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public int getParticipantId() {
        return participantId;
    }

    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    public void setRemoteID(String remoteID) {
    }

    /** The far-end camera's abilities: 2 turns, 4 tilts, 0x10 zooms. */
    public int getFeccOri() {
        return feccOri;
    }

    public void setFeccOri(int feccOri) {
        this.feccOri = feccOri;
    }

    public boolean isVideoMute() {
        return videoMute;
    }

    public void setVideoMute(boolean videoMute) {
        this.videoMute = videoMute;
    }

    public boolean isAudioMute() {
        return audioMute;
    }

    public void setAudioMute(boolean audioMute) {
        this.audioMute = audioMute;
    }

    @Override
    public String toString() {
        return "VideoInfo{pid=" + participantId + ", name=" + remoteName + ", source=" + dataSourceID + ", state="
                + layoutVideoState + "}";
    }
}
