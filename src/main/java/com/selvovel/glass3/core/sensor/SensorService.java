/*
 * Hosts sensor devices for bound clients. A local broadcast receiver reacts to USB connect and
 * disconnect actions by queueing tasks that add or destroy a Sensor in SensorManager under the
 * device key, and the connect task also signals pendingQueue. Clients use the binder to open a
 * device, read or set its switch mask, and register ISensorEventListener callbacks keyed by sensor
 * id with a type mask. Once open() attaches a DeviceSensorListener, each SensorInfo frame is split
 * into per-type SensorEvents and sent to every callback whose mask and the frame's mark share that
 * type. lock3 guards the callback array and sensor teardown against onDestroy, which kills all
 * callbacks and nulls the array.
 */
package com.selvovel.glass3.core.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import util.text.LogMessageBuilder;
import app.service.WorkerService;
import app.util.Logger2;
import app.util.StringUtils;

import com.selvovel.glass3.library.sensor.Sensor;
import com.selvovel.glass3.library.sensor.SensorInfo;
import com.selvovel.glass3.library.sensor.SyncSensorListener;
import com.selvovel.glass3.library.usb.USBMonitor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SensorService extends WorkerService {

    private static final String logTag = SensorService.class.getSimpleName();

    /**
     * Taken by register, unregister, release, releaseAll, the dispatch lookup and onDestroy, so
     * none of them interleave over the callback array or sensor teardown.
     */
    private final Object lock3 = new Object();

    /**
     * Callback lists keyed by sensor id; set in onCreate and nulled in onDestroy, and register,
     * unregister and dispatch treat null as a destroyed service.
     */
    private SparseArray<RemoteCallbackList<ISensorEventListener>> listeners;

    private LocalBroadcastManager broadcastManager;

    /**
     * Capacity-1 handoff from the connect task to open(); offer never blocks, so a second connect
     * while a signal is still unread loses its signal, and a signal tells open() only that some
     * sensor was added, not which one.
     */
    private ArrayBlockingQueue<Boolean> pendingQueue
            = new ArrayBlockingQueue<Boolean>(1);

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same stub instance.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        listeners = new SparseArray<>();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selvovel.glass3.sdk.device.connect");
        filter.addAction("com.selvovel.glass3.sdk.device.disConnect");
        // The receiver expects each intent to carry the UsbDevice under the "device" extra;
        // intents without it are logged and ignored.
        broadcastManager.registerReceiver(deviceReceiver, filter);
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        // Holds lock3 inside the synchronized method, so no registration, release or dispatch
        // lookup can run while sensors and callback lists are torn down.
        synchronized (lock3) {
            SensorManager.getInstance().release();
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    RemoteCallbackList<ISensorEventListener> list = listeners.valueAt(i);
                    // kill() unregisters every callback in the list and makes later register calls
                    // on that list fail.
                    list.kill();
                }
                listeners.clear();
                // Null marks the service as destroyed; later register and unregister calls log and
                // return false, and dispatch returns without sending.
                listeners = null;
            }
        }
        broadcastManager.unregisterReceiver(deviceReceiver);
    }

    private ISensorServiceAIDL.Stub binder = new ISensorServiceAIDL.Stub() {

        @Override
        public int getSensorSwitch(int sensorId) {
            // Returns the sensor's current switch bit mask, or -804 when SensorManager holds no
            // sensor for this id; unlike release it does not take lock3.
            Sensor sensor = SensorManager.getInstance().get(sensorId);
            if (sensor != null) {
                Logger2.info(logTag, LogMessageBuilder.newBuilder("getSensorSwitch = ").append(sensor.getSwitch()).toString());
                return sensor.getSwitch();
            } else {
                return -804;
            }
        }

        // Returns the device key on success, and 0 on timeout, interrupt or SecurityException. If
        // the connect task has not created the sensor yet, this waits up to 500 ms for its signal.
        // The signal is not tied to a device, so the sensor is looked up after each signal until
        // 500 ms pass.
        @Override
        public int open(UsbDevice device) {
            // Same key function the connect task uses for SensorManager.add, so the lookup finds
            // the sensor created for this device.
            int key = USBMonitor.getDeviceKey(device);
            try {
                Sensor sensor = SensorManager.getInstance().get(key);
                if (sensor == null) {
                    Logger2.warn(logTag, "wait 500ms to create sensor");
                    // poll returns null when no sensor was created within the time left
                    long deadline = System.currentTimeMillis() + 500;
                    long remaining = 500;
                    // e.g. open() starts at t=0 and a connect for another device signals at 200
                    // ms; get(key) is still null and remaining drops to about 300, so the loop
                    // polls again, while a null poll ends it.
                    while (sensor == null && remaining > 0 && Boolean.TRUE.equals(pendingQueue.poll(remaining, TimeUnit.MILLISECONDS))) {
                        sensor = SensorManager.getInstance().get(key);
                        remaining = deadline - System.currentTimeMillis();
                    }
                }
                if (sensor != null) {
                    // From here frames from this sensor go to callbacks registered under a sensor
                    // id equal to this key, so clients must register with the returned value.
                    sensor.setSyncSensorListener(new DeviceSensorListener(key));
                    return key;
                } else {
                    Logger2.warn(logTag, "get sensor fail");
                    return 0;
                }
            } catch (SecurityException se) {
                Logger2.warn(logTag, se.getMessage());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Both caught exceptions fall through to 0, the same result as a timeout.
            return 0;
        }

        @Override
        public boolean registerSensorLister(int sensorId, int sensorType, ISensorEventListener listener) {
            // Only negative masks are rejected; 0 is passed on as it is.
            if (listener == null || sensorType < 0) {
                Logger2.error(logTag, "register Sensor Listener is null");
                return false;
            }
            synchronized (lock3) {
                if (listeners == null) {
                    Logger2.error(logTag, "sensor event Listener is null");
                    return false;
                }
                int key = sensorId;
                // One RemoteCallbackList per sensor id, created on first registration; the id need
                // not belong to an opened sensor.
                RemoteCallbackList<ISensorEventListener> list = listeners.get(key);
                if (list == null) {
                    list = new RemoteCallbackList<>();
                    listeners.put(key, list);
                }

                // The mask travels as the registration cookie and is read back per callback in
                // dispatchSensorInfo.
                ListenerInfo info = new ListenerInfo();
                info.sensorTypes = sensorType;

                // Registering the same callback again replaces its cookie, which is how
                // GlassSensor widens a listener's mask; after onDestroy has killed a list it
                // returns false.
                return list.register(listener, info);
            }
        }

        @Override
        public void release(int sensorId) {
            synchronized (lock3) {
                Sensor sensor = SensorManager.getInstance().get(sensorId);
                if (sensor != null) {
                    // The listener is cleared before destroy so this service stops receiving
                    // frames from the sensor; callback lists for the id are kept.
                    sensor.setSyncSensorListener(null);
                    sensor.destroy();
                    SensorManager.getInstance().remove(sensorId);
                }
            }
        }

        @Override
        public void releaseAll() {
            synchronized (lock3) {
                // Releases every sensor held by SensorManager; registered callback lists stay in
                // place.
                SensorManager.getInstance().release();
            }
        }

        @Override
        public int setSensorSwitch(int sensorId, int switchValue) {
            Sensor sensor = SensorManager.getInstance().get(sensorId);
            if (sensor != null) {
                // The log shows the mask before the change, with the new value under the
                // sensorType label; the result is whatever Sensor.setSwitch reports.
                Logger2.info(logTag, LogMessageBuilder.newBuilder("setSensorSwitch = ").append(sensor.getSwitch()).
                        append(" sensorType = ").append(switchValue).toString());
                return sensor.setSwitch(switchValue);
            }
            return -804;
        }

        @Override
        public boolean unregisterSensorListener(int sensorId, ISensorEventListener listener) {
            if (listener == null) {
                Logger2.error(logTag, "unregister Sensor Listener is null");
                return false;
            }
            synchronized (lock3) {
                if (listeners == null) {
                    Logger2.error(logTag, "sensor event Listener is null");
                    return false;
                }
                int key = sensorId;
                RemoteCallbackList<ISensorEventListener> list = listeners.get(key);
                // false covers both a missing list and a callback that was never registered; an
                // emptied list stays in the array.
                if (list == null || !list.unregister(listener)) {
                    Logger2.warn(logTag, "unregister sensor Listener is not contains");
                    return false;
                }
                return true;
            }
        }

    };

    private final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            final UsbDevice device = intent.getParcelableExtra("device");
            // Both the action and the device are required; either missing ends handling here.
            if (StringUtils.isInvalid(action) || device == null) {
                Logger2.warn(logTag, "local receiver parameters is null. action = " + action + " device=" + device);
                return;
            }
            if ("com.selvovel.glass3.sdk.device.connect".equals(action)) {
                Logger2.info(logTag, LogMessageBuilder.newBuilder("SensorService#onConnect: ")
                        .append(device.getVendorId()).append(" ").append(device.getProductId()).toString());
                // The add is deferred through queueEvent with no delay; an open() already waiting
                // wakes on the offer that follows it.
                queueConnect(SensorService.this, new Runnable() {
                    @Override
                    public void run() {
                        int key = USBMonitor.getDeviceKey(device);
                        SensorManager.getInstance().add(key);
                        pendingQueue.offer(true);
                    }
                }, 0L);
            } else if ("com.selvovel.glass3.sdk.device.disConnect".equals(action)) {
                // Drops an unread connect signal so a waiting or later open() does not take it as
                // this device's arrival.
                pendingQueue.clear();
                Logger2.info(logTag, LogMessageBuilder.newBuilder("SensorService#onDisconnect: ")
                        .append(device.getVendorId()).append(" ").append(device.getProductId()).toString());
                queueDisconnect(SensorService.this, new Runnable() {
                    @Override
                    public void run() {
                        int key = USBMonitor.getDeviceKey(device);
                        Sensor s = SensorManager.getInstance().get(key);
                        if (s != null) {
                            // Same teardown order as release(int), but without taking lock3.
                            s.setSyncSensorListener(null);
                            s.destroy();
                            SensorManager.getInstance().remove(key);
                        }
                    }
                }, 0L);
            }
        }
    };

    /**
     * Holds only the device key and looks the callback list up on every frame, so callbacks
     * registered after open() are picked up.
     */
    public class DeviceSensorListener implements SyncSensorListener {
        private int deviceKey;

        public DeviceSensorListener(int deviceKey) {
            this.deviceKey = deviceKey;
        }

        private void dispatchSensorInfo(SensorInfo info) throws RemoteException {

            try {
                int deviceKey = this.deviceKey;
                RemoteCallbackList<ISensorEventListener> list;
                // Only the lookup runs under lock3; the broadcast itself does not hold it.
                synchronized (lock3) {
                    if (listeners == null) {
                        Logger2.error(logTag, "sensor service is destroyed.");
                        return;
                    }
                    list = listeners.get(deviceKey);
                }
                if (list == null) {
                    Logger2.error(logTag, "sensor listener not register");
                    return;
                }

                // beginBroadcast takes a snapshot of the registered callbacks and must be paired
                // with finishBroadcast below; the per-callback catch keeps exceptions inside the
                // loop so that pairing is reached.
                final int L = list.beginBroadcast();
                for (int i = 0; i < L; ++i) {
                    try {
                        ISensorEventListener cb = list.getBroadcastItem(i);
                        ListenerInfo listenerInfo = (ListenerInfo) list.getBroadcastCookie(i);
                        Integer listenerSensorTypes = listenerInfo.sensorTypes;
                        Integer sensorTypes = info.mark;

                        // Each type is sent only when both the cookie mask and info.mark contain
                        // it; the event type passed matches the bit GlassSensor uses for that
                        // sensor (1, 2, 4, 8, 32, 64, 128).
                        if (SensorType.isExistAcclerationType(listenerSensorTypes)
                                && SensorType.isExistAcclerationType(sensorTypes)) {
                            cb.onSensorChanged(1,
                                    new SensorEvent(1,
                                            info.acceleration, info.acceleration.length,
                                            info.acceleration_status));
                        }
                        if (SensorType.isExistGravityType(listenerSensorTypes)
                                && SensorType.isExistGravityType(sensorTypes)) {
                            cb.onSensorChanged(2,
                                    new SensorEvent(2,
                                            info.gravity, info.gravity.length,
                                            info.gravity_status));
                        }
                        if (SensorType.isExistMagnetometerType(listenerSensorTypes)
                                && SensorType.isExistMagnetometerType(sensorTypes)) {
                            cb.onSensorChanged(4,
                                    new SensorEvent(4,
                                            info.magnetometer, info.magnetometer.length,
                                            info.magnetometer_status));
                        }
                        if (SensorType.isExistGyroscopeType(listenerSensorTypes)
                                && SensorType.isExistGyroscopeType(sensorTypes)) {
                            cb.onSensorChanged(8,
                                    new SensorEvent(8,
                                            info.gyroscope, info.gyroscope.length,
                                            info.gyroscope_status));
                        }
                        if (SensorType.isExistTemperatureType(listenerSensorTypes)
                                && SensorType.isExistTemperatureType(sensorTypes)) {
                            // Temperature and light are single values, wrapped into one-element
                            // arrays with status 0.
                            float[] data = new float[1];
                            data[0] = info.temperature;
                            cb.onSensorChanged(32,
                                    new SensorEvent(32,
                                            data, data.length, 0));
                        }
                        if (SensorType.isExistEulerType(listenerSensorTypes)
                                && SensorType.isExistEulerType(sensorTypes)) {
                            cb.onSensorChanged(64,
                                    new SensorEvent(64, info.euler, info.euler.length, info.orientation_status));
                        }
                        if (SensorType.isExistLightType(listenerSensorTypes)
                                && SensorType.isExistLightType(sensorTypes)) {
                            float[] data = new float[1];
                            data[0] = info.light;
                            cb.onSensorChanged(128,
                                    new SensorEvent(128, data, data.length, 0));
                        }
                    } catch (Exception e) {
                        // A failing callback is logged and the loop moves on to the next one.
                        Logger2.errorWithThrowable(logTag, "failed to call ISensorEventListener#onSensorChanged", e);
                    }
                }
                list.finishBroadcast();
            } catch (Exception e) {
                // Any other failure is logged without the exception itself.
                Logger2.error(logTag, "failed to call handleSensorEvent");
            }
        }

        @Override
        public void onSensorChanged(SensorInfo info) {
            try {
                dispatchSensorInfo(info);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable("GLXSS_SDK", logTag, e);
            }
        }
    }

    /**
     * Registration cookie carrying a callback's type mask; the private constructor limits creation
     * to SensorService.
     */
    public static class ListenerInfo {
        public int sensorTypes;

        private ListenerInfo() {
        }
    }

    /**
     * Static accessors give other code the instance's queue, lock and callback array directly.
     */
    public static ArrayBlockingQueue getPendingQueue(SensorService service) {
        return service.pendingQueue;
    }

    /**
     * Both queue helpers forward to queueEvent with delay l; the receiver passes 0.
     */
    public static void queueDisconnect(SensorService service, Runnable runnable, long l) {
        service.queueEvent(runnable,l);
    }

    public static void queueConnect(SensorService service, Runnable runnable, long l) {
        service.queueEvent(runnable,l);
    }

    public static Object getLock(SensorService service) {
        return service.lock3;
    }

    public static SparseArray getListeners(SensorService service) {
        return service.listeners;
    }

    public static String getLogTag() {
        return logTag;
    }
}
