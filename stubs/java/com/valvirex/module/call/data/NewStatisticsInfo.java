package com.valvirex.module.call.data;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): the audio and video counts of
 * the calls, as the native engine gives them.
 */
public class NewStatisticsInfo {

    public final int videoFramesSent;
    public final int audioFramesSent;

    public NewStatisticsInfo(int videoFramesSent, int audioFramesSent) {
        this.videoFramesSent = videoFramesSent;
        this.audioFramesSent = audioFramesSent;
    }
}
