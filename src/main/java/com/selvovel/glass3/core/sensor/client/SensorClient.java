package com.selvovel.glass3.core.sensor.client;

import android.hardware.usb.UsbDevice;
import android.os.IBinder;
import android.os.RemoteException;

import com.selvovel.glass3.core.sensor.ISensorServiceAIDL;
import com.selvovel.glass3.library.AbilityClient;
import com.selvovel.glass3.library.IGlassDevice;

/**
 * The platform's sensor client (client type 5, assets/bean.properities): the sensors of each pair
 * of glasses.
 */
public class SensorClient extends AbilityClient<GlassSensor> {
    private final ISensorServiceAIDL service;

    public SensorClient(IBinder binder) {
        this(ISensorServiceAIDL.Stub.asInterface(binder));
    }

    private SensorClient(ISensorServiceAIDL service) {
        super(service);
        this.service = service;
    }

    public IGlassSensor getGlassSensor(IGlassDevice device) {
        return getAbility(device);
    }

    @Override
    protected GlassSensor open(UsbDevice device) throws RemoteException {
        int serviceId = service.open(device);
        return serviceId != 0 ? new GlassSensor(serviceId, service) : null;
    }

    @Override
    protected void releaseAllOnService() throws RemoteException {
        service.releaseAll();
    }
}
