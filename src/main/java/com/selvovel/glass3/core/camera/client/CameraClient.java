/*
 * Opens and tracks UVC cameras on a glass device through a bound IUVCService binder. Camera ids
 * come from scanning the device's USB interfaces for names containing "VIDEO IN", and the
 * overloads without an id pick the first one found. Every open path ends in openCameraDevice,
 * which checks the id, two runtime permissions and the binder. It then hands off to
 * openAndRegister, which reuses or creates a CameraDevice and caches it in deviceClients. The
 * release methods remove cache entries and release the abilities, and releaseAll also tells the
 * remote service to release everything.
 */
package com.selvovel.glass3.core.camera.client;

import android.Manifest;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.os.IBinder;
import android.os.RemoteException;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.SparseArray;

import com.selvovel.glass3.core.R;
import com.selvovel.glass3.core.camera.IUVCService;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glass3.library.ResultCode;
import com.selvovel.glxss.common.exception.BaseException;

import app.util.Logger2;
import util.text.LogMessageBuilder;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.List;

public class CameraClient implements ICameraClient {

    /**
     * The outer key is the device id used by openAndRegister. Each inner map holds the opened
     * abilities for that device, keyed by MediaSessionCompat.X(deviceId, cameraId).
     */
    private SparseArray<SparseArray<IDeviceAbility>> deviceClients;
    private final IUVCService uvcService;

    /**
     * Throws a RuntimeException when the binder is null or its process has died, so uvcService is
     * set for the life of the object; the open paths and releaseAll still check isBinderAlive
     * before each use.
     */
    public CameraClient(@NonNull IBinder binder) {
        if (binder != null && binder.isBinderAlive()) {
            uvcService = IUVCService.Stub.asInterface(binder);
        } else {
            throw new RuntimeException("CameraClient can't find AIDL");
        }
        deviceClients = new SparseArray<>();
        deviceClients.clear();
    }

    private IUVCService getUvcService() {
        return uvcService;
    }

    /**
     * Walks every interface of every USB configuration and upper-cases each name so the "VIDEO IN"
     * match ignores case; a null name becomes empty and never matches. For example, an interface
     * named "Video In" with id 1 adds 1. A device without a UsbDevice yields an empty list, and an
     * id met in several configurations is added once per match.
     */
    @WorkerThread
    @Override
    public List<Integer> getCameraIdList(@NonNull IGlassDevice device) throws BaseException {
        if (device == null) {
            throw new BaseException(-2, ResultCode.getErrorMessage(
                    GodApplicationHolder.sContext, -2));
        }
        List<Integer> cameraIds = new ArrayList<>();
        UsbDevice usbDevice = device.getUsbDevice();
        if (usbDevice != null) {
            int configurationCount = usbDevice.getConfigurationCount();
            for (int i = 0; i < configurationCount; i++) {
                UsbConfiguration configuration = usbDevice.getConfiguration(i);
                int interfaceCount = configuration.getInterfaceCount();
                for (int j = 0; j < interfaceCount; j++) {
                    UsbInterface usbInterface = configuration.getInterface(j);
                    String name = usbInterface.getName();
                    if (name != null) {
                        name = name.toUpperCase();
                    } else {
                        name = "";
                    }
                    if (name.contains("VIDEO IN")) {
                        cameraIds.add(usbInterface.getId());
                    }
                }
            }
        }
        return cameraIds;
    }

    /**
     * Picks the id with its own USB scan, then delegates to the overload that takes an id, where
     * openCameraDevice scans again.
     */
    @WorkerThread
    @Override
    public ICameraDevice openCamera(@NonNull IGlassDevice device, CameraStatusListener callback) throws BaseException {
        if (device == null) {
            throw new BaseException(-2, ResultCode.getErrorMessage(
                    GodApplicationHolder.sContext, -2));
        }
        int cameraId = getDefaultCameraId(device);
        return openCamera(device, cameraId, callback);
    }

