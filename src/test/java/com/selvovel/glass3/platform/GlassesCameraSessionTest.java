/*
 * Drives two CameraSession objects on one connected device and records each listener's callbacks
 * as strings. The first session opens at 640x480@30 and receives NV21-sized frames. The second
 * asks for 1280x720@15 but is told the camera is already connected at the first session's
 * settings. A resolution change from the first session then reaches both listeners and changes the
 * frame size.
 */
package com.selvovel.glass3.platform;

import com.selvovel.glass3.platform.proxy.camera.CameraSession;
import com.selvovel.glass3.platform.proxy.camera.CameraSessionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;


import static com.rallefen.ihpatient.LocalServer.await;
import static org.junit.Assert.assertEquals;

/**
 * CameraProxy shares the glasses' camera between CameraSessions: the first opens
 * and connects it, a second finds it connected, both hear a new resolution, and frames reach a
 * session's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class GlassesCameraSessionTest {

    /**
     * Each callback adds one string, with sizes written as widthxheight@rate, so whole sequences
     * can be compared at once.
     */
    private static CameraSessionListener listener(List<String> events) {
        return new CameraSessionListener() {
            @Override
            public void onCameraOpened() {
                events.add("opened");
            }

            @Override
            public void onCameraConnected() {
                events.add("connected");
            }

            @Override
            public void onCameraAlreadyConnected(int width, int height, int frameRate) {
                events.add("connected already " + width + "x" + height + "@" + frameRate);
            }

            @Override
            public void onCameraClosed() {
                events.add("closed");
            }

            @Override
            public void onResolutionChanged(int width, int height, int frameRate) {
                events.add("resolution " + width + "x" + height + "@" + frameRate);
            }

            @Override
            public void onError(int code) {
                events.add("error " + code);
            }
        };
    }

    @Test
    public void sessionsShareTheGlassesCamera() throws Exception {
        CallScreen screen = CallScreen.withGlasses("R10:120");
        List<String> first = GlassesCameraTest.cameraEvents();
        CameraSession session = new CameraSession(screen.device(), listener(first));
        session.openCamera(screen.device(), 640, 480, 30);
        await(() -> first.contains("connected"));
        AtomicReference<byte[]> frame = new AtomicReference<>();
        session.setFrameCallback(data -> frame.set(data));
        // NV21 takes 1.5 bytes per pixel, so 640*480*3/2 = 460800 bytes per frame.
        await(() -> frame.get() != null && frame.get().length == 640 * 480 * 3 / 2);

        List<String> second = GlassesCameraTest.cameraEvents();
        CameraSession other = new CameraSession(screen.device(), listener(second));
        other.openCamera(screen.device(), 1280, 720, 15);
        // Compared at once without waiting, so both callbacks reach the second session before
        // openCamera returns, and its requested 1280x720@15 is not applied.
        assertEquals(List.of("opened", "connected already 640x480@30"), second);

        session.changeReesolution(1280, 720, 30);
        // Once the new size is in effect, a frame is 1280*720*3/2 = 1382400 bytes.
        await(() -> frame.get().length == 1280 * 720 * 3 / 2);
        assertEquals("resolution 1280x720@30", first.get(first.size() - 1));
        assertEquals("resolution 1280x720@30", second.get(second.size() - 1));

        // the last session to close releases the camera
        session.closeCamera();
        // Closing one session leaves the other's camera open.
        assertEquals(true, other.isCameraOpened());
        other.closeCamera();
        await(() -> !other.isCameraOpened());
    }
}
