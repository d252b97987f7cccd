package stub.glasses;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import com.selvovel.glass3.library.key.KeyInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbManager;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the smart glasses, a USB device that these machines lack (README: stand-ins). A
 * person plugs them in ({@link #plugIn}): they appear in the host's UsbManager with their vendor
 * and product ids and interfaces, and Android's attach broadcast goes out. Their native libraries
 * are the shadows beside this class (ShadowCommandProxy, ShadowBoot), which answer from the state
 * kept here: the firmware ("&lt;project&gt;_&lt;version&gt;", with its build time), the 64-byte
 * device record that DeviceInfo reads and an SN write replaces, the last image written.
 * Entering the bootloader, a reboot and a firmware download make the glasses leave the bus and come
 * back under another product id, as the device does.
 * <p>Models: R10 (11785/49, bootloader 50), R11 (11785/81, bootloader 82), G26 (11785/65) and
 * G26-blank, a G26 whose memory holds no firmware yet (999/8528, download mode).
 * A firmware image is text whose first line names the firmware it holds, for example "R10_120".
 */
public final class Glasses {

    public static final int VENDOR = 11785;

    private static volatile Glasses plugged;
    private static int nextDeviceNumber = 2;

    final String project;
    final int appProductId;
    final int bootProductId;
    int productId;
    UsbDevice device;
    String firmware;
    long firmwareTime;
    byte[] record;
    byte[] image;
    volatile boolean commandOpen;
    volatile boolean bootOpen;
    volatile boolean downloadOpen;

    private Glasses(String project, int appProductId, int bootProductId, String firmware) {
        this.project = project;
        this.appProductId = appProductId;
        this.bootProductId = bootProductId;
        this.firmware = firmware;
        this.firmwareTime = System.currentTimeMillis() / 1000;
        record = new byte[64];
        record[0] = 0x10;
        put(1, 7, project);
        record[8] = 0x20;
        record[9] = 0x21;
        put(10, 16, "BSN" + project + "0000001");
        put(26, 16, "PSN" + project + "0000001");
        put(42, 2, "A1");
        put(44, 8, "ISP_V1");
        put(52, 8, firmware == null ? "" : firmware);
        // 640 x 400, as the hex digits of each number
        record[60] = 0x06;
        record[61] = 0x40;
        record[62] = 0x04;
        record[63] = 0x00;
    }

    /**
     * Plugs the glasses in: "R10", "R11", "G26" or "G26-blank", with the firmware version after a
     * colon ("R10:120"; 110 when none is given).
     */
    public static synchronized Glasses plugIn(String model) {
        String[] parts = model.split(":");
        String version = parts.length > 1 ? parts[1] : "110";
        Glasses glasses;
        switch (parts[0]) {
            case "R10":
                glasses = new Glasses("R10", 49, 50, "R10_" + version);
                break;
            case "R11":
                glasses = new Glasses("R11", 81, 82, "R11_" + version);
                break;
            case "G26":
                glasses = new Glasses("G26", 65, 0, "G26_" + version);
                break;
            case "G26-blank":
                glasses = new Glasses("G26", 65, 0, null);
                glasses.attach(999, 8528);
                return glasses;
            default:
                throw new IllegalArgumentException("no such glasses: " + model);
        }
        glasses.attach(VENDOR, glasses.appProductId);
        return glasses;
    }

    /**
     * The glasses on the host's USB, or null.
     */
    public static Glasses plugged() {
        return plugged;
    }

    public synchronized void unplug() {
        if (device == null) {
            return;
        }
        UsbDevice gone = device;
        device = null;
        plugged = null;
        commandOpen = bootOpen = downloadOpen = false;
        usbManager().removeUsbDevice(gone);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, gone));
    }

    public synchronized UsbDevice getUsbDevice() {
        return device;
    }

    public synchronized String getFirmware() {
        return firmware;
    }

    public synchronized byte[] getImage() {
        return image;
    }

    public synchronized int getProductId() {
        return productId;
    }

    /**
     * A person presses the glasses' key (number 1): "click", "double click" or "long press", which
     * the glasses send as status 2, 3 or 4. Nothing happens while they are unplugged.
     */
    public void pressKey(String press) {
        int status = Arrays.asList("click", "double click", "long press").indexOf(press) + 2;
        if (status < 2) {
            throw new IllegalArgumentException("no such press: " + press);
        }
        if (getUsbDevice() != null) {
            ShadowKey.keyChanged(new KeyInfo(1, status));
        }
    }

    /**
     * The plugged-in glasses if they are at node /dev/bus/usb/BBB/DDD with these ids, or null.
     */
    static Glasses at(int vendorId, int productId, int bus, int deviceNumber) {
        Glasses glasses = plugged;
        UsbDevice device = glasses == null ? null : glasses.getUsbDevice();
        return device != null && device.getVendorId() == vendorId && device.getProductId() == productId
                && device.getDeviceName().endsWith(String.format("/%03d/%03d", bus, deviceNumber)) ? glasses : null;
    }

    /**
     * The glasses leave the bus and come back under another product id, a moment after the call.
     */
    void reenumerate(final int vendorId, final int productId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (Glasses.this) {
                    unplug();
                    attach(vendorId, productId);
                }
            }
        });
    }

    /**
     * Takes a firmware image: its first line names the firmware. False when it isn't for this
     * project.
     */
    synchronized boolean flash(byte[] data) {
        String name = new String(data, StandardCharsets.UTF_8).split("\n")[0].trim();
        if (!name.startsWith(project + "_")) {
            return false;
        }
        image = data;
        firmware = name;
        firmwareTime = System.currentTimeMillis() / 1000;
        Arrays.fill(record, 52, 60, (byte) 0);
        put(52, 8, firmware);
        return true;
    }

    private synchronized void attach(int vendorId, int productId) {
        this.productId = productId;
        boolean app = vendorId == VENDOR && productId == appProductId;
        UsbInterface[] interfaces = app
                ? new UsbInterface[]{new UsbInterface(0, 0, "COMMAND", 255, 0, 0),
                new UsbInterface(1, 0, "VIDEO IN", 14, 1, 0), new UsbInterface(2, 0, "AUDIO", 1, 1, 0)}
                : new UsbInterface[]{new UsbInterface(0, 0, "BOOT", 255, 0, 0)};
        for (UsbInterface usbInterface : interfaces) {
            usbInterface.setEndpoints(new UsbEndpoint[0]);
        }
        UsbConfiguration configuration = new UsbConfiguration(1, "glasses", 0x80, 250);
        configuration.setInterfaces(interfaces);
        final String serial = new String(record, 10, 16, StandardCharsets.US_ASCII).trim();
        device = new UsbDevice.Builder(String.format("/dev/bus/usb/001/%03d", nextDeviceNumber++), vendorId, productId,
                0xEF, 2, 1, "Selvovel", project + (app ? " glasses" : " bootloader"), "1.0",
                new UsbConfiguration[]{configuration}, serial, app, app, false, false, app)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return serial;
                    }
                });
        plugged = this;
        usbManager().addOrUpdateUsbDevice(device, false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    private void put(int offset, int length, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, record, offset, Math.min(length, bytes.length));
    }

    private static ShadowUsbManager usbManager() {
        Application app = RuntimeEnvironment.getApplication();
        return Shadow.extract(app.getSystemService(UsbManager.class));
    }
}