    /**
     * Same as openCamera, but the returned CameraDevice is typed as ICameraDevice2.
     */
    @WorkerThread
    @Override
    public ICameraDevice2 openCamera2(@NonNull IGlassDevice device, CameraStatusListener callback) throws BaseException {
        if (device == null) {
            throw new BaseException(-2, ResultCode.getErrorMessage(
                    GodApplicationHolder.sContext, -2));
        }
        int cameraId = getDefaultCameraId(device);
        return openCamera2(device, cameraId, callback);
    }

    /**
     * Removes the entry keyed by the ability's service id from the inner map stored under
     * cameraId, then releases the ability even if nothing was removed; a null ability is ignored.
     */
    @Override
    public void release(int cameraId, IDeviceAbility deviceAbility) {
        Logger2.info("CameraClient", "release: deviceId = " + cameraId + "  client = " + deviceAbility);
        if (deviceAbility != null) {
            SparseArray<IDeviceAbility> clients = deviceClients.get(cameraId);
            if (clients != null) {
                clients.remove(deviceAbility.getServiceId());
            }
            deviceAbility.release();
        }
    }

    /**
     * Calls the remote releaseAll only while the binder is alive and logs a RemoteException
     * instead of throwing; the local cache is cleared either way, without calling release on each
     * cached ability.
     */
    @Override
    public void releaseAll() {
        Logger2.info("CameraClient", "releaseAll:" + this);
        IUVCService uvcService = getUvcService();
        if (uvcService != null && uvcService.asBinder().isBinderAlive()) {
            try {
                uvcService.releaseAll();
            } catch (RemoteException e) {
                Logger2.errorWithThrowable("CameraClient", "release:", e);
            }
        }
        deviceClients.clear();
    }

    /**
     * An id with no cached map is a no-op; otherwise every ability is released before the device's
     * map is dropped.
     */
    @Override
    public void releaseDevice(int deviceId) {
        LogMessageBuilder.logValue("releaseDevice: deviceId = ", deviceId, "CameraClient");
        SparseArray<IDeviceAbility> clients = deviceClients.get(deviceId);
        if (clients == null) {
            return;
        }

        for (int i = 0; i < clients.size(); i++) {
            IDeviceAbility deviceAbility = clients.valueAt(i);
            deviceAbility.release();
        }
        deviceClients.remove(deviceId);
    }

    /**
     * Falls back to 1 when the scan finds nothing; that 1 is then missing from the rescanned list,
     * so openCameraDevice throws CameraException with code 1.
     */
    @WorkerThread
    private int getDefaultCameraId(@NonNull IGlassDevice device) throws BaseException {
        if (device == null) {
            throw new BaseException(-2, ResultCode.getErrorMessage(
                    GodApplicationHolder.sContext, -2));
        }
        List<Integer> cameraIdList = getCameraIdList(device);
        int cameraId = 1;
        if (cameraIdList.size() > 0) {
            cameraId = cameraIdList.get(0);
        }
        return cameraId;
    }

    @Override
    public ICameraDevice openCamera(@NonNull IGlassDevice device, int cameraId, CameraStatusListener callback) throws BaseException {
        if (device == null) {
            throw new BaseException(-2, ResultCode.getErrorMessage(
                    GodApplicationHolder.sContext, -2));
        }
        return openCameraDevice(device, cameraId, callback);
    }

    @Override
    public ICameraDevice2 openCamera2(@NonNull IGlassDevice device, int cameraId, CameraStatusListener callback) throws BaseException {
        if (device == null) {
            throw new BaseException(-2, ResultCode.getErrorMessage(
                    GodApplicationHolder.sContext, -2));
        }
        return openCameraDevice(device, cameraId, callback);
    }

