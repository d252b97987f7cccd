/*
 * Runs an Ai detector against glasses connected through CallScreen and checks its return codes and
 * callbacks across its lifecycle: no model, model loaded and started, paused, resumed, stopped and
 * destroyed. Results arrive asynchronously, so the test waits for the list to grow before each
 * check.
 */
package com.selvovel.glass3.platform;

import com.selvovel.glass3.library.ai.Ai;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


import static com.rallefen.ihpatient.LocalServer.await;
import static org.junit.Assert.assertEquals;

/** An AI detector on the glasses, as an app screen runs it: its results come back through the command proxy. */
@RunWith(RobolectricTestRunner.class)
public class GlassesAiTest {

    @Test
    public void aStartedDetectorAnswersFramesUntilPausedOrStopped() throws Exception {
        CallScreen screen = CallScreen.withGlasses("R10:120");
        Ai ai = new Ai(screen.device().getDeviceId(), 0x1203);
        ai.registerCallbackForService(0x12);
        List<String> results = Collections.synchronizedList(new ArrayList<>());
        // The first three bytes of each result are skipped, and the rest is read as UTF-8 text
        // such as bright.
        ai.registerResultCallback(1, (serviceType, aiServiceType, data) -> results.add(serviceType + "_" + aiServiceType
                + " " + new String(data, 3, data.length - 3, StandardCharsets.UTF_8)));
        byte[] bright = new byte[640];
        Arrays.fill(bright, (byte) 230);
        // Left all zero, while bright is filled with 230.
        byte[] dark = new byte[640];

        // no model yet: the detector doesn't start
        assertEquals(-1, ai.start(0));
        assertEquals(0, ai.loadModel("dark=20\nbright=240".getBytes(StandardCharsets.UTF_8)));
        assertEquals(0, ai.start(0));
        assertEquals(0, ai.detectFromFrame(bright));
        await(() -> results.size() == 1);
        assertEquals(0, ai.setPause());
        // While paused, a frame is refused with -1 and gives no result, which is why the final
        // list holds exactly two entries.
        assertEquals(-1, ai.detectFromFrame(dark));
        assertEquals(0, ai.setResume());
        assertEquals(0, ai.detectFromFrame(dark));
        await(() -> results.size() == 2);
        assertEquals(List.of("3_1 bright", "3_1 dark"), results);

        assertEquals(0, ai.stop(0));
        assertEquals(-1, ai.detectFromFrame(bright));
        ai.destroy();
        assertEquals(-702, ai.detectFromFrame(bright));
    }
}
