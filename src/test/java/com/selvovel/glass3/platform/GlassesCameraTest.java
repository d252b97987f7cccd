/*
 * Opens the glasses' camera on a device connected through CallScreen and walks it through one
 * session. It connects at 640x480 NV21, receives frames, draws to a SurfaceTexture, and takes
 * pictures both to files and through three callbacks. It then records a video with microphone
 * audio, disconnects and releases. The static helpers build synchronized event lists and listeners
 * that turn each callback into a short string. GlassesCameraControlsTest reuses both helpers, and
 * GlassesCameraSessionTest reuses cameraEvents.
 */
package com.selvovel.glass3.platform;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.selvovel.glass3.core.camera.client.CameraStatusListener;
import com.selvovel.glass3.core.camera.client.ICameraClient;
import com.selvovel.glass3.core.camera.client.ICameraDevice;
import com.selvovel.glass3.core.camera.client.ICameraDevice2;
import com.selvovel.glass3.core.camera.client.PixelFormat;
import com.selvovel.glass3.core.camera.client.RecordStatusListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;


import static com.rallefen.ihpatient.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The glasses' camera as a screen opens it through the camera client and the
 * camera service: frames through shared memory, the preview surface, pictures (a file, and the
 * callbacks) and a recording with its audio.
 */
@RunWith(RobolectricTestRunner.class)
public class GlassesCameraTest {

    /**
     * Synchronized because the callbacks can run on other threads while the test polls the list.
     */
    static List<String> cameraEvents() {
        return Collections.synchronizedList(new ArrayList<>());
    }

    static CameraStatusListener listener(List<String> events) {
        return new CameraStatusListener() {
            @Override
            public void onCameraConnected() {
                events.add("connected");
            }

            @Override
            public void onCameraDisconnected() {
                events.add("disconnected");
            }

            @Override
            public void onError(int code) {
                events.add("error " + code);
            }

            @Override
            public void onCameraOpened() {
                events.add("opened");
            }

            @Override
            public void onCameraClosed() {
                events.add("closed");
            }
        };
    }

    @Test
    public void framesPreviewPicturesAndRecording() throws Exception {
        CallScreen screen = CallScreen.withGlasses("R10:120");
        ICameraClient client = (ICameraClient) screen.sdk.getGlass3Client(2);
        // The device is expected to offer exactly one camera, with id 1.
        assertEquals(List.of(1), client.getCameraIdList(screen.device()));
        List<String> events = cameraEvents();
        ICameraDevice camera = client.openCamera(screen.device(), listener(events));
        // Set before connect, which the frame-size check below relies on.
        camera.setPreviewSize(640, 480, PixelFormat.PIXEL_FORMAT_NV21);
        camera.connect();
        await(() -> events.contains("connected"));
        assertEquals(List.of("opened", "connected"), events);

        // NV21 frames, through shared memory
        AtomicReference<byte[]> frame = new AtomicReference<>();
        // Each buffer is cloned before it is kept, so the stored frame is the test's own copy.
        camera.setFrameCallback(data -> frame.set(data.clone()), PixelFormat.PIXEL_FORMAT_NV21);
        await(() -> frame.get() != null);
        // NV21 is a 640*480 luma plane plus half that again for chroma: 307200 + 153600 = 460800
        // bytes.
        assertEquals(640 * 480 * 3 / 2, frame.get().length);

        // the preview surface takes the frames
        SurfaceTexture texture = new SurfaceTexture(0);
        AtomicInteger drawn = new AtomicInteger();
        texture.setOnFrameAvailableListener(t -> drawn.incrementAndGet());
        ((ICameraDevice2) camera).setPreviewDisplay(new Surface(texture));
        // More than one frame must reach the texture, so frames keep flowing to the surface rather
        // than stopping after the first.
        await(() -> drawn.get() > 1);

        // a picture saved as a JPEG, and one taken through the callbacks
        File still = new File(screen.app.getCacheDir(), "still.jpg");
        camera.takePicture(still.getPath());
        await(() -> still.length() > 0);
        // Reading the file back with ImageIO checks that it decodes as an image 640 pixels wide.
        assertEquals(640, ImageIO.read(still).getWidth());
        // a frame callback set while a still waits for its frame leaves the still that frame
        File next = new File(screen.app.getCacheDir(), "next.jpg");
        camera.takePicture(next.getPath());
        camera.setFrameCallback(data -> frame.set(data.clone()), PixelFormat.PIXEL_FORMAT_NV21);
        await(() -> next.length() > 0);
        List<String> picture = cameraEvents();
        camera.takePicture(() -> picture.add("shutter"), yuv -> picture.add("yuv " + yuv.length),
                jpeg -> picture.add("jpeg " + readWidth(jpeg)));
        await(() -> picture.size() == 3);
        // The order is fixed: the shutter first, then the 460800-byte YUV frame, then the JPEG,
        // which readWidth decodes as 640 wide.
        assertEquals(List.of("shutter", "yuv 460800", "jpeg 640"), picture);

        // a recording of the frames, with the microphone's audio
        File video = new File(screen.app.getCacheDir(), "video.mp4");
        List<String> recording = cameraEvents();
        AtomicInteger audio = new AtomicInteger();
        camera.startRecording(video.getPath(), recordListener(recording), data -> audio.addAndGet(data.length));
        // At least two full frames, 2 * 460800 = 921600 bytes, must be on disk, audio data must
        // have arrived, and the recorder must have reported prepared.
        await(() -> recording.contains("prepared") && audio.get() > 0 && video.length() >= 2 * 460800);
        assertTrue(camera.isRecording());
        camera.stopRecording();
        await(() -> recording.contains("stopped"));
        // After stopping, the file size is a whole multiple of 460800, such as 921600 for two
        // frames, so no partial frame is left in it.
        assertEquals(0, Files.size(video.toPath()) % 460800);

        camera.disconnect();
        camera.release();
        await(() -> events.contains("closed"));
        // The full list shows each state change reported once, in order, with no error between
        // them.
        assertEquals(List.of("opened", "connected", "disconnected", "closed"), events);
    }

    /**
     * Any failure to decode returns -1, including ImageIO returning null for unreadable data, so a
     * bad JPEG appears as jpeg -1 instead of throwing inside the callback.
     */
    private static int readWidth(byte[] jpeg) {
        try {
            return ImageIO.read(new ByteArrayInputStream(jpeg)).getWidth();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Turns each recording callback into one word, or into error followed by its code.
     */
    static RecordStatusListener recordListener(List<String> events) {
        return new RecordStatusListener() {
            @Override
            public void onCameraRecordPrepared() {
                events.add("prepared");
            }

            @Override
            public void onCameraRecordPaused() {
                events.add("paused");
            }

            @Override
            public void onCameraRecordResume() {
                events.add("resumed");
            }

            @Override
            public void onCameraRecordStoped() {
                events.add("stopped");
            }

            @Override
            public void onCameraRecordError(int error) {
                events.add("error " + error);
            }
        };
    }
}
