/*
 * Singleton entry point for the glasses SDK. It checks permissions and overlay access, takes a
 * cross-process USB lock, starts a filtered USBMonitor and binds the platform services. An
 * attached device gets a permission request and is then handed to the platform service over AIDL;
 * that service's callback builds an IGlass3Device and caches it by USBMonitor's device key.
 * Service connect and disconnect events refresh or clear that cache. Each listener notification
 * and error is posted through one main-looper Handler, so callbacks run on the UI thread, and
 * destroy tears the pieces down again.
 */
package com.selvovel.glass3.platform;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.ParameterHolder;
import com.selvovel.glass3.library.usb.DeviceFilter;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glass3.platform.utils.Constacts;
import com.selvovel.glass3.platform.utils.SelvoVelAppLication;
import com.selvovel.glass3.platform.utils.PropertiesUtils;

import app.util.Logger2;
import app.util.ProcessLockFile;
import app.util.StringUtils;
import pub.devrel.easypermissions.EasyPermissions;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Process-wide singleton holding the USB lock, the monitor, the cached devices and the listeners
 * that all SDK events are delivered to.
 */
public class SelvoVelGlass3SDK {
    private static final String logTag = "LLVisionGlass3SDK";
    /**
     * Volatile, so a thread that reads the field outside the lock in getInstance sees a fully
     * constructed object.
     */
    private volatile static SelvoVelGlass3SDK instance = null;
    /**
     * Cross-process lock file held by the app that owns the USB link; its text is read to name the
     * holder when another app fails to acquire it.
     */
    private ProcessLockFile usbUsedStore;
    /**
     * A copy-on-write set lets posted main-thread runnables iterate listeners while others
     * register or unregister, and adding the same listener twice has no effect.
     */
    private Set<ConnectionStatusListener> connectionListeners;
    /**
     * Keyed by USBMonitor.getDeviceKey; written from the device-connected callback and read or
     * removed from main-thread runnables, hence a concurrent map.
     */
    private Map<Integer, IGlass3Device> devices;
    private USBMonitor usbMonitor;
    /**
     * Stays null until a service connection event supplies a non-null binder for service 1;
     * onConnect reports error 6 while it is null.
     */
    private IPlatformServiceAIDL platformService;
    /**
     * Application context, assigned only once init has passed every check and acquired the USB
     * lock.
     */
    private Context context;

    private SelvoVelGlass3SDK() {
        connectionListeners = new CopyOnWriteArraySet<>();
        devices = new ConcurrentHashMap<>();
    }

