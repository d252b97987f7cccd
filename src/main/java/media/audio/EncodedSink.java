package media.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Takes what the audio encoder puts out: its output format, then the encoded samples.
 */
public interface EncodedSink {
    void onAudioFormatChanged(MediaFormat mediaFormat);

    void writeAudioSample(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo);
}
