package com.selvovel.glass3.core.sensor.client;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import app.util.Logger2;

import com.selvovel.glass3.core.sensor.ISensorServiceAIDL;
import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.IGlassDevice;

/**
 * The platform's sensor client (client type 5, assets/bean.properities), made by ClientFactory over
 * the sensor service's binder: the sensors of each pair of glasses, opened once while their
 * service id isn't 0.
 */
public class SensorClient implements IBaseClient {
    private static final String TAG = SensorClient.class.getSimpleName();
    private ISensorServiceAIDL service;
    private final SparseArray<IDeviceAbility> sensors = new SparseArray<>();

    public SensorClient(IBinder binder) {
        service = ISensorServiceAIDL.Stub.asInterface(binder);
    }

    /**
     * The device's sensors; null when the service is gone or has no sensor for it.
     */
    public synchronized IGlassSensor getGlassSensor(IGlassDevice device) {
        IDeviceAbility sensor = sensors.get(device.getDeviceId());
        if (sensor != null && sensor.getServiceId() != 0) {
            return (IGlassSensor) sensor;
        }
        if (service == null || !service.asBinder().isBinderAlive()) {
            return null;
        }
        try {
            int serviceId = service.open(device.getUsbDevice());
            if (serviceId == 0) {
                return null;
            }
            GlassSensor glassSensor = new GlassSensor(serviceId, service);
            sensors.put(device.getDeviceId(), glassSensor);
            return glassSensor;
        } catch (RemoteException e) {
            Logger2.errorWithThrowable(TAG, "open:", e);
            return null;
        }
    }

    @Override
    public synchronized void release(int deviceId, IDeviceAbility ability) {
        if (ability != null) {
            sensors.remove(deviceId);
            ability.release();
        }
    }

    @Override
    public synchronized void releaseDevice(int deviceId) {
        release(deviceId, sensors.get(deviceId));
    }

    /**
     * The service is dropped once it has released everything; later gets return null.
     */
    @Override
    public synchronized void releaseAll() {
        if (service != null && service.asBinder().isBinderAlive()) {
            try {
                service.releaseAll();
                service = null;
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "release:", e);
            }
        }
        sensors.clear();
    }
}
