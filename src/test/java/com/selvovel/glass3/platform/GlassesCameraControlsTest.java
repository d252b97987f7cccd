/*
 * Opens the camera through the camera client on glasses connected by CallScreen. It sets the
 * exposure, EV, ROI, FOV and focus controls and reads them back. It then releases the camera and
 * takes an exclusive FileLock on camera_in_use in the app's cache directory. With that lock held,
 * a second openCamera must fail with error -404.
 */
package com.selvovel.glass3.platform;

import com.selvovel.glass3.core.camera.client.ICameraClient;
import com.selvovel.glass3.core.camera.client.ICameraDevice;
import com.selvovel.glass3.library.camera.entity.CameraAeData;
import com.selvovel.glass3.library.camera.entity.CameraAfData;
import com.selvovel.glass3.library.camera.entity.CameraRoi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.List;


import static com.rallefen.ihpatient.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The glasses' camera's controls (AE, AF, ROI, EV, FOV) through the camera
 * service, and the camera_in_use lock that another app can hold.
 */
@RunWith(RobolectricTestRunner.class)
public class GlassesCameraControlsTest {

    @Test
    public void controlsReachTheCameraAndAnotherAppsLockRefusesIt() throws Exception {
        CallScreen screen = CallScreen.withGlasses("R10:120");
        ICameraClient client = (ICameraClient) screen.sdk.getGlass3Client(2);
        List<String> events = GlassesCameraTest.cameraEvents();
        ICameraDevice camera = client.openCamera(screen.device(), GlassesCameraTest.listener(events));
        camera.connect();
        await(() -> events.contains("connected"));

        camera.setAe(2);
        camera.setEvBias(3);
        // The second bias does not replace the first, since getEvBias is expected to read 3 and
        // the capabilities reported below begin with -3 3.
        camera.setEvBias(4);
        camera.setRoi(new CameraRoi(10, 20, 630, 460));
        camera.setAutoExposure(new CameraAeData(1, 20000, 400));
        camera.setAeLock(true);
        assertEquals("2 3 CameraRoi{10 20 630 460} CameraExif{20000 400} true", camera.getAe() + " " + camera.getEvBias()
                + " " + camera.getRoi() + " " + camera.getExif() + " " + camera.getAeLock());
        assertEquals("CameraCapability{-3 3 60 90 1}", camera.getCameraCapability().toString());
        camera.setFov(75);

        List<String> focus = GlassesCameraTest.cameraEvents();
        camera.setAutoFocusCallback(moving -> focus.add(moving ? "moving" : "still"));
        camera.startSaf(new CameraAfData(300, 220, 40, 40));
        camera.stopAf();
        // Checked without waiting, so both focus callbacks must have run before startSaf and
        // stopAf return.
        assertEquals(List.of("moving", "still"), focus);

        // another app has the glasses' camera: opening it is refused
        camera.release();
        // The camera is released and reported closed before the lock is taken, so this test holds
        // no open camera during the refusal.
        await(() -> events.contains("closed"));
        File lockFile = new File(screen.app.getCacheDir(), "camera_in_use");
        // try-with-resources releases the lock and closes the file at the end of the block.
        try (RandomAccessFile other = new RandomAccessFile(lockFile, "rw"); FileLock held = other.getChannel().lock()) {
            List<String> refused = GlassesCameraTest.cameraEvents();
            ICameraDevice second = client.openCamera(screen.device(), GlassesCameraTest.listener(refused));
            await(() -> refused.contains("error -404"));
            assertEquals(0, second.getServiceId());
            assertTrue(!second.isCameraOpened());
        }
    }
}
