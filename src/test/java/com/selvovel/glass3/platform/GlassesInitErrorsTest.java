/*
 * Calls init again and again and checks the error callback's code at each stop. With no
 * permissions, init reports 1. Granting storage and then audio moves the stop to 2 and then 3.
 * With overlays also allowed, a file lock held on usb_used makes init report 5 and start an
 * activity that carries the name written in that file.
 */
package com.selvovel.glass3.platform;

import android.Manifest;
import android.content.Intent;

import com.selvovel.glass3.platform.utils.Constacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.channels.FileLock;
import java.util.List;

import static com.rallefen.ihpatient.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Error paths: init stops at each missing permission (1 to 3) and at glasses another app holds (5). */
@RunWith(RobolectricTestRunner.class)
public class GlassesInitErrorsTest {

    @Test
    public void initStopsAtEachMissingPermissionAndAtGlassesInUse() throws Exception {
        // A bare CallScreen, so every init call comes from the test.
        CallScreen screen = new CallScreen();
        screen.sdk.init(screen.app, screen);
        shadowOf(screen.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.sdk.init(screen.app, screen);
        shadowOf(screen.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.sdk.init(screen.app, screen);
        // One error arrives per init call, in the order of the calls.
        await(() -> screen.events.size() >= 3);
        assertEquals(List.of("error 1 error code : 1", "error 2 error code : 2", "error 3 error code : 3"), screen.events);

        // another app holds the glasses' lock, with its name in the lock file
        ShadowSettings.setCanDrawOverlays(true);
        File lockFile = new File(Constacts.EXTERNAL_DIR_R10_PRIVATE, "usb_used");
        lockFile.getParentFile().mkdirs();
        // The lock stays held and the name stays written for the whole init call, up to its error
        // callback.
        try (RandomAccessFile other = new RandomAccessFile(lockFile, "rw"); FileLock held = other.getChannel().lock()) {
            other.write("会诊助手".getBytes(StandardCharsets.UTF_8));
            screen.events.clear();
            screen.sdk.init(screen.app, screen);
            await(() -> screen.events.size() >= 1);
        }
        assertEquals(List.of("error 5 error code : 5"), screen.events);
        Intent occupied = shadowOf(screen.app).getNextStartedActivity();
        // The occupied notice uses the same extra, here with 103, and adds the holding app's name.
        assertEquals(103, occupied.getIntExtra("update_frimware", 0));
        assertEquals("会诊助手", occupied.getStringExtra("app_name"));
    }
}
