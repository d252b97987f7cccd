/*
 * Creates and caches GlassKeyEvent handles over one bound key-service binder. getGlassKeyEvent
 * checks the device and the binder. openKeyEvent then either reuses a cached handle with a nonzero
 * service id or asks the service to open the device. The release methods drop handles from the
 * cache and release them on the service side.
 */
package com.selvovel.glass3.core.key.client;

import android.hardware.usb.UsbDevice;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import app.util.Logger2;

import com.selvovel.glass3.core.key.IKeyServiceAIDL;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glass3.library.ResultCode;
import com.selvovel.glxss.common.exception.BaseException;

import util.text.LogMessageBuilder;

/**
 * Key Client
 */
public class KeyEventClient implements IKeyEventClient {
    private static final String TAG = KeyEventClient.class.getSimpleName();
    private IKeyServiceAIDL service;
    /**
     * Cached handles keyed by service id; release removes an entry and releaseAll clears them all.
     */
    private SparseArray<IDeviceAbility> abilities = new SparseArray<>();

    public KeyEventClient(IBinder binder) {
        // A null or dead binder leaves the client with no service, so construction fails at once.
        if(binder == null || !binder.isBinderAlive()) {
            throw new RuntimeException(LogMessageBuilder.concat(new StringBuilder(), TAG, " can't find AIDL"));
        }

        service = IKeyServiceAIDL.Stub.asInterface(binder);
        abilities.clear();
    }

    /**
     * 打开确定信息后的操作对象
     */
    private GlassKeyEvent openKeyEvent(int deviceId, UsbDevice device) {
        if(service == null || !service.asBinder().isBinderAlive()) {
            return null;
        }

        GlassKeyEvent keyEvent = null;
        // The cache is read with the caller's deviceId but written with the id that open returns,
        // so reuse depends on the two being equal.
        IDeviceAbility deviceAbility = abilities.get(deviceId);
        // A handle whose id is 0 has been released and is replaced by a new open.
        if(deviceAbility != null && deviceAbility.getServiceId() != 0) {
            keyEvent = (GlassKeyEvent)deviceAbility;
        } else {
            try {
                int serviceId = service.open(device);
                // open returns 0 when the service found no Key for the device within its wait,
                // which leaves keyEvent null.
                if(serviceId != 0) {
                    keyEvent = new GlassKeyEvent(serviceId, service);
                    abilities.put(serviceId, keyEvent);
                }
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "open:", e);
            }
        }
        return keyEvent;
    }

    @Override
    public IGlassKeyEvent getGlassKeyEvent(IGlassDevice device) throws BaseException {
        if(device == null) {
            // Each failure is reported as a BaseException carrying its code and the ResultCode
            // message for it.
            throw new BaseException(-2, ResultCode.getErrorMessage(GodApplicationHolder.sContext, -2));
        }

        if(service == null || !service.asBinder().isBinderAlive()) {
            throw new BaseException(-305, ResultCode.getErrorMessage(GodApplicationHolder.sContext, -305));
        }

        GlassKeyEvent keyEvent = openKeyEvent(device.getDeviceId(), device.getUsbDevice());
        if(keyEvent == null) {
            throw new BaseException(-304, ResultCode.getErrorMessage(GodApplicationHolder.sContext, -304));
        }
        return keyEvent;
    }

    @Override
    public void release(int deviceId, IDeviceAbility ability) {
        if(ability == null) {
            Logger2.warn(TAG, "keyEvent is null");
            return;
        }
        // The handle is removed from the cache before it is released, so a later getGlassKeyEvent
        // opens a new one.
        abilities.remove(deviceId);
        ability.release();
    }

    @Override
    public void releaseAll() {
        if(service != null && service.asBinder().isBinderAlive()) {
            try {
                // service is nulled only after releaseAll succeeds, and getGlassKeyEvent throws
                // from then on. The cache is cleared even if the remote call fails, without
                // calling release on each handle.
                service.releaseAll();
                service = null;
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "release:", e);
            }
        }
        abilities.clear();
    }

    @Override
    public void releaseDevice(int deviceId) {
        // A device with no cached handle gives null here, which release logs and ignores.
        IDeviceAbility deviceAbility = abilities.get(deviceId);
        release(deviceId, deviceAbility);
    }
}
