package com.selvovel.glass3.core.lcd.client;

import android.os.IBinder;
import android.os.RemoteException;

import com.selvovel.glass3.core.lcd.ILCDServiceAIDL;
import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.IGlassDevice;

import app.util.Logger2;

/**
 * The platform's display client (client type 3), over the display service's binder: a pair of
 * glasses' display, opened in the service.
 */
public class LCDClient implements ILCDClient {

    private static final String TAG = "LCDClient";

    private final ILCDServiceAIDL service;

    public LCDClient(IBinder binder) {
        service = ILCDServiceAIDL.Stub.asInterface(binder);
    }

    /** The device's display, or null when the service can't open it. */
    @Override
    public IGlassDisplay getGlassDisplay(IGlassDevice device) {
        try {
            int key = service.open(device.getUsbDevice());
            return key == 0 ? null : new GlassDisplay(key, service);
        } catch (RemoteException e) {
            Logger2.errorWithThrowable(TAG, "getGlassDisplay", e);
            return null;
        }
    }

    @Override
    public void release(int deviceId, IDeviceAbility ability) {
        releaseDevice(deviceId);
    }

    @Override
    public void releaseDevice(int deviceId) {
        try {
            service.release(deviceId);
        } catch (RemoteException e) {
            Logger2.errorWithThrowable(TAG, "releaseDevice", e);
        }
    }

    @Override
    public void releaseAll() {
        try {
            service.releaseAll();
        } catch (RemoteException e) {
            Logger2.errorWithThrowable(TAG, "releaseAll", e);
        }
    }
}
