/*
 * Serves key events from attached glass devices to bound clients over an AIDL binder. Local
 * broadcasts announce device connect and disconnect, and each is handed to the inherited
 * queueEvent: a connect creates a Key in KeyManager under the USB device key, and a disconnect
 * destroys that Key. A client calls open to get that device key as its service id, then registers
 * IKeyEventListener callbacks under the same id. A KeyChangeListener attached to the Key forwards
 * each change to those callbacks. lock2 guards both the KeyManager calls and listenerMap, and
 * connectQueue lets open wait for a connect that has not been processed yet.
 */
package com.selvovel.glass3.core.key;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selvovel.glass3.library.key.Key;
import com.selvovel.glass3.library.key.KeyInfo;
import com.selvovel.glass3.library.key.SyncKeyListener;
import com.selvovel.glass3.library.usb.USBMonitor;

import app.service.WorkerService;
import app.util.Logger2;
import app.util.StringUtils;
import util.text.LogMessageBuilder;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 通信Service
 */
public class KeyService extends WorkerService {
    private static final String TAG = KeyService.class.getSimpleName();

    /**
     * Callback lists keyed by the id that open returns, which is the USB device key. Set in
     * onCreate and nulled in onDestroy; after that, register, unregister and notify all log and
     * return early.
     */
    private SparseArray<RemoteCallbackList<IKeyEventListener>> listenerMap;
    private LocalBroadcastManager broadcastManager;

    /**
     * Guards every KeyManager call and every read or write of listenerMap, including the whole
     * notify broadcast.
     */
    private final Object lock2 = new Object();
    /**
     * Carries one signal per processed connect from the event queue to a waiting open. With
     * capacity one, offer drops a second signal while the first is still unconsumed, and a
     * disconnect clears any pending one.
     */
    private ArrayBlockingQueue<Boolean> connectQueue = new ArrayBlockingQueue<>(1);
    private IKeyServiceAIDL.Stub binder = new IKeyServiceAIDL.Stub() {

        /**
         * 打开操作设备对象
         */
        @Override
        public int open(UsbDevice device) {
            // The device key doubles as the service id returned to the client, and 0 means
            // failure, so callers must treat 0 as no handle.
            int deviceKey = USBMonitor.getDeviceKey(device);
            try {
                    Key key;
                    synchronized (lock2) {
                        key = KeyManager.getInstance().get(deviceKey);
                    }
                    if(key == null){
                        Logger2.warn(TAG, "wait 500ms to create sensor");
                        // The connect event may still be queued when a client calls open(). Wait
                        // up to 500 ms for it to finish, looking the Key up after each signal.
                        long deadline = System.currentTimeMillis() + 500;
                        long remaining = 500;
                        // poll returns null on timeout, which ends the loop. A TRUE from another
                        // device's connect leaves key null, so the loop checks again with a
                        // smaller budget. For example, a non-matching signal at 120 ms leaves
                        // remaining at about 380 ms for the next poll.
                        while (key == null && remaining > 0 && Boolean.TRUE.equals(connectQueue.poll(remaining, TimeUnit.MILLISECONDS))) {
                            synchronized (lock2) {
                                key = KeyManager.getInstance().get(deviceKey);
                            }
                            remaining = deadline - System.currentTimeMillis();
                        }
                    }

                    if (key != null ) {
                        // Each successful open installs a new listener, replacing any earlier one
                        // on the same Key. When it fires, the listener looks up callbacks by this
                        // same key.
                        key.setSyncKeyListener(new KeyChangeListener(deviceKey));
                    } else {
                        Logger2.warn(TAG, "get keyEvent fail");
                        // Returning 0 tells the client that no Key exists, so KeyEventClient
                        // creates no GlassKeyEvent for it.
                        deviceKey = 0;
                    }
                } catch (SecurityException se) {
                deviceKey = 0;
                    Logger2.warn(TAG, se.getMessage());
                } catch (InterruptedException e) {
                deviceKey = 0;
                    e.printStackTrace();
                }

            return deviceKey;
        }

        /**
         * 注册回调
         */
        @Override
        public boolean registerKeyEventLister(int serviceId, IKeyEventListener listener) {
            if(listener == null) {
                Logger2.error(TAG, "register Key Listener is null");
                return false;
            }

            synchronized (lock2) {
                if (listenerMap == null) {
                    Logger2.error(TAG, "Key event Listener is null");
                    return false;
                }

                // The list for an id is created on first registration and kept until onDestroy.
                // Registering before open is accepted, but callbacks only fire once open has
                // attached a KeyChangeListener to the Key.
                RemoteCallbackList<IKeyEventListener> list = listenerMap.get(serviceId);
                if (list == null) {
                    list = new RemoteCallbackList<IKeyEventListener>();
                    listenerMap.put(serviceId, list);
                }

                // RemoteCallbackList.register returns false once the list has been killed.
                return list.register(listener);
            }
        }

        /**
         * 释放资源
         */
        @Override
        public void release(int serviceId) {
            synchronized (lock2){
                // The id is looked up as a device key, so this destroys the same Key a disconnect
                // would. The callback list for the id stays in listenerMap.
                Key key = KeyManager.getInstance().get(serviceId);
                if (key != null){
                    key.setSyncKeyListener(null);
                    key.destroy();
                    KeyManager.getInstance().remove(serviceId);
                }
            }
        }

        /**
         * 释放所有资源
         */
        @Override
        public void releaseAll() {
            // Calls KeyManager.release for all devices under the lock; unlike onDestroy,
            // listenerMap is left as it is.
            synchronized (lock2) {
                //清除对象信息
                KeyManager.getInstance().release();
            }
        }

        /**
         * 取消注册回调
         */
        @Override
        public boolean unregisterKeyEventListener(int serviceId, IKeyEventListener listener) {
            if(listener == null) {
                Logger2.error(TAG, "unregister Key Listener is null");
                return false;
            }

            synchronized (lock2) {
                if (listenerMap == null) {
                    Logger2.error(TAG, "Key event Listener is null");
                    return false;
                }

                RemoteCallbackList<IKeyEventListener> list = listenerMap.get(serviceId);
                // unregister returns false when the callback is not in that list, so a missing
                // list and an unknown callback both report false.
                if (list == null || !list.unregister(listener)) {
                    Logger2.warn(TAG, "unregister Key Listener is not contains");
                    return false;
                }

                return true;
            }
        }
    };

