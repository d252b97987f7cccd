package com.selvovel.glass3.platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.glasses.Glasses;
import stub.glasses.ShadowGlassesUsbManager;

import static com.rallefen.ihpatient.LocalServer.await;
import static org.junit.Assert.assertEquals;

/** Glasses plugged in connect to the SDK as the call screen starts it; unplugged, they disconnect. */
@RunWith(RobolectricTestRunner.class)
public class GlassesConnectTest {

    @Test
    public void pluggedGlassesConnectOnceAllowedAndUnpluggedDisconnect() throws Exception {
        CallScreen screen = CallScreen.start();
        ShadowGlassesUsbManager.allow = false;
        Glasses glasses = Glasses.plugIn("R10:120");
        await(() -> screen.events.size() >= 2);
        // a refusal is error 4, with the code's own text for a message it was given
        assertEquals(List.of("service 0", "error 4 error code : 4"), screen.events);

        // plugged in again, and allowed this time
        glasses.unplug();
        ShadowGlassesUsbManager.allow = true;
        screen.events.clear();
        glasses = Glasses.plugIn("R10:120");
        await(() -> screen.events.size() >= 2);
        assertEquals(List.of("device.connect 11785/49", "connect 11785/49"), screen.events);
        assertEquals(glasses.getUsbDevice(), screen.device().getUsbDevice());

        screen.events.clear();
        glasses.unplug();
        await(() -> screen.events.size() >= 2);
        assertEquals(List.of("device.disConnect 11785/49", "disconnect 11785/49"), screen.events);
        assertEquals(0, screen.sdk.getGlass3DeviceList().size());

        // R11 glasses (product 81) are told apart and leave the list the same way
        glasses = Glasses.plugIn("R11:120");
        await(() -> screen.events.size() >= 4);
        screen.events.clear();
        glasses.unplug();
        await(() -> screen.events.size() >= 2);
        assertEquals(List.of("device.disConnect 11785/81", "disconnect 11785/81"), screen.events);
        assertEquals(0, screen.sdk.getGlass3DeviceList().size());
    }
}
