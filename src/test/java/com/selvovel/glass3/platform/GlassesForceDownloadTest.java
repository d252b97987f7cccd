/*
 * A G26-blank attaches at 999/8528 with no firmware, so the app starts ConnectDialogActivity at
 * once with 104 in update_frimware and flashes G26_120.img without any button being pressed.
 * Success shows up as a connect event under the G26's app product id 65, the flashed image and
 * name, the connected toast and the dialog finishing.
 */
package com.selvovel.glass3.platform;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import stub.glasses.Glasses;

import static com.rallefen.ihpatient.LocalServer.await;
import static com.rallefen.ihpatient.LocalServer.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A G26 in download mode (999/8528) gets the app's firmware, then connects. */
@RunWith(RobolectricTestRunner.class)
public class GlassesForceDownloadTest {

    @Test
    public void blankG26TakesTheFirmwareAndConnects() throws Exception {
        CallScreen screen = CallScreen.start();
        Glasses glasses = Glasses.plugIn("G26-blank");
        Intent started = nextStarted();
        assertEquals(104, started.getIntExtra("update_frimware", 0));
        // The test builds the dialog itself, because Robolectric only records started activities
        // and never launches them.
        ActivityController<ConnectDialogActivity> dialog = Robolectric.buildActivity(ConnectDialogActivity.class, started).setup();

        await(() -> screen.events.contains("connect 11785/65"));
        assertEquals("G26_120", glasses.getFirmware());
        try (InputStream image = screen.app.getAssets().open("G26_120.img")) {
            assertArrayEquals(image.readAllBytes(), glasses.getImage());
        }
        assertEquals("眼镜已连接", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.get().isFinishing());
    }
}