    /**
     * 处理设备的挂载，卸载通知
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // Both the action and the USB device extra are required; a broadcast missing either is
            // only logged.
            if (!StringUtils.isInvalid(action) && device != null) {
                if ("com.selvovel.glass3.sdk.device.connect".equals(action)) {
                    Logger2.info(TAG, LogMessageBuilder.newBuilder("KeyService#onConnect: ").append(device.getVendorId()).append(" ").append(device.getProductId()).toString());
                    // The Key is created on the event queue rather than in onReceive, so a
                    // client's open can arrive first and has to wait on connectQueue.
                    postConnectEvent(new Runnable() {
                        @Override
                        public void run() {
                            int deviceKey = USBMonitor.getDeviceKey(device);
                            synchronized (lock2) {
                                KeyManager.getInstance().add(deviceKey);
                            }
                            // The signal is sent only after the Key is in KeyManager, so a woken
                            // open finds it on its next lookup.
                            connectQueue.offer(true);
                        }
                    }, 0);
                } else if ("com.selvovel.glass3.sdk.device.disConnect".equals(action)) {
                    // Clearing first throws away any pending connect signal, so a waiting open
                    // does not wake for a device that is being removed.
                    connectQueue.clear();
                    Logger2.info(TAG, LogMessageBuilder.newBuilder("KeyService#onDisconnect: ").append(device.getVendorId()).append(" ").append(device.getProductId()).toString());
                    postDisconnectEvent(new Runnable() {
                        @Override
                        public void run() {
                            int deviceKey = USBMonitor.getDeviceKey(device);
                            //清除对象信息
                            synchronized (lock2) {
                                Key key = KeyManager.getInstance().get(deviceKey);
                                if (key != null) {
                                    // Detaching first stops this service's listener from being
                                    // called for the Key being destroyed.
                                    key.setSyncKeyListener(null);
                                    key.destroy();
                                    KeyManager.getInstance().remove(deviceKey);
                                }
                            }
                        }
                    }, 0);
                }
            } else {
                Logger2.warn(TAG, "local receiver parameters is null. action = " + action + " device=" + device);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before the receiver is registered, so no connect path or client call sees a null
        // map while the service runs.
        listenerMap = new SparseArray<>();

        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selvovel.glass3.sdk.device.connect");
        filter.addAction("com.selvovel.glass3.sdk.device.disConnect");
        broadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    synchronized public void onDestroy() {
        super.onDestroy();
        // KeyManager is released first. Each callback list is then killed, which unregisters its
        // callbacks, and the map is nulled so any KeyChangeListener still attached logs and
        // returns. The receiver is unregistered last, outside the lock.
        synchronized (lock2) {

            //清除对象信息
            KeyManager.getInstance().release();

            //如果资源没有提前释放，在此释放
            if (listenerMap != null) {
                for (int i = 0; i < listenerMap.size(); i++) {
                    listenerMap.valueAt(i).kill();
                }
                listenerMap.clear();
                listenerMap = null;
            }
        }

        broadcastManager.unregisterReceiver(receiver);
    }

    /**
     * Key事件监听类
     */
    public class KeyChangeListener implements SyncKeyListener {
        /**
         * The device key that open used; notifyListeners finds callbacks by this key, so clients
         * must register under the id that open returned.
         */
        private int deviceKey;

        public KeyChangeListener(int deviceKey) {
            this.deviceKey = deviceKey;
        }

        @Override
        public void onKeyChanged(KeyInfo keyInfo) {
            try {
                notifyListeners(keyInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        private void notifyListeners(KeyInfo keyInfo) throws RemoteException {
            // Holding lock2 for the whole broadcast keeps onDestroy from killing or nulling the
            // lists partway through.
            synchronized (lock2) {
                if (listenerMap == null) {
                    Logger2.error(TAG, "Key service is destroyed.");
                    return;
                }

                RemoteCallbackList<IKeyEventListener> list = listenerMap.get(deviceKey);
                if (list == null) {
                    Logger2.error(TAG, "Key listener not register");
                    return;
                }

                // beginBroadcast must be paired with finishBroadcast. Catching every exception per
                // callback keeps one failing client from skipping the others or leaving the
                // broadcast open. The status goes out as the client's key code and the number as
                // its action.
                int N = list.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    try {
                        IKeyEventListener listener = list.getBroadcastItem(i);
                        listener.onKeyChanged(keyInfo.getStatus(), keyInfo.getNumber());
                    } catch (Exception e) {
                        Logger2.error(TAG, "failed to call IKeyEventListener#onKeyChanged");
                    }
                }
                list.finishBroadcast();
            }
        }
    }

    /**
     * Both event kinds go to the inherited queueEvent with the given delay; onReceive always
     * passes 0.
     */
    private void postDisconnectEvent(Runnable runnable, long delayMillis) {
        queueEvent(runnable, delayMillis);
    }

    private void postConnectEvent(Runnable runnable, long delayMillis) {
        queueEvent(runnable, delayMillis);
    }
}
