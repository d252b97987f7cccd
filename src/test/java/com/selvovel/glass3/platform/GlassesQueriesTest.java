/*
 * Reads and writes device data of an R10 with firmware 120 through IGlass3Device and compares it
 * with the 64-byte record that Glasses builds. The custom fields must round-trip with a new SN
 * written into them. Echo cancellation must toggle both ways. A system reset through the platform
 * service must be refused while the glasses run their firmware.
 */
package com.selvovel.glass3.platform;

import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import stub.glasses.Glasses;

import static com.rallefen.ihpatient.LocalServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The device queries of connected glasses, through DeviceManager and the platform service. */
@RunWith(RobolectricTestRunner.class)
public class GlassesQueriesTest {

    @Test
    public void connectedGlassesAnswerTheirQueries() throws Exception {
        CallScreen screen = CallScreen.start();
        Glasses glasses = Glasses.plugIn("R10:120");
        await(() -> screen.events.contains("connect 11785/49"));
        IGlass3Device device = screen.device();

        DeviceInfo info = device.getDeviceInfo();
        // From the record: the BSN is bytes 10 to 25, "BSN" + "R10" + "0000001"; the firmware name
        // is bytes 52 to 59; the resolution is bytes 60 to 63 read as hex digits, so 0x06 0x40
        // gives 640 and 0x04 0x00 gives 400.
        assertEquals(Arrays.asList("R10", "BSNR100000001", "R10_120", "640", "400"), Arrays.asList(info.getProductID(),
                info.getBsnID(), info.getFirmwareID(), info.getResolutionWidth(), info.getResolutionHeight()));
        FirmwareInfo firmware = device.getFirmwareInfo();
        assertEquals("R10 120", firmware.projectName + " " + firmware.version);

        // the SN record: written, then read back
        byte[] fields = device.getCustomFields();
        byte[] sn = "BSNR109999999".getBytes(StandardCharsets.US_ASCII);
        // Zeroing the whole 16-byte SN field first leaves no old characters after the 13-byte new
        // SN.
        Arrays.fill(fields, 10, 26, (byte) 0);
        System.arraycopy(sn, 0, fields, 10, sn.length);
        device.writeCustomFields(fields);
        assertArrayEquals(fields, device.getCustomFields());
        assertEquals("BSNR109999999", new DeviceInfo(device.getCustomFields()).getBsnID());

        assertTrue(device.setAudioEchoCancelation(false));
        assertTrue(device.setAudioEchoCancelation(true));

        // a reset goes through the bootloader: the glasses, in their firmware, are not reset
        IPlatformServiceAIDL platform = IPlatformServiceAIDL.Stub.asInterface(ServiceConnectionManager.getInstance().getService(1));
        assertFalse(platform.setSystemReset(device.getDeviceId()));
        // Still 49, the R10's app id and not its bootloader's 50, so the glasses never
        // re-enumerated.
        assertEquals(49, glasses.getProductId());
    }
}
