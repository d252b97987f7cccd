/*
 * Client-side wrapper around the platform service's AIDL interface for one device. Each call
 * forwards the stored device ID over the binder and turns a RemoteException into a fallback value:
 * null, false or -1. The three release methods required by IBaseClient all call release(), and
 * releaseAll also drops the service reference. Firmware update results come back through the
 * nested UpdateFirmWareCallBack.
 */
package com.selvovel.glass3.platform;

import android.os.IBinder;
import android.os.RemoteException;

import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;

import app.util.Logger2;

public class DeviceManager implements IBaseClient {
    private static final String TAG = "DeviceManager";

    private int deviceId;

    private IPlatformServiceAIDL platformService;

    public DeviceManager(int deviceId, IBinder binder) {
        // Rejects a null or dead binder at once, so every instance starts with a binder that was
        // alive when it was constructed.
        if (binder == null || !binder.isBinderAlive()) {
            throw new IllegalArgumentException("Parameter iBinder cannot be null or dead");
        }
        this.deviceId = deviceId;
        platformService = IPlatformServiceAIDL.Stub.asInterface(binder);
    }

    @Override
    public void release(int deviceId, IDeviceAbility iDeviceAbility) {
        release();
    }

    @Override
    public void releaseDevice(int deviceId) {
        release();
    }

    @Override
    public void releaseAll() {
        // Nulling the field after releasing makes a second releaseAll do nothing.
        if (platformService != null) {
            release();
            platformService = null;
        }
    }

    public int getDeviceId() {
        return deviceId;
    }

    public DeviceInfo getDeviceInfo() {
        try {
            return platformService.getDeviceInfo(deviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public FirmwareInfo getFirmwareInfo() {
        try {
            return platformService.getFirmwareInfo(deviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean setAudioEchoCancelation(boolean open) {
        // Checks the binder first, so a dead service returns false without making a remote call.
        if (null != platformService && platformService.asBinder().isBinderAlive()) {

            try {
                return platformService.setAudioEchoCancelation(deviceId, open);

            } catch (RemoteException e) {
                return false;
            }

        }
        return false;
    }

    /**
     * Starts the update on the service, and the listener methods run on a binder thread. A dead
     * binder reports -1 at once. A RemoteException is logged and also reports -1.
     */
    public void setUpdateFirmWareCallback(final UpdateFirmWareCallBack callback) {

        if (platformService.asBinder().isBinderAlive()) {
            try {
                platformService.updateFirmWare(deviceId, new IUpdateFirmWareListener.Stub() {
                    @Override
                    public void onError(int code) {
                        Logger2.error("GLXSS_SDK", "update error code:" + code);
                        callback.onFail(code);
                    }

                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callback.onFail(-1);
            }
        } else {
            callback.onFail(-1);
        }
    }

    /**
     * Passes data to setSNInfo for this device. -1 means the remote call failed; any other value
     * is the service's own result.
     */
    public int writeCustomFields(byte[] data) {
        try {
            return platformService.setSNInfo(deviceId, data);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public byte[] getCustomFields() {
        try {
            return platformService.getSNInfo(deviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void release() {
        // Skipped when the service is gone or its binder is dead, so releasing twice makes no
        // second remote call once releaseAll has run.
        if (platformService != null && platformService.asBinder().isBinderAlive()) {
            try {
                platformService.release(deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives a firmware update result: onSuccess when it completes, or onFail with the service's
     * error code, or -1 when the call never reached the service.
     */
    public interface UpdateFirmWareCallBack {
        void onSuccess();

        void onFail(int errorCode);
    }
}
