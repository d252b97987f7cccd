package com.selvovel.glass3.library;

import android.hardware.usb.UsbDevice;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.SparseArray;

import app.util.Logger2;

/**
 * A platform client (made by ClientFactory over its service's binder) that opens one ability a
 * device through its service and keeps it while its service id isn't 0: SensorClient, LCDClient.
 */
public abstract class AbilityClient<T extends IDeviceAbility> implements IBaseClient {
    private final SparseArray<T> abilities = new SparseArray<>();
    private IInterface service;

    protected AbilityClient(IInterface service) {
        this.service = service;
    }

    /**
     * Opens the device on the service: its ability, or null when the service has none for it.
     */
    protected abstract T open(UsbDevice device) throws RemoteException;

    protected abstract void releaseAllOnService() throws RemoteException;

    /**
     * The device's ability, opened once; null when the service is gone or has none for it.
     */
    protected synchronized T getAbility(IGlassDevice device) {
        T ability = abilities.get(device.getDeviceId());
        if (ability != null && ability.getServiceId() != 0) {
            return ability;
        }
        if (service == null || !service.asBinder().isBinderAlive()) {
            return null;
        }
        try {
            ability = open(device.getUsbDevice());
            if (ability != null) {
                abilities.put(device.getDeviceId(), ability);
            }
            return ability;
        } catch (RemoteException e) {
            Logger2.errorWithThrowable(getClass().getSimpleName(), "open:", e);
            return null;
        }
    }

    @Override
    public synchronized void release(int deviceId, IDeviceAbility ability) {
        if (ability != null) {
            abilities.remove(deviceId);
            ability.release();
        }
    }

    @Override
    public synchronized void releaseDevice(int deviceId) {
        release(deviceId, abilities.get(deviceId));
    }

    /**
     * The service is dropped once it has released everything; later gets return null.
     */
    @Override
    public synchronized void releaseAll() {
        if (service != null && service.asBinder().isBinderAlive()) {
            try {
                releaseAllOnService();
                service = null;
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(getClass().getSimpleName(), "release:", e);
            }
        }
        abilities.clear();
    }
}
