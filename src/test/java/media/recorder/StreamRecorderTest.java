/*
 * Records about a second of generated NV21 video and steady microphone sound through
 * StreamRecorder, then checks the resulting file byte by byte. record registers an avc and an aac
 * encoder and a real-time microphone source, prepares the recorder for 64x48 NV21, feeds 30 frames
 * into the video encoder's queue and stops. readBack walks the file and uses each sample's first
 * byte to tell sound from picture. The two tests check that the chroma reaching the file follows
 * the one colour format the video encoder advertises.
 */
package media.recorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaFormat;

import com.selvovel.glxss.common.push.StreamParam;
import com.selvovel.glxss.common.push.record.RecordController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.selvovel.glxss.common.push.record.RecordController.Status.RECORDING;
import static com.selvovel.glxss.common.push.record.RecordController.Status.STARTED;
import static com.selvovel.glxss.common.push.record.RecordController.Status.STOPPED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A second of NV21 frames and the microphone's sound recorded to a file. The
 * host plays the device: its codec list, its encoders (Robolectric's copy their input) and a
 * microphone that gives a steady tone in real time. Robolectric's muxer writes the samples one
 * after another, so the file is read back sample by sample.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StreamRecorderTest.AllIntraEncoder.class)
public class StreamRecorderTest {
    /**
     * FRAME is one NV21 frame: 64 x 48 = 3072 luma bytes plus 1536 chroma bytes, 4608 in all. READ
     * is the sound encoder's buffer size, which readBack takes as the size of every sound sample.
     */
    private static final int WIDTH = 64, HEIGHT = 48, FRAME = WIDTH * HEIGHT * 3 / 2, READ = 4096;
    /**
     * SOUND, 0x55, lies above every luma value used (0x10 to 0x2D), so a sample's first byte tells
     * sound from a frame.
     */
    private static final byte SOUND = 0x55, U = 0x60, V = (byte) 0xA0;

