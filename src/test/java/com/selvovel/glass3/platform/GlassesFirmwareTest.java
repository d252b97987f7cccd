/*
 * Plugs in an R10, whose firmware Glasses.plugIn sets to 110 when no version is given, and follows
 * the upgrade offer through ConnectDialogActivity. Accepting it must flash the app's R10_120.img.
 * Glasses.flash takes that image only because its first line names R10_120. The glasses must leave
 * and return under the same app product id 49, as the exact event list checks. The test ends by
 * checking the firmware info, the success toast and the dialog finishing.
 */
package com.selvovel.glass3.platform;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.List;

import stub.glasses.Glasses;

import static com.rallefen.ihpatient.LocalServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Older firmware is offered the app's, which the glasses take in their bootloader. */
@RunWith(RobolectricTestRunner.class)
public class GlassesFirmwareTest {

    @Test
    public void olderFirmwareIsUpgradedOnceAccepted() throws Exception {
        CallScreen screen = CallScreen.start();
        Glasses glasses = Glasses.plugIn("R10");
        await(() -> screen.events.contains("connect 11785/49"));

        Intent offer = shadowOf(screen.app).getNextStartedActivity();
        assertEquals(ConnectDialogActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(102, offer.getIntExtra("update_frimware", 0));
        ActivityController<ConnectDialogActivity> dialog = Robolectric.buildActivity(ConnectDialogActivity.class, offer).setup();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // The message names the needed version 120 and the glasses' current 110.
        assertEquals("Patient需要的眼镜固件版本：120\n眼镜当前的固件版本：110", shadowOf(shown).getMessage().toString().trim());

        // Cleared so the list below holds only the events of the upgrade itself.
        screen.events.clear();
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> screen.events.contains("connect 11785/49"));
        // The bootloader's own product id never appears among these events; only app id 49 leaves
        // and comes back, in this exact order.
        assertEquals(List.of("device.disConnect 11785/49", "disconnect 11785/49", "device.connect 11785/49", "connect 11785/49"),
                screen.events);
        assertEquals("R10_120", glasses.getFirmware());
        try (InputStream image = screen.app.getAssets().open("R10_120.img")) {
            assertArrayEquals(image.readAllBytes(), glasses.getImage());
        }
        assertEquals(120, screen.device().getFirmwareInfo().version);
        assertEquals("固件升级成功", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.get().isFinishing());
    }
}