    public static SelvoVelGlass3SDK getInstance() {
        // Double-checked locking: the synchronized block is entered only while no instance exists,
        // and the second check stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (SelvoVelGlass3SDK.class) {
                if (instance == null) {
                    instance = new SelvoVelGlass3SDK();
                }
            }
        }
        return instance;
    }

    /**
     * 释放SDK中所有资源
     */
    public void destroy() {
        // The context is non-null only after a successful init. Exceptions from these three calls
        // are logged and do not stop the USB and lock cleanup below.
        try {
            if (context != null) {
                SelvoVelAppLication.getInstance().destroyApplication(context);
                ClientFactory.getInstance().releaseClients();
                ServiceConnectionManager.getInstance().destroy();

            } else {
                Logger2.warn(logTag, "context is null");
            }
        } catch (Exception e) {
            Log.e(logTag, "", e);
        }

        if (usbMonitor != null) {
            usbMonitor.destroy();
            usbMonitor = null;
        }

        if (usbUsedStore != null) {
            // Unlocking before closing lets another app's init acquire the lock; nulling the field
            // makes the next init create a new store.
            usbUsedStore.unlock();
            usbUsedStore.close();
            usbUsedStore = null;
        }

        GodApplicationHolder.sContext = null;

        // This also removes the listener passed to init, so a later init must be given it again.
        clearConnectionListeners();
    }

    /**
     * 通过Client类型，获取对应的client实例
     *
     * @param type Client类型
     *
     * @return 对应的Client实例
     * @throws GlassException SDK还未初始化成功，会抛出异常
     * @see IGlass3Device.Glass3DeviceClient
     */
    public IBaseClient getGlass3Client(@IGlass3Device.Glass3DeviceClient int type) throws GlassException {
        if (isServiceConnected()) {
            IBaseClient client = null;
            ParameterHolder param = null;
            // Only types 2 to 6 produce a ParameterHolder; any other value leaves param null.
            switch (type) {
                case 2:
                    param = new ParameterHolder(2);
                    break;
                case 3:
                    param = new ParameterHolder(3);
                    break;
                case 4:
                    param = new ParameterHolder(4);
                    break;
                case 5:
                    param = new ParameterHolder(5);
                    break;
                case 6:
                    param = new ParameterHolder(6);
                    break;
                default:
                    break;
            }
            try {
                // The GlassException with code 7 is caught by the catch below along with any
                // ClientFactory failure, so the caller gets null rather than an exception.
                if (param == null) {
                    throw new GlassException(context, 7);
                }
                client = ClientFactory.getInstance().getClient(param);
            } catch (Exception e) {
                Logger2.errorWithThrowable(logTag, "", e);
            }
            return client;
        } else {
            throw new GlassException(context, 6);
        }
    }

    /**
     * 获取已连接且拥有权限的设备列表
     *
     * @return 设备列表
     * @throws {@link GlassException} SDK还未初始化成功，会抛出异常
     */
    public List<IGlass3Device> getGlass3DeviceList() throws GlassException {
        if (isServiceConnected()) {
            // Cached devices that the monitor lists without permission are dropped first. The
            // result is a fresh list, so callers can change it without touching the cache; its
            // order follows map iteration.
            removeDetachedDevices();
            List<IGlass3Device> list = new ArrayList<>();
            for (Map.Entry<Integer, IGlass3Device> entry : devices.entrySet()) {
                list.add(entry.getValue());
            }
            return list;
        } else {
            throw new GlassException(context, 6);
        }
    }

    /**
     * 初始化SDK
     *
     * @param c    UI 上下文
     * @param call 进行设备事件通信
     */
    public synchronized void init(Context c, final ConnectionStatusListener call) {
        //Application 上下文
        Context context;
        // Only an application context is kept, so the stored reference does not depend on the
        // lifetime of an activity passed in.
        if (!(c instanceof Application)) {
            context = c.getApplicationContext();
        } else {
            context = c;
        }
        // Registered before any check, so this listener receives the error posted by a failing
        // check below.
        registerConnectionListener(call);
        // Checks run in order (storage, audio, overlay); the first that fails reports its code, 1,
        // 2 or 3, and init stops there.
        if (!EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //无内存权限，初始化失败
            reportError(1);
            return;
        }

        if (!EasyPermissions.hasPermissions(context, Manifest.permission.RECORD_AUDIO)) {
            reportError(2);
            return;
        }

        if (!Settings.canDrawOverlays(context)) {
            reportError(3);
            return;
        }

        // When the service is already connected, only applicationInit is repeated; the lock, the
        // monitor and the binding are left as they are.
        if (isServiceConnected()) {
            SelvoVelAppLication.getInstance().applicationInit(context);
            return;
        }

        //防多个App 使用Usb
        if (usbUsedStore == null) {
            usbUsedStore = new ProcessLockFile(context.getApplicationContext(), Constacts.EXTERNAL_DIR_R10_PRIVATE, "usb_used");
        }
        // A failed acquire means another process holds the lock. The dialog gets extra 103 and the
        // holder's name read from the lock file, it is started from the caller's context with
        // NEW_TASK, and error 5 is reported.
        if (!usbUsedStore.tryAcquire()) {
            Intent intent = new Intent(context, ConnectDialogActivity.class);
            intent.putExtra("update_frimware", 103);
            String packageName = usbUsedStore.readText();
            intent.putExtra("app_name", packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);
            reportError(5);
            return;
        }

        SelvoVelAppLication.getInstance().applicationInit(context);
        // The monitor is created and registered only once, until destroy sets it back to null.
        if (usbMonitor == null) {
            usbMonitor = new USBMonitor(context, deviceConnectListener);
            List<DeviceFilter> filters = DeviceFilter.getDeviceFilters(context, R.xml.selvovel_device_filter);
            usbMonitor.setDeviceFilter(filters);
            usbMonitor.register();
        }
        this.context = context.getApplicationContext();
        GodApplicationHolder.sContext = context.getApplicationContext();
        ServiceConnectionManager.getInstance().init(GodApplicationHolder.sContext);
        // The event's values are Booleans for the connection state. True loads service 1, prunes
        // devices and notifies listeners; false releases every device. A value that is not a
        // Boolean throws ClassCastException, which the catch below logs.
        ServiceConnectionManager.getInstance().bindServices(new IServiceConnectListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                try {
                    boolean oldValue = (Boolean) event.getOldValue();
                    boolean newValue = (Boolean) event.getNewValue();
                    if (newValue) {
                        IBinder binder = ServiceConnectionManager.getInstance().getService(1);
                        // A null binder leaves any earlier platformService in place.
                        if (binder != null) {
                            platformService = IPlatformServiceAIDL.Stub.asInterface(binder);
                        }
                        removeDetachedDevices();
                        notifyServiceConnected();
                    } else {
                        handleServiceDisconnected();
                    }

                } catch (Exception e) {
                    Logger2.errorWithThrowable("GLXSS_SDK", logTag, e);
                }
            }
        });
    }

    /**
     * SDK是否初始化成功
     *
     * @return true 已初始化成功 false 未初始化成功
     */
    public boolean isServiceConnected() {
        return ServiceConnectionManager.getInstance().isServiceConnected();
    }

    /**
     * 注册连接状态监听
     *
     * @param listener 监听器
     */
    public boolean registerConnectionListener(ConnectionStatusListener listener) {
        // Returns false for a null listener or one that is already registered.
        if (connectionListeners != null && listener != null) {
            return connectionListeners.add(listener);
        }

        return false;
    }

    /**
     * 取消注册连接状态监听
     *
     * @param listener 监听器
     */
    public boolean unRegisterConnectionListener(ConnectionStatusListener listener) {
        if (connectionListeners != null && listener != null && connectionListeners.contains(listener)) {
            return connectionListeners.remove(listener);
        }
        return false;
    }

    /**
     * USB event flow: onAttach requests permission, onConnect forwards a permitted device to the
     * platform service, and onDisconnect informs the service and, for some products, the
     * listeners.
     */
    private final USBMonitor.OnDeviceConnectListener deviceConnectListener = new USBMonitor.OnDeviceConnectListener() {

        @Override
        public void onAttach(final UsbDevice device) {
            Logger2.info(logTag, "OnDeviceConnectListener#onAttach:");

            // With no lock store, init never reached the lock step, so attach events are ignored.
            // isLocked checks whether this process holds the lock.
            if (usbUsedStore != null) {
                //当前App 为使用usb的App
                if (usbUsedStore.isLocked()) {
                    //判断SDK 接入方式
                    if (!ConnectDialogActivity.isOpen) {
                        // While ConnectDialogActivity is open the request always passes true;
                        // otherwise the flag follows isActivityOverly.
                        if (SelvoVelAppLication.getInstance().isActivityOverly(context)) {
                            //弹窗
                            usbMonitor.requestPermission(device, true);
                        } else {
                            //直接请求权限
                            usbMonitor.requestPermission(device, false);
                        }
                    } else {
                        usbMonitor.requestPermission(device, true);
                    }
                } else {
                    //上锁失败报错
                    reportError(5);
                }

            }
        }

        @Override
        public void onDettach(UsbDevice device) {
            Logger2.info(logTag, "OnDeviceConnectListener#onDettach:");
        }

        @Override
        public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock controlBlock, boolean createNew) {
            Logger2.info(logTag, "OnDeviceConnectListener#onConnect:");
            // Missing permission reports 4; a null platformService or a RemoteException reports 6.
            if (usbMonitor.hasPermission(device)) {
                if (platformService != null) {
                    try {
                        platformService.onConnect(device, new IDeviceConnectListener.Stub() {
                            @Override
                            public void onDeviceConnected(long firmwareVersion) {
                                //设备连接完成回调
                                int key = USBMonitor.getDeviceKey(device);
                                // An already cached device is reused, so a repeated connect does
                                // not build a second object for the same key.
                                IGlass3Device mDevice = devices.get(key);
                                if (mDevice == null) {
                                    mDevice = new Glass3Device.Builder(context, device).build();
                                    devices.put(key, mDevice);
                                }

                                // 仅对 VID 11785、PID 49 的设备检查固件版本
                                if (11785 == device.getVendorId() && 49 == device.getProductId()) {
                                    checkFirmwareVersion(firmwareVersion);
                                }
                                // Listeners are notified only after the device is cached, so
                                // findDevice in the posted runnable returns it.
                                notifyDeviceConnected(device);

                            }

                            @Override
                            public void onDeviceConnectedEorr(int i) {
                                // Error codes from the platform service are passed through
                                // unchanged.
                                reportError(i);
                            }
                        });

                    } catch (RemoteException e) {
                        e.printStackTrace();
                        reportError(6);
                    }
                } else {
                    reportError(6);
                }
            } else {
                reportError(4);
            }
        }

        @Override
        public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            Logger2.info(logTag, "OnDeviceConnectListener#onDisconnect:");
            int pid = device.getProductId();
            if (platformService != null) {
                try {
                    platformService.onDisconnect(device);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // The platform service hears about every disconnect, but listeners are told only for
            // product IDs 65, 49 and 81.
            if (pid == 65 || pid == 49 || pid == 81) {
                notifyDeviceDisconnected(device);
            }
        }

        @Override
        public void onCancel(UsbDevice device) {
            Logger2.info(logTag, "OnDeviceConnectListener#onCancel:");
            // Posted like every other error; onError receives code 4.
            dispatchError(4, "device not permission deviceName=" + device.getDeviceName() + " productName = " + device.getProductName());
        }
    };

    private void notifyServiceConnected() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connectionListeners != null) {
                    for (ConnectionStatusListener callback : connectionListeners) {
                        try {
                            // Each listener gets its own freshly built list. A GlassException, for
                            // example when the service dropped before this ran, is logged per
                            // listener and the loop continues.
                            callback.onServiceConnected(getGlass3DeviceList());
                        } catch (GlassException e) {
                            Logger2.errorWithThrowable(logTag, e.getMessage(), e);
                        }
                    }
                }
            }
        });
    }

    /**
     * 释放所有设备并通知服务断开
     */
    private void handleServiceDisconnected() {
        // Every cached device is released and the cache cleared before listeners hear of the
        // disconnect.
        for (Integer key : devices.keySet()) {
            IGlass3Device device = devices.get(key);
            device.release();
        }
        devices.clear();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connectionListeners != null) {
                    for (ConnectionStatusListener callback : connectionListeners) {
                        callback.onServiceDisconnected();
                    }
                }
            }
        });
    }

    private void clearConnectionListeners() {
        if (connectionListeners != null)
            connectionListeners.clear();
    }

    /**
     * Only devices the monitor still lists but lacks permission for are removed. For example, a
     * cached key K whose device is listed without permission is dropped, while a device the
     * monitor no longer lists keeps its entry.
     */
    private void removeDetachedDevices() {
        if (usbMonitor != null) {
            List<UsbDevice> deviceList = usbMonitor.getDeviceList();
            for (UsbDevice device : deviceList) {
                int key = USBMonitor.getDeviceKey(device);
                if (!usbMonitor.hasPermission(device)) {
                    if (devices.containsKey(key)) {
                        devices.remove(key);
                    }
                }
            }
        }
    }

    private void reportError(@ErrorCode.ErrorCodeDef int errorCode) {
        dispatchError(errorCode, null);
    }

    /**
     * device 插入，当前App 使用的Usb
     *
     * @param device 设备
     */
    private void notifyDeviceConnected(final UsbDevice device) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connectionListeners != null) {
                    // Returns null for a device that was never cached, and listeners then receive
                    // null.
                    IGlass3Device mDevice = findDevice(device);
                    for (ConnectionStatusListener callback : connectionListeners) {
                        callback.onDeviceConnect(mDevice);
                    }

                }
            }
        });
    }

    private IGlass3Device findDevice(UsbDevice device) {
        int key = USBMonitor.getDeviceKey(device);
        if (devices.containsKey(key)) {
            return devices.get(key);
        }
        return null;
    }

    /**
     * device 移除，当前App 使用的Usb
     *
     * @param device 设备
     */
    private void notifyDeviceDisconnected(final UsbDevice device) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connectionListeners != null) {
                    IGlass3Device mDevice = findDevice(device);
                    // A device that was never cached gets a freshly built instance, so listeners
                    // always receive a non-null device. It is released before the callbacks and
                    // removed from the cache after them.
                    if (mDevice == null) {
                        mDevice = new Glass3Device.Builder(context, device).build();
                    }
                    mDevice.release();
                    for (ConnectionStatusListener callback : connectionListeners) {
                        callback.onDeviceDisconnect(mDevice);
                    }

                    devices.remove(USBMonitor.getDeviceKey(device));
                }
            }
        });
    }

    private void dispatchError(@ErrorCode.ErrorCodeDef final int errorCode, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (connectionListeners != null) {
                    // ErrorCode's text replaces the generic one only when context is set and msg
                    // is invalid per StringUtils. Errors from init's checks come before context is
                    // assigned, so on a first init code 1 arrives as "error code : 1".
                    String errorMsg = "error code : " + errorCode;
                    if (context != null && StringUtils.isInvalid(msg)) {
                        errorMsg = ErrorCode.getErrorMessage(context, errorCode);
                    }
                    for (ConnectionStatusListener callback : connectionListeners) {
                        callback.onError(errorCode, errorMsg);
                    }
                }

            }
        });
    }

    private void checkFirmwareVersion(long firmwareVersion) {
        // An empty or missing FirmwareVersion property skips the check, and so does a device
        // version of 0.
        String currentFirmwareVersion = PropertiesUtils.getProperties(context.getApplicationContext()).getProperty("FirmwareVersion");
        if (TextUtils.isEmpty(currentFirmwareVersion)) {
            return;
        }
        if (firmwareVersion != 0L) {
            long firmwareLocalVersionLong = Long.valueOf(currentFirmwareVersion);
            // For example, a local value "120" against device version 100 gives 120 > 100, so the
            // dialog opens with extra 102 and deviceID 100; equal or newer device versions open
            // nothing.
            if (firmwareLocalVersionLong > firmwareVersion) {
                Intent intent = new Intent(context, ConnectDialogActivity.class);
                intent.putExtra("update_frimware", 102);
                intent.putExtra("deviceID", firmwareVersion);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        }
    }

    /**
     * Initialised with the instance, so it exists before any USB or service callback posts to it;
     * every listener notification goes through it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
}
