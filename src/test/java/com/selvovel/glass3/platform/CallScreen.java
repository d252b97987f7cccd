/*
 * Stands in for the call screen around the glasses' SDK. start() grants camera, audio and storage
 * permissions, allows overlays, and listens for the SDK's connect and disconnect local broadcasts.
 * It then calls init on a bare Activity between the activity's create and its start. The same
 * object is the SDK's connection listener, so SDK callbacks and broadcasts land in one events list
 * in arrival order, which the tests compare with expected lists.
 */
package com.selvovel.glass3.platform;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.glasses.Glasses;

import static com.rallefen.ihpatient.LocalServer.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * The glasses' SDK as the call screen (XyCallActivity) starts it in its onCreate, with
 * the permissions it holds by then; records what the SDK tells the screen, and the platform's
 * connect broadcasts, as "connect 11785/49".
 */
class CallScreen implements ConnectionStatusListener {

    /**
     * Synchronized because callbacks can arrive off the main thread, which onDeviceConnect marks,
     * while the tests read the list from their own thread.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    final SelvoVelGlass3SDK sdk = SelvoVelGlass3SDK.getInstance();
    final Application app = RuntimeEnvironment.getApplication();

    static CallScreen start() throws Exception {
        CallScreen screen = new CallScreen();
        shadowOf(screen.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        IntentFilter filter = new IntentFilter("com.selvovel.glass3.sdk.device.connect");
        filter.addAction("com.selvovel.glass3.sdk.device.disConnect");
        LocalBroadcastManager.getInstance(screen.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // substring(24) cuts the prefix com.selvovel.glass3.sdk., so the action
                // com.selvovel.glass3.sdk.device.connect becomes device.connect. That gives events
                // such as device.connect 11785/49, which stay distinct from the listener's connect
                // events.
                screen.events.add(intent.getAction().substring(24) + " " + describe(intent.getParcelableExtra("device")));
            }
        }, filter);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create();
        screen.sdk.init(activity.get(), screen);
        screen.sdk.registerConnectionListener(screen);
        activity.start().resume();
        return screen;
    }

    /**
     * The screen started, then the glasses plugged in: back once the screen is told they connected.
     */
    static CallScreen withGlasses(String model) throws Exception {
        CallScreen screen = start();
        Glasses.plugIn(model);
        // Only the listener's events begin with connect followed by a space, while broadcast
        // events begin with device., so this waits for the SDK's own callback.
        await(() -> screen.events.stream().anyMatch(event -> event.startsWith("connect ")));
        return screen;
    }

    IGlass3Device device() throws GlassException {
        // Takes the first device in the SDK's list, so a device must already have connected, as
        // withGlasses ensures.
        return sdk.getGlass3DeviceList().get(0);
    }

    static String describe(UsbDevice device) {
        return device.getVendorId() + "/" + device.getProductId();
    }

    @Override
    public void onServiceConnected(List<IGlass3Device> devices) {
        events.add("service " + devices.size());
    }

    @Override
    public void onServiceDisconnected() {
        events.add("service lost");
    }

    @Override
    public void onDeviceConnect(IGlass3Device device) {
        // An empty suffix means the callback ran on the main looper, so an exact match on connect
        // 11785/49 also checks which thread delivered it.
        events.add("connect " + describe(device.getUsbDevice()) + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
    }

    @Override
    public void onDeviceDisconnect(IGlass3Device device) {
        events.add("disconnect " + describe(device.getUsbDevice()));
    }

    @Override
    public void onError(int code, String message) {
        events.add("error " + code + " " + message);
    }
}
