package media.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.support.v4.media.session.MediaSessionCompat;

import com.selvovel.glxss.common.push.utils.CodecUtil;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Encodes the microphone's PCM data with the codec that StreamRecorder prepares and starts, and
 * hands the output to its sink.
 */
public class AudioEncoder {
    public final EncodedSink sink;
    public final Object sync = new Object();
    public MediaCodec codec;
    public CodecUtil.Force force = CodecUtil.Force.FIRST_COMPATIBLE_FOUND;
    public boolean running;
    public boolean flushOnStop;
    // System.nanoTime() / 1000 when the codec started; sample times count from it
    public long presentTimeUs;

    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public AudioEncoder(EncodedSink sink) {
        this.sink = sink;
    }

    /**
     * The first encoder of the type that the device lists, or null.
     */
    public MediaCodecInfo chooseEncoder(String mimeType) {
        List<MediaCodecInfo> encoders = MediaSessionCompat.s0(mimeType);
        return encoders.isEmpty() ? null : encoders.get(0);
    }

    /**
     * Queues one read of PCM data, then hands on all the output that is ready. Data that comes
     * while the codec isn't running is dropped.
     */
    public void encode(byte[] data, int offset, int length) {
        synchronized (sync) {
            if (!running) {
                return;
            }
            int index = codec.dequeueInputBuffer(10000);
            if (index >= 0) {
                ByteBuffer input = codec.getInputBuffer(index);
                input.clear();
                input.put(data, offset, length);
                codec.queueInputBuffer(index, 0, length, System.nanoTime() / 1000L - presentTimeUs, 0);
            }
            for (int out = codec.dequeueOutputBuffer(bufferInfo, 0); out != MediaCodec.INFO_TRY_AGAIN_LATER;
                 out = codec.dequeueOutputBuffer(bufferInfo, 0)) {
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    sink.onAudioFormatChanged(codec.getOutputFormat());
                } else if (out >= 0) {
                    sink.writeAudioSample(codec.getOutputBuffer(out), bufferInfo);
                    codec.releaseOutputBuffer(out, false);
                }
            }
        }
    }
}
