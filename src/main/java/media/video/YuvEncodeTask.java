package media.video;

import android.media.MediaCodec;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import media.format.EncoderFormatMap;

/**
 * YUV input: takes the NV21 frames off the encoder's frame queue, converts each to the codec's
 * color format, queues it with its time and hands the output on, while the encoder runs.
 */
public class YuvEncodeTask implements Runnable {
    private final VideoEncoder encoder;

    public YuvEncodeTask(VideoEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void run() {
        while (true) {
            byte[] frame;
            try {
                frame = encoder.frameQueue.poll(10, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return;
            }
            // stop() clears running and releases the codec under the same lock
            synchronized (encoder.sync) {
                if (!encoder.running) {
                    return;
                }
                MediaCodec codec = encoder.codec;
                int index = frame == null ? -1 : codec.dequeueInputBuffer(10000);
                if (index >= 0) {
                    byte[] data = toCodecFormat(frame);
                    ByteBuffer input = codec.getInputBuffer(index);
                    input.clear();
                    input.put(data, 0, data.length);
                    codec.queueInputBuffer(index, 0, data.length, System.nanoTime() / 1000L - encoder.presentTimeUs, 0);
                }
                encoder.drain(0);
            }
        }
    }

    /**
     * NV21 (Y, then V and U interleaved) to I420 (Y, all U, all V) or NV12 (Y, then U and V
     * interleaved).
     */
    private byte[] toCodecFormat(byte[] nv21) {
        byte[] out = encoder.codecFrame;
        int ySize = encoder.width * encoder.height;
        int quarter = ySize / 4;
        switch (EncoderFormatMap.$SwitchMap$com$selvovel$glxss$common$push$encoder$video$utils$FormatVideoEncoder[encoder.formatVideoEncoder.ordinal()]) {
            case 1:
                System.arraycopy(nv21, 0, out, 0, ySize);
                for (int i = 0; i < quarter; i++) {
                    out[ySize + i] = nv21[ySize + 2 * i + 1];
                    out[ySize + quarter + i] = nv21[ySize + 2 * i];
                }
                return out;
            case 2:
                System.arraycopy(nv21, 0, out, 0, ySize);
                for (int i = 0; i < quarter; i++) {
                    out[ySize + 2 * i] = nv21[ySize + 2 * i + 1];
                    out[ySize + 2 * i + 1] = nv21[ySize + 2 * i];
                }
                return out;
            default:
                return nv21;
        }
    }
}
