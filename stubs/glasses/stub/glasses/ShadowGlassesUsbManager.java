package stub.glasses;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * The host's USB permission dialog (Robolectric's UsbManager has none): a person answers each
 * request a moment later, allowing it unless {@link #allow} says otherwise; Android then sends the
 * app's PendingIntent with the device and the answer. A device already allowed is answered at once.
 */
@Implements(UsbManager.class)
public class ShadowGlassesUsbManager extends ShadowUsbManager {

    /**
     * The person's answer to the next requests.
     */
    public static volatile boolean allow = true;

    @Implementation
    protected void requestPermission(final UsbDevice device, final PendingIntent pendingIntent) {
        final boolean granted = hasPermission(device) || allow;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (granted) {
                    grantPermission(device);
                }
                try {
                    pendingIntent.send(RuntimeEnvironment.getApplication(), 0, new Intent()
                            .putExtra(UsbManager.EXTRA_DEVICE, device)
                            .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
                } catch (PendingIntent.CanceledException e) {
                    // the app has cancelled its request
                }
            }
        });
    }
}
