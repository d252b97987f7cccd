package media.video;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Takes what the video encoder puts out: its output format, then the encoded samples.
 */
public interface RecordingSink {
    void onVideoFormatChanged(MediaFormat mediaFormat);

    void writeVideoSample(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo);
}
