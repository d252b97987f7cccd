/*
 * Client-side handle for one sensor id on the sensor service, bound to its binder proxy. Each
 * query reads the service's switch mask and tests one type; each single switch setter reads the
 * mask, sets or removes one bit and writes it back in a second call. Listeners are wrapped in
 * Binder stubs kept in listenerMap together with an accumulated type mask, and incoming events are
 * posted to this instance's handler so SensorListener callbacks run on its looper. Once release()
 * zeroes serviceId, isServiceAlive fails and every later call returns early.
 */
package com.selvovel.glass3.core.sensor.client;

import android.os.Handler;
import android.os.RemoteException;

import app.thread.WorkerHandler;
import app.util.Logger2;

import com.selvovel.glass3.core.sensor.ISensorEventListener;
import com.selvovel.glass3.core.sensor.ISensorServiceAIDL;
import com.selvovel.glass3.core.sensor.SensorEvent;
import com.selvovel.glass3.core.sensor.SensorType;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class GlassSensor implements IGlassSensor {
    private static final String logTag = GlassSensor.class.getSimpleName();

    private Handler handler;
    /**
     * One entry per SensorListener, so the same stub is sent on every registration and unregister
     * can find it again.
     */
    private ConcurrentMap<SensorListener, ListenerEntry> listenerMap = new ConcurrentHashMap<>();

    /**
     * Sensor id sent with every call; zero means released.
     */
    private int serviceId;
    private ISensorServiceAIDL service;

    public GlassSensor(int serviceId, ISensorServiceAIDL service) {
        this.serviceId = serviceId;
        this.service = service;
        // The looper behind this handler is quit by release() or finalize().
        this.handler = WorkerHandler.createWithThread(GlassSensor.class.getSimpleName());
    }

    @Override
    public void finalize() throws Throwable {
        Logger2.info(logTag, "finalize()");
        // Quits the looper for instances dropped without release() and clears the field.
        if (handler != null) {
            if (handler.getLooper() != null) {
                handler.getLooper().quitSafely();
            }
            handler = null;
        }
        super.finalize();
    }

    @Override
    public int getServiceId() {
        return serviceId;
    }

    @Override
    public boolean isAccelerationOpened() {
        // Same pattern in every query below: false when the service is gone or the remote call
        // throws, otherwise the type test on the current mask.
        if (!isServiceAlive())
            return false;
        try {
            return SensorType.isExistAcclerationType(service.getSensorSwitch(serviceId));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isAllSensorOpened() {
        if (!isServiceAlive())
            return false;
        try {
            // Whether every type is open is left to SensorType.isExistAllType on the same mask.
            return SensorType.isExistAllType(service.getSensorSwitch(serviceId));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isEulerOpened() {
        if (!isServiceAlive())
            return false;
        try {
            return SensorType.isExistEulerType(service.getSensorSwitch(serviceId));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isGravityOpened() {
        if (!isServiceAlive())
            return false;
        try {
            return SensorType.isExistGravityType(service.getSensorSwitch(serviceId));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isGyroscopeOpened() {
        if (!isServiceAlive())
            return false;
        try {
            return SensorType.isExistGyroscopeType(service.getSensorSwitch(serviceId));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isLightOpened() {
        if (!isServiceAlive())
            return false;
        try {
            return SensorType.isExistLightType(service.getSensorSwitch(serviceId));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isMagnetometerOpened() {
        if (!isServiceAlive())
            return false;
        try {
            return SensorType.isExistMagnetometerType(service.getSensorSwitch(serviceId));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isTemperatureOpened() {
        if (!isServiceAlive())
            return false;
        try {
            return SensorType.isExistTemperatureType(service.getSensorSwitch(serviceId));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean registerSensorLister(int sensorTypes, SensorListener listener) {

        if (!isServiceAlive())
            return false;

        try {
            ISensorEventListener.Stub stub;
            // A new stub is made only for a listener not yet in the map.
            if (!listenerMap.containsKey(listener)) {
                stub = new ISensorEventListener.Stub() {
                    @Override
                    public void onSensorChanged(int sensorType, final SensorEvent event) {
                        // Each event is posted to this instance's handler, so the listener runs on
                        // its looper; once release() has quit that looper, posted events are no
                        // longer delivered.
                        getHandler(GlassSensor.this).post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null)
                                    listener.onSensorChanged(event);
                            }
                        });
                    }
                };
                // The entry is stored before the remote registration is attempted.
                listenerMap.put(listener, new ListenerEntry(stub, sensorTypes));
            } else {
                stub = listenerMap.get(listener).stub;

                // merge the previously registered sensor types into the new mask
                int sensorTypeEntry = listenerMap.get(listener).sensorTypes;
                // e.g. a first call registers 1 and a later call with 8 finds 1 stored and sends
                // 9, so types are only ever added; dropping one takes unregister then register.
                if (SensorType.isExistAcclerationType(sensorTypeEntry)) {
                    sensorTypes = sensorTypes | 1;
                }
                if (SensorType.isExistGravityType(sensorTypeEntry)) {
                    sensorTypes = sensorTypes | 2;
                }
                if (SensorType.isExistMagnetometerType(sensorTypeEntry)) {
                    sensorTypes = sensorTypes | 4;
                }
                if (SensorType.isExistGyroscopeType(sensorTypeEntry)) {
                    sensorTypes = sensorTypes | 8;
                }
                if (SensorType.isExistTemperatureType(sensorTypeEntry)) {
                    sensorTypes = sensorTypes | 0x20;
                }

                if (SensorType.isExistEulerType(sensorTypeEntry)) {
                    sensorTypes = sensorTypes | 0x40;
                }

                if (SensorType.isExistLightType(sensorTypeEntry)) {
                    sensorTypes = sensorTypes | 0x80;
                }
                // The merged mask is saved locally and the same stub is registered again so the
                // service replaces its cookie.
                listenerMap.get(listener).sensorTypes = sensorTypes;
            }
            // Returns the service result; false when the remote call throws.
            return service.registerSensorLister(serviceId, sensorTypes, stub);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void release() {
        if (isServiceAlive()) {
            try {
                // Asks the service to destroy the sensor; skipped when the binder is already dead,
                // but the local cleanup below still runs.
                service.release(serviceId);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(logTag, "release:", e);
            }
        }
        // Zero makes isServiceAlive fail for all later calls; listenerMap is left as it is.
        serviceId = 0;
        if (handler != null && handler.getLooper() != null) {
            // quitSafely lets already-due events finish, then stops the looper.
            handler.getLooper().quitSafely();
        }
    }

    @Override
    public void setAccelerationSwitch(boolean isOpened) {
        if (!isServiceAlive())
            return;

        try {
            // Reading and writing the mask are separate remote calls; e.g. a mask of 8 opened
            // becomes 9, and closing takes the same 1 back off.
            int value = service.getSensorSwitch(serviceId);
            if (isOpened) {
                value = value | 1;
            } else {
                if (SensorType.isExistAcclerationType(value)) {
                    value = value - 1;
                }
            }

            int ret = service.setSensorSwitch(serviceId, value);
            Logger2.info(logTag, "setAccelerationSwitch ret = " + ret);
        } catch (RemoteException e) {
            Logger2.errorWithThrowable("GLXSS_SDK", logTag, e);
        }
    }

    @Override
    public void setAllSensorSwitch(boolean isOpened) {
        if (!isServiceAlive())
            return;

        try {
            int open = 0;
            // 239 is 0xEF, the OR of 1, 2, 4, 8, 0x20, 0x40 and 0x80 used by the single switches;
            // 0 closes them all, and the current mask is not read first.
            if (isOpened)
                open = 239;
            int ret = service.setSensorSwitch(serviceId, open);
            Logger2.info(logTag, "setAllSensorSwitch ret = " + ret);
        } catch (RemoteException e) {
            Logger2.errorWithThrowable("GLXSS_SDK", logTag, e);
        }
    }

    @Override
    public void setEulerSwitch(boolean isOpened) {
        if (!isServiceAlive())
            return;

        try {
            int value = service.getSensorSwitch(serviceId);
            if (isOpened) {
                value = value | 0x40;
            } else {
                if (SensorType.isExistEulerType(value)) {
                    // 64 is the 0x40 bit set when opening, subtracted only after the Euler test so
                    // a type already closed is left alone; e.g. 75 closes to 11.
                    value = value - 64;
                }
            }

            int ret = service.setSensorSwitch(serviceId, value);
            Logger2.info(logTag, "setSensorSwitch ret = " + ret);
        } catch (RemoteException e) {
            Logger2.errorWithThrowable("GLXSS_SDK", logTag, e);
        }
    }

    @Override
    public void setGravitySwitch(boolean isOpened) {
        if (!isServiceAlive())
            return;

        try {
            int value = service.getSensorSwitch(serviceId);
            if (isOpened) {
                value = value | 2;
            } else {
                if (SensorType.isExistGravityType(value)) {
                    // 2 is the bit ORed in when opening.
                    value = value - 2;
                }
            }

            int ret = service.setSensorSwitch(serviceId, value);
            Logger2.info(logTag, "setGravitySwitch ret = " + ret);
        } catch (RemoteException e) {
            Logger2.errorWithThrowable("GLXSS_SDK", logTag, e);
        }
    }

    @Override
    public void setGyroscopeSwitch(boolean isOpened) {
        if (!isServiceAlive())
            return;

        try {
            int value = service.getSensorSwitch(serviceId);
            if (isOpened) {
                value = value | 8;
            } else {
                if (SensorType.isExistGyroscopeType(value)) {
                    // 8 is the bit ORed in when opening.
                    value = value - 8;
                }
            }

            int ret = service.setSensorSwitch(serviceId, value);
            Logger2.info(logTag, "setGyroscopeSwitch ret = " + ret);
        } catch (RemoteException e) {
            Logger2.errorWithThrowable("GLXSS_SDK", logTag, e);
        }
    }

    @Override
    public void setLightSwitch(boolean isOpened) {
        if (!isServiceAlive())
            return;

        try {
            int value = service.getSensorSwitch(serviceId);
            if (isOpened) {
                value = value | 0x80;
            } else {
                if (SensorType.isExistLightType(value)) {
                    // 128 is the 0x80 bit set when opening.
                    value = value - 128;
                }
            }

            int ret = service.setSensorSwitch(serviceId, value);
            Logger2.info(logTag, "setSensorSwitch ret = " + ret);
        } catch (RemoteException e) {
            Logger2.errorWithThrowable("GLXSS_SDK", logTag, e);
        }
    }

    @Override
    public void setMagnetometerSwitch(boolean isOpened) {
        if (!isServiceAlive())
            return;

        try {
            int value = service.getSensorSwitch(serviceId);
            if (isOpened) {
                value = value | 4;
            } else {
                if (SensorType.isExistMagnetometerType(value)) {
                    // 4 is the bit ORed in when opening.
                    value = value - 4;
                }
            }

            int ret = service.setSensorSwitch(serviceId, value);
            Logger2.info(logTag, "setMagnetometerSwitch ret = " + ret);
        } catch (RemoteException e) {
            Logger2.errorWithThrowable("GLXSS_SDK", logTag, e);
        }
    }

    @Override
    public void setTemperatureSwitch(boolean isOpened) {
        if (!isServiceAlive())
            return;

        try {
            int value = service.getSensorSwitch(serviceId);
            if (isOpened) {
                value = value | 0x20;
            } else {
                if (SensorType.isExistTemperatureType(value)) {
                    // 32 is the 0x20 bit set when opening.
                    value = value - 32;
                }
            }

            int ret = service.setSensorSwitch(serviceId, value);
            Logger2.info(logTag, "setSensorSwitch ret = " + ret);
        } catch (RemoteException e) {
            Logger2.errorWithThrowable("GLXSS_SDK", logTag, e);
        }
    }

    @Override
    public boolean unregisterSensorListener(SensorListener listener) {

        if (!isServiceAlive()) {
            Logger2.warn(logTag, "unregister listener parameters is null");
            return false;
        }

        // A listener never registered here returns false without a remote call.
        if (listenerMap.containsKey(listener)) {

            try {
                // The entry is removed before the remote call, so the local record is gone even if
                // the call throws and false is returned.
                ISensorEventListener.Stub stub = listenerMap.remove(listener).stub;
                boolean ret = service.unregisterSensorListener(serviceId, stub);
                return ret;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean isServiceAlive() {
        // All three must hold: an id not zeroed by release(), a proxy, and a live binder on the
        // service side.
        return serviceId != 0 && service != null && service.asBinder().isBinderAlive();
    }

    /**
     * Pairs the stub sent to the service with the mask last registered for it; sensorTypes is
     * rewritten when registrations merge.
     */
    public static class ListenerEntry {
        public ISensorEventListener.Stub stub;
        public int sensorTypes;

        private ListenerEntry(ISensorEventListener.Stub stub, int sensorTypes) {
            this.stub = stub;
            this.sensorTypes = sensorTypes;
        }
    }

    /**
     * Static accessor the stub uses to reach this instance's handler; null once finalize() has
     * run.
     */
    public static Handler getHandler(GlassSensor sensor) {
        return sensor.handler;
    }
}
