package media.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.os.Bundle;
import android.view.Surface;

import com.selvovel.glxss.common.push.encoder.video.utils.FormatVideoEncoder;
import com.selvovel.glxss.common.push.utils.CodecUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import media.timing.FrameTiming;

/**
 * The video codec that StreamRecorder prepares and starts, with its settings. Frames come in
 * through inputSurface (SURFACE) or as NV21 buffers put on frameQueue (YUV input); an encode task
 * hands the output to the sink.
 */
public class VideoEncoder {
    public final RecordingSink sink;
    public final Object sync = new Object();
    public MediaCodec codec;
    public Surface inputSurface;
    public String mimeType = "video/avc";
    public CodecUtil.Force force = CodecUtil.Force.FIRST_COMPATIBLE_FOUND;
    public FormatVideoEncoder formatVideoEncoder;
    public int width;
    public int height;
    public int fps;
    public int rotation;
    public boolean hardwareRotation;
    public boolean running;
    public boolean flushOnStop;
    // System.nanoTime() / 1000 when the codec started; frame times count from it
    public long presentTimeUs;
    public FrameTiming frameTiming = new FrameTiming();
    public Thread encodeThread;
    // NV21 frames waiting for the codec; a frame offered while 30 wait is dropped
    public final BlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(30);
    // one frame in the codec's color format, for YUV input
    public byte[] codecFrame;

    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public VideoEncoder(RecordingSink sink) {
        this.sink = sink;
    }

    /**
     * YUV420PLANAR or YUV420SEMIPLANAR, whichever the codec lists first, or null.
     */
    public FormatVideoEncoder chooseColorDynamically(MediaCodecInfo codecInfo) {
        for (int colorFormat : codecInfo.getCapabilitiesForType(mimeType).colorFormats) {
            if (colorFormat == FormatVideoEncoder.YUV420PLANAR.getFormatCodec()) {
                return FormatVideoEncoder.YUV420PLANAR;
            }
            if (colorFormat == FormatVideoEncoder.YUV420SEMIPLANAR.getFormatCodec()) {
                return FormatVideoEncoder.YUV420SEMIPLANAR;
            }
        }
        return null;
    }

    /**
     * Called once the codec is configured: YUV input gets the buffer its frames are converted in.
     */
    public void onConfigured() {
        codecFrame = formatVideoEncoder == FormatVideoEncoder.SURFACE ? null : new byte[width * height * 3 / 2];
    }

    /**
     * Called once the sink keeps the output format: asks the codec for a key frame, which the
     * muxer starts on.
     */
    public void notifyFormatChanged() {
        Bundle params = new Bundle();
        params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        codec.setParameters(params);
    }

    /**
     * Hands the sink all the output that is ready, waiting up to timeoutUs for the first.
     */
    public void drain(long timeoutUs) {
        for (int out = codec.dequeueOutputBuffer(bufferInfo, timeoutUs); out != MediaCodec.INFO_TRY_AGAIN_LATER;
             out = codec.dequeueOutputBuffer(bufferInfo, 0)) {
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                sink.onVideoFormatChanged(codec.getOutputFormat());
            } else if (out >= 0) {
                sink.writeVideoSample(codec.getOutputBuffer(out), bufferInfo);
                codec.releaseOutputBuffer(out, false);
            }
        }
    }
}