    /**
     * The checks run in a fixed order, so the first failure decides the error. The id must be in a
     * fresh scan, WRITE_EXTERNAL_STORAGE (-910) and RECORD_AUDIO (-911) must be granted, and the
     * binder must be alive (-401). Last, openAndRegister must return a device (-402).
     */
    private CameraDevice openCameraDevice(@NonNull IGlassDevice device, int cameraId, CameraStatusListener statusCallback) throws BaseException {
        if (device == null) {
            throw new BaseException(-2, ResultCode.getErrorMessage(
                    GodApplicationHolder.sContext, -2));
        }
        List<Integer> cameraIdList = getCameraIdList(device);
        boolean hasCamera = false;
        // A negative id skips the search, leaves hasCamera false and therefore always ends in a
        // CameraException.
        if (cameraId >= 0) {
            for (int i = 0; i < cameraIdList.size(); i++) {
                //查找设备所对应cameraId是否和所指定的一致
                if (cameraIdList.get(i) == cameraId) {
                    hasCamera = true;
                    break;
                }
            }
        }

        if (!hasCamera) {
            throw new CameraException(1, GodApplicationHolder.sContext.getString(R.string.selvovel_lib_code_error_camera_not_exist));
        }

        if (!EasyPermissions.hasPermissions(GodApplicationHolder.sContext, Manifest.permission
                .WRITE_EXTERNAL_STORAGE)) {
            throw new BaseException(-910, ResultCode.getErrorMessage(
                    GodApplicationHolder.sContext, -910));
        }
        if (!EasyPermissions.hasPermissions(GodApplicationHolder.sContext, Manifest.permission.RECORD_AUDIO)) {
            throw new BaseException(-911, ResultCode.getErrorMessage(
                    GodApplicationHolder.sContext, -911));
        }

        IUVCService mService = uvcService;
        if (mService == null || !mService.asBinder().isBinderAlive()) {
            throw new BaseException(-401,
                    ResultCode.getErrorMessage(
                            GodApplicationHolder.sContext, -401));
        }

        CameraDevice cameraDevice = openAndRegister(device.getDeviceId(), cameraId,
                device.getUsbDevice(), statusCallback);
        if (cameraDevice == null) {
            throw new BaseException(-402, ResultCode.getErrorMessage(
                    GodApplicationHolder.sContext, -402));
        }
        return cameraDevice;
    }

    /**
     * Creates the device's inner map on first use. A cached ability with a nonzero service id is
     * returned without calling the service. Otherwise a new CameraDevice is passed to
     * uvcService.open, and it is cached only when open returns a nonzero id, which becomes its
     * service id.
     */
    private CameraDevice openAndRegister(int deviceId, int cameraId, UsbDevice usbDevice,
                                         CameraStatusListener statusCallback) {
        Logger2.info("CameraClient", "open");
        IUVCService uvcService = getUvcService();
        // Also catches a binder that died after openCameraDevice's own check; the caller turns
        // null into -402.
        if (uvcService == null || !uvcService.asBinder().isBinderAlive()) {
            return null;
        }

        CameraDevice camera = null;
        try {
            SparseArray<IDeviceAbility> clients = deviceClients.get(deviceId);
            if (clients == null) {
                clients = new SparseArray<>();
                deviceClients.put(deviceId, clients);
            }
            IDeviceAbility ability = clients.get(MediaSessionCompat.X(deviceId, cameraId));
            if (ability != null && ability.getServiceId() != 0) {
                // The cast holds because this method only stores CameraDevice instances in the
                // map.
                camera = (CameraDevice) ability;
            } else {
                camera = new CameraDevice(GodApplicationHolder.sContext, deviceId, cameraId, uvcService, statusCallback);
                int openId = uvcService.open(cameraId, usbDevice, camera);
                // A zero id leaves the new CameraDevice uncached, so a later call tries the open
                // again.
                if (openId == 0) {
                    Logger2.warn("CameraClient", "open camera fail");
                    return null;
                }
                camera.setServiceId(openId);
                clients.put(MediaSessionCompat.X(deviceId, cameraId), camera);
            }
        } catch (Exception e) {
            // Exceptions are logged, not rethrown; returning null makes the caller throw -402.
            Logger2.errorWithThrowable("CameraClient", "open:", e);
            return null;
        }
        return camera;
    }
}