    /** The device's encoder marks each frame it puts out as a key frame (Robolectric's passes the input's flags on). */
    @Implements(MediaCodec.class)
    public static class AllIntraEncoder extends ShadowMediaCodec {
        @Implementation
        @Override
        protected int native_dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
            // Negative indexes are MediaCodec status codes such as try-again-later and carry no
            // buffer to flag.
            int index = super.native_dequeueOutputBuffer(info, timeoutUs);
            if (index >= 0) {
                info.flags |= MediaCodec.BUFFER_FLAG_KEY_FRAME;
            }
            return index;
        }
    }

    private static void addEncoder(String name, MediaFormat format, int[] colorFormats, int bufferSize) {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(true).setColorFormats(colorFormats).build())
                .build());
        // Input and output buffers both get the given size, and the transform puts the input bytes
        // into the output unchanged.
        ShadowMediaCodec.addEncoder(name, new ShadowMediaCodec.CodecConfig(bufferSize, bufferSize, (in, out) -> out.put(in)));
    }

    /** Records frames 0..29 (luma 0x10 + i) and sound, and returns the file, with the statuses the listener got. */
    private static byte[] record(int colorFormat, List<RecordController.Status> statuses) throws Exception {
        addEncoder("c2.device.avc.encoder", MediaFormat.createVideoFormat("video/avc", WIDTH, HEIGHT), new int[]{colorFormat}, FRAME);
        addEncoder("c2.device.aac.encoder", MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 1), null, READ);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // Sleeps for the time the read would last at 48 kHz with 2 bytes per sample:
                    // 4096 bytes take 4096 * 1000 / 2 / 48000 = 42 ms, so sound arrives in real
                    // time.
                    Thread.sleep(sizeInBytes * 1000L / 2 / 48000);
                } catch (InterruptedException e) {
                    // An interrupted read returns no bytes.
                    return 0;
                }
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, SOUND);
                return sizeInBytes;
            }
        });

        StreamRecorder recorder = new StreamRecorder();
        StreamParam param = new StreamParam();
        param.encodeType = StreamParam.EnCodeType.NV21;
        param.width = WIDTH;
        param.height = HEIGHT;
        assertTrue(recorder.prepareEncoders(param));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "record.mp4");
        recorder.startRecording(file.getPath(), statuses::add);
        for (int i = 0; i < 30; i++) {
            byte[] nv21 = new byte[FRAME];
            Arrays.fill(nv21, 0, WIDTH * HEIGHT, (byte) (0x10 + i));
            // NV21 chroma alternates V then U, one pair for each 2x2 block of pixels.
            for (int at = WIDTH * HEIGHT; at < FRAME; at += 2) {
                nv21[at] = V;
                nv21[at + 1] = U;
            }
            // Frames go straight into the encoder's queue, and the 33 ms pause spreads the 30
            // frames over about a second.
            recorder.videoEncoder.frameQueue.offer(nv21);
            Thread.sleep(33);
        }
        recorder.stop();
        // the sound track is the one channel that StreamParam asks for
        assertEquals(1, recorder.recordController.audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        return Files.readAllBytes(file.toPath());
    }

    /** Reads the samples: reads of sound, and frames in order whose chroma is as given; returns {frames, reads}. */
    private static int[] readBack(byte[] file, byte[] chroma) {
        int frames = 0, reads = 0, lastLuma = 0;
        for (int at = 0; at < file.length; ) {
            // Only sound samples start with 0x55; a frame starts with its luma, 0x10 to 0x2D.
            if (file[at] == SOUND) {
                for (int i = 0; i < READ; i++) assertEquals(SOUND, file[at + i]);
                at += READ;
                reads++;
            } else {
                // Luma rises by one per frame, so a strictly larger first byte shows the frames
                // are in order and none repeats, while dropped frames still pass; all values stay
                // positive as signed bytes.
                assertTrue(file[at] > lastLuma);
                lastLuma = file[at];
                for (int i = 1; i < WIDTH * HEIGHT; i++) assertEquals(file[at], file[at + i]);
                // The bytes after the luma plane must match the expected chroma layout exactly.
                assertEquals(Arrays.toString(chroma), Arrays.toString(Arrays.copyOfRange(file, at + WIDTH * HEIGHT, at + FRAME)));
                at += FRAME;
                frames++;
            }
        }
        return new int[]{frames, reads};
    }

    @Test
    public void framesAndSoundAreRecordedToTheFile() throws Exception {
        List<RecordController.Status> statuses = new CopyOnWriteArrayList<>();
        byte[] file = record(CodecCapabilities.COLOR_FormatYUV420SemiPlanar, statuses);
        // The listener must hear exactly these three statuses, in this order.
        assertEquals(Arrays.asList(STARTED, RECORDING, STOPPED), statuses);
        byte[] nv12 = new byte[FRAME - WIDTH * HEIGHT];
        // Semi-planar input is NV12: the same chroma as NV21, with U and V swapped in each pair.
        for (int at = 0; at < nv12.length; at += 2) {
            nv12[at] = U;
            nv12[at + 1] = V;
        }
        int[] counts = readBack(file, nv12);
        // At least 25 of the 30 frames and 15 reads of about 42 ms each leave room for a slow
        // host; the counts serve as the failure message.
        assertTrue(Arrays.toString(counts), counts[0] >= 25 && counts[1] >= 15);
    }

    @Test
    public void aPlanarEncoderGetsItsChromaPlaneByPlane() throws Exception {
        byte[] file = record(CodecCapabilities.COLOR_FormatYUV420Planar, new CopyOnWriteArrayList<>());
        byte[] i420 = new byte[FRAME - WIDTH * HEIGHT];
        // Planar input is I420: a 768-byte U plane (32 x 24) followed by a 768-byte V plane.
        Arrays.fill(i420, 0, i420.length / 2, U);
        Arrays.fill(i420, i420.length / 2, i420.length, V);
        assertTrue(readBack(file, i420)[0] >= 25);
    }
}
