/*
 * Holds recording state for muxing encoded audio and video through a MediaMuxer: a status with its
 * listener, track indexes (-1 until set), elapsed and base times, and per-track buffer info.
 */
package com.selvovel.glxss.common.push.record;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

public class RecordController {

    public enum Status {
        STARTED,
        STOPPED,
        RECORDING,
        PAUSED,
        RESUMED
    }

    public interface StatusListener {
        void onStatusChange(Status recodeStatus);
    }

    public Status status = Status.STOPPED;
    public StatusListener statusListener;
    public MediaMuxer muxer;
    public MediaFormat videoFormat, audioFormat;
    public int videoTrackIndex = -1;
    public int audioTrackIndex = -1;
    public long elapsedUs = 0;
    public long baseTimeUs = 0;

    public MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
    public MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();

    /**
     * Copies buffer metadata and rebases the timestamp; for example, with baseTimeUs 5000000 a
     * source time of 5200000 becomes 200000.
     */
    public final void copyBufferInfo(MediaCodec.BufferInfo dst, MediaCodec.BufferInfo src) {
        dst.flags = src.flags;
        dst.offset = src.offset;
        dst.size = src.size;
        dst.presentationTimeUs = src.presentationTimeUs - baseTimeUs;
    }
}
