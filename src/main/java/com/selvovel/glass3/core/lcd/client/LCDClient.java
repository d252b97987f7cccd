package com.selvovel.glass3.core.lcd.client;

import android.hardware.usb.UsbDevice;
import android.os.IBinder;
import android.os.RemoteException;

import com.selvovel.glass3.core.lcd.ILCDServiceAIDL;
import com.selvovel.glass3.library.AbilityClient;
import com.selvovel.glass3.library.IGlassDevice;

/**
 * The platform's display client (client type 3, assets/bean.properities): the display of each pair
 * of glasses.
 */
public class LCDClient extends AbilityClient<GlassDisplay> implements ILCDClient {
    private final ILCDServiceAIDL service;

    public LCDClient(IBinder binder) {
        this(ILCDServiceAIDL.Stub.asInterface(binder));
    }

    private LCDClient(ILCDServiceAIDL service) {
        super(service);
        this.service = service;
    }

    @Override
    public IGlassDisplay getGlassDisplay(IGlassDevice device) {
        return getAbility(device);
    }

    @Override
    protected GlassDisplay open(UsbDevice device) throws RemoteException {
        int serviceId = service.open(device);
        return serviceId != 0 ? new GlassDisplay(serviceId, service) : null;
    }

    @Override
    protected void releaseAllOnService() throws RemoteException {
        service.releaseAll();
    }
}
