package stub.glasses;

import com.selvovel.glass3.library.boot.Boot;
import com.selvovel.glass3.library.boot.IBootUpgradeCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Stand-in for the glasses' boot native library (with selvovel_usb100, common and data, which Boot
 * loads): the bootloader of the plugged-in {@link Glasses} (upgrade, reboot) and the download mode
 * of a G26 without firmware (force download), answering from and changing their state.
 */
@Implements(Boot.class)
public class ShadowBoot {

    private static Glasses boot;
    private static Glasses download;

    /**
     * Opens the bootloader of the glasses at node bus/device with these ids; -1 when they aren't
     * there in their bootloader.
     */
    @Implementation
    protected static int nativeBootInit(int vendorId, int productId, int fd, int bus, int device, String usbfs) {
        Glasses glasses = Glasses.at(vendorId, productId, bus, device);
        if (glasses == null || productId != glasses.bootProductId) {
            return -1;
        }
        glasses.bootOpen = true;
        boot = glasses;
        return 0;
    }

    @Implementation
    protected static void nativeBootDestroy() {
        boot = null;
    }

    /**
     * Writes the image, then answers status 0; status 9 for an image of another project.
     */
    @Implementation
    protected static int nativeBootUpgrade(int continueFlag, byte[] data, int length, IBootUpgradeCallback callback) {
        Glasses glasses = boot;
        if (glasses == null || !glasses.bootOpen || length <= 0 || length > data.length) {
            return -1;
        }
        callback.onBootUpgradeStatus(glasses.flash(Arrays.copyOf(data, length)) ? 0 : 9);
        return 0;
    }

    /**
     * The glasses leave the bootloader and start their firmware.
     */
    @Implementation
    protected static int nativeBootReboot(int bootMode) {
        Glasses glasses = boot;
        if (glasses == null || !glasses.bootOpen) {
            return -1;
        }
        glasses.reenumerate(Glasses.VENDOR, glasses.appProductId);
        return 0;
    }

    /**
     * Opens the download mode of the glasses at node bus/device (vendor 999, product 8528).
     */
    @Implementation
    protected static int nativeForceDownloadInit(int vendorId, int productId, int fd, int bus, int device, String usbfs) {
        Glasses glasses = Glasses.at(vendorId, productId, bus, device);
        if (glasses == null || vendorId != 999) {
            return -1;
        }
        glasses.downloadOpen = true;
        download = glasses;
        return 0;
    }

    @Implementation
    protected static void nativeBootForceDownLoadDestroy() {
        download = null;
    }

    /**
     * Loads the image at the path into the glasses' memory; they start it as a G26 (11785/65).
     */
    @Implementation
    protected static int nativeForceDownload(String externPath, String itfPath) {
        Glasses glasses = download;
        if (glasses == null || !glasses.downloadOpen) {
            return -1;
        }
        try {
            if (!glasses.flash(Files.readAllBytes(Paths.get(externPath)))) {
                return -2;
            }
        } catch (IOException e) {
            return -1;
        }
        glasses.reenumerate(Glasses.VENDOR, glasses.appProductId);
        return 0;
    }
}
