/*
 * Checks what the glasses' display does by itself at connect, then what the client's setters and
 * getters report. With R10 firmware 120 plugged in, the first frame must equal the app's logo.bin
 * asset at 640x400, and the LCD must turn off after 30 s of looper time. Switch, luminance,
 * backlight and OLED calibration calls are then checked against their return values and info
 * strings. Finally the calibration is retried on a G26, which refuses it.
 */
package com.selvovel.glass3.platform;

import com.selvovel.glass3.core.lcd.client.IGlassDisplay;
import com.selvovel.glass3.core.lcd.client.ILCDClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.time.Duration;

import stub.glasses.Glasses;
import stub.glasses.ShadowLCD;

import static android.os.Looper.getMainLooper;
import static com.rallefen.ihpatient.LocalServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The logo shown for 30 s on connect, and the display controls that an app screen calls through the display client and LCDService. */
@RunWith(RobolectricTestRunner.class)
public class GlassesDisplayControlsTest {

    @Test
    public void logoOnConnectThenLuminanceSwitchBackLightInfoAndR10Calibration() throws Exception {
        CallScreen screen = CallScreen.withGlasses("R10:120");
        Glasses glasses = Glasses.plugged();
        // The logo arrives with no app call, so the test only waits for a frame to exist.
        await(() -> ShadowLCD.frame != null);
        assertTrue(ShadowLCD.on);
        assertEquals("640x400", ShadowLCD.frameWidth + "x" + ShadowLCD.frameHeight);
        try (InputStream logo = screen.app.getAssets().open("logo.bin")) {
            assertArrayEquals(logo.readAllBytes(), ShadowLCD.frame);
        }
        // Advances the main looper's clock by 30 s, not wall time, to reach the logo's timeout.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(() -> !ShadowLCD.on);

        IGlassDisplay display = ((ILCDClient) screen.sdk.getGlass3Client(3)).getGlassDisplay(screen.device());
        assertTrue(display.setSwitch(true));
        assertTrue(display.setLuminance(IGlassDisplay.LUM_LEVEL_4));
        // An out-of-range level is refused with false, not an exception.
        assertFalse(display.setLuminance(6));
        assertTrue(display.setBackLightAuto(true));
        assertEquals("LCDInfo{open=true, backLightAuto=true, level=213, displayMode=-1}", display.getLCDInfo().toString());
        assertEquals(-1, display.getCurrentDisplayMode());

        assertEquals(0, display.setOledCalibration(1, 2, 3, 4, new byte[]{5}));
        assertEquals(0, display.setDeviceParaOledCalibration(10, 20, 30, 40, new byte[]{1, 2}));
        assertEquals("OledInfo{lh:10, lv:20, rh:30, rv:40, reserve.len:0}", display.getDeviceParaOledCalibration().toString());

        // the calibration is the R10's and R11's: a G26 refuses it
        glasses.unplug();
        Glasses.plugIn("G26:120");
        await(() -> screen.events.contains("connect 11785/65"));
        // The earlier display object was obtained for the unplugged R10, so a new one is fetched
        // for the G26.
        display = ((ILCDClient) screen.sdk.getGlass3Client(3)).getGlassDisplay(screen.device());
        assertEquals(-12, display.setDeviceParaOledCalibration(10, 20, 30, 40, new byte[0]));
        assertEquals(null, display.getDeviceParaOledCalibration());
    }
}
