/*
 * Registers click, double-click and long-press listeners on the key client for the plugged R10.
 * The key is pressed through Glasses.pressKey, which sends status 2, 3 or 4 for key number 1. Each
 * press must reach only its own listener, with number 1. After release, a further press reaches
 * none of them.
 */
package com.selvovel.glass3.platform;

import com.selvovel.glass3.core.key.client.IGlassKeyEvent;
import com.selvovel.glass3.core.key.client.IKeyEventClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.glasses.Glasses;

import static android.os.Looper.getMainLooper;
import static com.rallefen.ihpatient.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Presses of the glasses' key reach an app screen's click listeners through the key client and KeyService. */
@RunWith(RobolectricTestRunner.class)
public class GlassesKeysTest {

    @Test
    public void clickDoubleClickAndLongPressReachTheirListeners() throws Exception {
        CallScreen screen = CallScreen.withGlasses("R10:120");
        Glasses glasses = Glasses.plugged();
        IKeyEventClient client = (IKeyEventClient) screen.sdk.getGlass3Client(4);
        IGlassKeyEvent key = client.getGlassKeyEvent(screen.device());
        List<String> heard = new ArrayList<>();
        key.setOnGlxssFnClickListener(number -> heard.add("click " + number));
        key.setOnGlxssFnDoubleClickListener(number -> heard.add("double click " + number));
        key.setOnGlxssFnLongClickListener(number -> heard.add("long press " + number));

        glasses.pressKey("click");
        glasses.pressKey("double click");
        glasses.pressKey("long press");
        // The main looper is drained so that any queued deliveries run before the list is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("click 1", "double click 1", "long press 1"), heard);

        // released, the key is heard no more
        key.release();
        // The glasses are still plugged in, so pressKey does send the status; only the release
        // keeps it from the listeners.
        glasses.pressKey("click");
        shadowOf(getMainLooper()).idle();
        assertEquals(3, heard.size());
    }
}
