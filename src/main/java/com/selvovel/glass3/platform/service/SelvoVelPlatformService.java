/*
 * Bound Android service that takes USB glasses through connection, firmware download, firmware
 * update and release on behalf of a client holding the IPlatformServiceAIDL binder. onBind creates
 * and registers the USB monitor once. The binder's onConnect posts its work to a handler thread
 * created in onCreate, so onCreate must have run first. That work opens and stores a control block
 * per device key and picks a path by vendor and product id: force download, bootloader update, or
 * an init path that builds a CommandProxy and polls firmware info on a single-thread executor.
 * onDisconnect and release tear down the per-device boots and proxies, and the executor, update
 * thread and firmware listener are shared across devices.
 */
package com.selvovel.glass3.platform.service;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.Logger2;
import app.service.WorkerService;
import app.thread.WorkerHandler;

import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.audio.AudioManager;
import com.selvovel.glass3.library.boot.Boot;
import com.selvovel.glass3.library.boot.BootForceDownLoadManager;
import com.selvovel.glass3.library.boot.BootManager;
import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.library.proxy.CommandProxy;
import com.selvovel.glass3.library.proxy.CommandProxyManager;
import com.selvovel.glass3.library.usb.DeviceFilter;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glass3.library.usb.USBUtils;
import com.selvovel.glass3.platform.ConnectDialogActivity;
import com.selvovel.glass3.platform.IDeviceConnectListener;
import com.selvovel.glass3.platform.IPlatformServiceAIDL;
import com.selvovel.glass3.platform.IUpdateFirmWareListener;
import com.selvovel.glass3.platform.R;
import com.selvovel.glass3.platform.utils.Constacts;
import com.selvovel.glass3.platform.utils.PropertiesUtils;
import com.selvovel.glass3.platform.utils.UpdateThread;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Service that connects USB glass devices and exposes them through {@link IPlatformServiceAIDL}.
 */
public class SelvoVelPlatformService extends WorkerService {

    /**
     * Sleep in milliseconds before each firmware-info poll in initR10Device and initG26Device.
     */
    public static final int TIME_DELAY = 1000;

    private static final String TAG = SelvoVelPlatformService.class.getSimpleName();

    private WorkerHandler handler;

    private USBMonitor usbMonitor;

    /**
     * Cloned control blocks keyed by USBMonitor.getDeviceKey. onConnect and onDisconnect both lock
     * on this array, so a put and a close-and-remove for the same key never interleave.
     */
    private SparseArray<USBMonitor.UsbControlBlock> controlBlocks = new SparseArray<>();

    /**
     * One executor shared by every device. ensureExecutor replaces it once it is null or shut
     * down, and onDisconnect and onDestroy shut it down and null it, so disconnecting any device
     * also ends a poll started for another device.
     */
    private ThreadPoolExecutor executor;

    /**
     * Holds the update worker for a device in bootloader mode. startUpdateFirmware interrupts a
     * live one before replacing it, and each onConnect drops the reference.
     */
    private UpdateThread updateThread;
    /**
     * Set by updateFirmWare. It is told onSuccess and cleared by initR10Device, or told onError by
     * the update callback, and while it is set startUpdateFirmware opens no dialog.
     */
    private IUpdateFirmWareListener firmWareListener;

    public static String getTag() {
        return TAG;
    }

    /**
     * The binder and callbacks below reach the service's private fields only through these static
     * accessors, always passing the service instance.
     */
    public static USBMonitor getUsbMonitor(SelvoVelPlatformService service) {
        return service.usbMonitor;
    }

    public static SparseArray<USBMonitor.UsbControlBlock> getControlBlocks(SelvoVelPlatformService service) {
        return service.controlBlocks;
    }

    public static WorkerHandler getHandler(SelvoVelPlatformService service) {
        return service.handler;
    }

    public static ThreadPoolExecutor getExecutor(SelvoVelPlatformService service) {
        return service.executor;
    }

    public static ThreadPoolExecutor setExecutor(SelvoVelPlatformService service, ThreadPoolExecutor executor) {
        service.executor = executor;
        return executor;
    }

    public static IUpdateFirmWareListener getFirmWareListener(SelvoVelPlatformService service) {
        return service.firmWareListener;
    }

    public static IUpdateFirmWareListener setFirmWareListener(SelvoVelPlatformService service, IUpdateFirmWareListener listener) {
        service.firmWareListener = listener;
        return listener;
    }

    public static UpdateThread getUpdateThread(SelvoVelPlatformService service) {
        return service.updateThread;
    }

    public static UpdateThread setUpdateThread(SelvoVelPlatformService service, UpdateThread updateThread) {
        service.updateThread = updateThread;
        return updateThread;
    }

    /**
     * Thin wrappers: initFlashDevice runs initR10Device and initRAMDevice runs initG26Device, both
     * with the proxied listener from onConnect.
     */
    public static void initFlashDevice(SelvoVelPlatformService service, USBMonitor.UsbControlBlock controlBlock, UsbDevice device, IDeviceConnectListener connectListener) {
        service.initR10Device(controlBlock, device, connectListener);
    }

    public static void initRAMDevice(SelvoVelPlatformService service, USBMonitor.UsbControlBlock controlBlock, UsbDevice device, IDeviceConnectListener connectListener) {
        service.initG26Device(controlBlock, device, connectListener);
    }

    public static void forceDownloadG26Firmware(SelvoVelPlatformService service, USBMonitor.UsbControlBlock controlBlock, UsbDevice device, IDeviceConnectListener connectListener) {
        service.forceDownloadG26Firmware(controlBlock, device, connectListener);
    }

    public static void startUpdateFirmware(SelvoVelPlatformService service, USBMonitor.UsbControlBlock controlBlock, UsbDevice device) {
        service.startUpdateFirmware(controlBlock, device);
    }

    /**
     * Creates, filters and registers the monitor only on the first bind; later binds reuse it.
     * Every bind returns the same binder, and onDestroy nulls the monitor so a later bind would
     * build a new one.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (usbMonitor == null) {
            usbMonitor = new USBMonitor(getApplicationContext(), deviceConnectListener);
            usbMonitor.setDeviceFilter(DeviceFilter.getDeviceFilters(getApplicationContext(), R.xml.selvovel_device_filter));
            usbMonitor.register();
        }
        return binder;
    }

    /**
     * Starts a dedicated looper thread named after the class, so all onConnect work runs there one
     * request at a time rather than on the binder thread.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new WorkerHandler(handlerThread.getLooper());
    }

    /**
     * Tears down in order: audio, then the USB monitor, then the executor, then the handler
     * looper.
     */
    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        AudioManager.getInstance().destroy();

        if (usbMonitor != null) {
            usbMonitor.destroy();
            usbMonitor = null;
        }

        // shutdownNow ends a running poll, which reports error 4 once.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }

        // quitSafely still runs messages already due, so a posted onConnect may finish after the
        // monitor was destroyed. Delayed messages are dropped.
        if (handler != null) {
            handler.getLooper().quitSafely();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Binder handed to clients. Only onConnect hops to the handler thread, and the other methods
     * run on the calling binder thread.
     */
    private IPlatformServiceAIDL.Stub binder = new IPlatformServiceAIDL.Stub() {

        // Returns at once. Everything, including opening the device, runs later in the posted
        // runnable.
        @Override
        public void onConnect(final UsbDevice device, final IDeviceConnectListener connectListener) {
            Handler myHandler = getHandler(SelvoVelPlatformService.this);
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Dynamic proxy over the client listener. On onDeviceConnected it first sends
                    // the connect broadcast and registers audio for the device key with profile 0,
                    // then forwards. Only initFlashDevice and initRAMDevice receive this proxy, so
                    // the force-download and open-failure paths never broadcast.
                    final IDeviceConnectListener listener = (IDeviceConnectListener) Proxy.newProxyInstance(
                            connectListener.getClass().getClassLoader(),
                            new Class<?>[]{IDeviceConnectListener.class},
                            new InvocationHandler() {

                                @Override
                                public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
                                    if ("onDeviceConnected".equals(method.getName())) {
                                        sendDeviceBroadcast("com.selvovel.glass3.sdk.device.connect", device);

                                        int deviceKey = USBMonitor.getDeviceKey(device);
                                        AudioManager.getInstance().put(deviceKey).setAudioProfile(0);
                                    }

                                    // A RemoteException thrown by the real listener arrives
                                    // wrapped in InvocationTargetException. It is logged and
                                    // swallowed so a dead client does not abort the poll, and any
                                    // other cause is rethrown.
                                    try {
                                        return method.invoke(connectListener, args);
                                    } catch (InvocationTargetException e) {
                                        if (e.getCause() instanceof RemoteException) {
                                            Logger2.warn(getTag(), e.getCause().getMessage());
                                            return null;
                                        }
                                        throw e;
                                    }
                                }
                            }
                    );

                    // Every connect forgets any previous update thread without interrupting it.
                    setUpdateThread(SelvoVelPlatformService.this, null);

                    USBMonitor.UsbControlBlock controlBlock = null;
                    try {
                        // Stores a clone rather than the block openDevice returned. A null result
                        // or a failed clone both leave controlBlock null.
                        USBMonitor.UsbControlBlock openedBlock = getUsbMonitor(SelvoVelPlatformService.this).openDevice(device);
                        if (openedBlock != null) {
                            controlBlock = openedBlock.clone();
                        }
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }

                    // On failure error 10 goes to the raw listener only if its binder is still
                    // alive, and nothing is stored in controlBlocks.
                    if (controlBlock == null) {
                        try {
                            if (connectListener != null && connectListener.asBinder().isBinderAlive()) {
                                connectListener.onDeviceConnectedEorr(10);
                            }
                        } catch (RemoteException e) {
                            Logger2.warn(getTag(), e.getMessage());
                        }
                        return;
                    }

                    int vid = device.getVendorId();
                    int pid = device.getProductId();
                    // The block is stored before dispatch, so onDisconnect can close it whichever
                    // path runs below, including when no branch matches.
                    synchronized (getControlBlocks(SelvoVelPlatformService.this)) {
                        getControlBlocks(SelvoVelPlatformService.this).put(USBMonitor.getDeviceKey(device), controlBlock);
                    }

                    // Dispatch by id. 999/8528 goes to force download with the raw listener. Under
                    // vendor 11785, pids 50 and 82 start the firmware update, 49 and 81 go to
                    // initR10Device, and 65 goes to initG26Device. For example, vendor 11785 with
                    // pid 81 reaches initR10Device. Any other pair only keeps its control block,
                    // and the listener is never called.
                    if (999 == vid && 8528 == pid) {
                        Logger2.info(getTag(), "MX2 download Firmware:" + device.toString());
                        forceDownloadG26Firmware(SelvoVelPlatformService.this, controlBlock, device, connectListener);
                    } else if (11785 == vid) {
                        switch (pid) {
                            case 50:
                                Logger2.info(getTag(), "FORCE Downloader :" + device.toString());
                                startUpdateFirmware(SelvoVelPlatformService.this, controlBlock, device);
                                break;
                            case 82:
                                Logger2.info(getTag(), "FORCE Downloader :" + device.toString());
                                startUpdateFirmware(SelvoVelPlatformService.this, controlBlock, device);
                                break;
                            case 49:
                            case 81:
                                Logger2.info(getTag(), "initFlashDevice:" + device.toString());
                                initFlashDevice(SelvoVelPlatformService.this, controlBlock, device, listener);
                                break;
                            case 65:
                                Logger2.info(getTag(), "initRAMDevice:" + device.toString());
                                initRAMDevice(SelvoVelPlatformService.this, controlBlock, device, listener);
                                break;
                        }
                    }
                }
            });
        }

        @Override
        public void onCancel(UsbDevice device) {

        }

        // Runs directly on the binder thread, not through the handler. A disconnect can therefore
        // run before an earlier onConnect's posted work.
        @Override
        public void onDisconnect(UsbDevice device) {
            int pid = device.getProductId();
            // The disconnect broadcast goes out only for pids 49, 65 and 81, the pids initialised
            // through the flash and RAM paths.
            if (pid == 49 || pid == 65 || pid == 81) {
                sendDeviceBroadcast("com.selvovel.glass3.sdk.device.disConnect", device);
            }

            int deviceKey = USBMonitor.getDeviceKey(device);

            // Removes the device's Boot, CommandProxy and force-download Boot in that order, then
            // closes and drops its control block.
            BootManager.getInstance().removeBoot(deviceKey);
            CommandProxyManager.getInstance().removeCommandProxy(deviceKey);

            BootForceDownLoadManager.getInstance().removeBoot(deviceKey);

            synchronized (getControlBlocks(SelvoVelPlatformService.this)) {
                USBMonitor.UsbControlBlock controlBlock = getControlBlocks(SelvoVelPlatformService.this).get(deviceKey);
                if (controlBlock != null) {
                    controlBlock.close();
                    getControlBlocks(SelvoVelPlatformService.this).remove(deviceKey);
                }
            }

            // Shuts down the shared executor whichever device left, interrupting any running
            // poll's sleep.
            if (getExecutor(SelvoVelPlatformService.this) != null && !getExecutor(SelvoVelPlatformService.this).isShutdown()) {
                getExecutor(SelvoVelPlatformService.this).shutdownNow();
                setExecutor(SelvoVelPlatformService.this, null);
            }
        }

        @Override
        public int getConnectStatus(int deviceKey) {
            return 0;
        }

        // Returns null while no proxy exists for the key or it is not initialised. Otherwise it
        // returns syncDeviceInfo's result, as getFirmwareInfo and getSNInfo do for their own data.
        @Override
        public DeviceInfo getDeviceInfo(int deviceKey) {
            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
            if (commandProxy == null || !commandProxy.isInit()) {
                Logger2.error("GLXSS_SDK", "not init commandProxy");
                return null;
            }
            return commandProxy.syncDeviceInfo();
        }

        @Override
        public FirmwareInfo getFirmwareInfo(int deviceKey) {
            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
            if (commandProxy == null || !commandProxy.isInit()) {
                Logger2.error("GLXSS_SDK", "not init commandProxy");
                return null;
            }
            return commandProxy.syncFirmwareInfo();
        }

        // Enabled maps to profile 0 and disabled to profile 1. The result is true only when
        // setAudioProfile returns 0, and onDeviceConnected has already put profile 0 for the key.
        @Override
        public boolean setAudioEchoCancelation(int deviceKey, boolean enabled) {
            return AudioManager.getInstance().get(deviceKey)
                    .setAudioProfile(enabled ? 0 : 1) == 0;
        }

        @Override
        public boolean setIndicatorLight(int deviceKey, int state) {
            return false;
        }

        @Override
        public byte[] getSNInfo(int deviceKey) {
            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
            if (commandProxy == null || !commandProxy.isInit()) {
                Logger2.error("GLXSS_SDK", "not init commandProxy");
                return null;
            }
            return commandProxy.syncSNInfo();
        }

        @Override
        public int setSNInfo(int deviceKey, byte[] sn) {
            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
            if (commandProxy == null || !commandProxy.isInit()) {
                Logger2.error("GLXSS_SDK", "not init commandProxy");
                // Returns -1 when the proxy is missing or not initialised. Otherwise it returns
                // whatever the proxy's setSNInfo returns.
                return -1;
            }
            return commandProxy.setSNInfo(sn);
        }

        // Reads the Boot that startUpdateFirmware put in BootManager. It reboots with 200 and
        // reports true only when that Boot exists and is initialised.
        @Override
        public boolean setSystemReset(int deviceKey) {
            Boot boot = BootManager.getInstance().getBoot(deviceKey);
            if (boot != null && boot.bootIsInited()) {
                boot.bootReboot(200);
                return true;
            } else {
                return false;
            }
        }

        // Needs a non-null listener and an existing proxy, but does not check the proxy's isInit.
        // The listener is stored before enterBootloader, so whichever later path reports the
        // outcome (initR10Device or the update callback) finds it.
        @Override
        public void updateFirmWare(int deviceKey, IUpdateFirmWareListener listener) {
            if (listener == null) {
                Logger2.error("selvovel-update", "The listener is null");
                return;
            }

            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
            if (commandProxy == null) {
                Logger2.error("selvovel-update", "not init commandProxy");
                return;
            }
            setFirmWareListener(SelvoVelPlatformService.this, listener);
            commandProxy.enterBootloader();
        }

        // Drops the Boot and CommandProxy for the key but leaves the control block open and the
        // force-download Boot in place. onDisconnect clears those.
        @Override
        public void release(int deviceKey) {
            BootManager.getInstance().removeBoot(deviceKey);
            CommandProxyManager.getInstance().removeCommandProxy(deviceKey);
        }
    };

    /**
     * Monitor callbacks that only log. Connection work starts from the binder's onConnect, not
     * from these.
     */
    private final USBMonitor.OnDeviceConnectListener deviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        @Override
        public void onAttach(UsbDevice device) {
            Logger2.info(getTag(), "OnDeviceConnectListener#onAttach: productId = " + device.getProductId());
        }

        @Override
        public void onDettach(UsbDevice device) {
            Logger2.info(getTag(), "OnDeviceConnectListener#onDettach: productId = " + device.getProductId());
        }

        @Override
        public void onCancel(UsbDevice device) {
            Logger2.info(getTag(), "OnDeviceConnectListener#onCancel:");
        }

        @Override
        public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
            Logger2.info(getTag(), "OnDeviceConnectListener#onConnect: pid = " + device.getProductId());
        }

        @Override
        public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            Logger2.info(getTag(), "OnDeviceConnectListener#onDisconnect: pid = " + device.getProductId());
        }
    };

    private void initR10Device(USBMonitor.UsbControlBlock controlBlock, final UsbDevice device, final IDeviceConnectListener connectListener) {

        //判断升级监听是否为空
        if (this.firmWareListener != null) {
            // A pending update listener is told onSuccess once a device reaches this path. If
            // onSuccess throws, the null assignment is skipped and the listener stays set.
            try {
                this.firmWareListener.onSuccess();
                this.firmWareListener = null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Registers a proxy for the device key from the control block's ids, descriptor, bus and
        // device numbers and USBFS name, then reads it back for the poll.
        CommandProxyManager.getInstance().addCommandProxy(controlBlock.getVenderId(), controlBlock.getProductId(), controlBlock.getFileDescriptor(), controlBlock.getBusNum(), controlBlock.getDevNum(), USBUtils.getUSBFSName(controlBlock), USBMonitor.getDeviceKey(device));
        final CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(USBMonitor.getDeviceKey(device));

        ensureExecutor("InitialR10Device", 1);
        // Captures this pool so the loop tests the pool the task runs on. A later ensureExecutor
        // could put a new pool in the field.
        final ThreadPoolExecutor pool = executor;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FirmwareInfo firmwareInfo = null;
                // Polls at most 6 times with tries 0..5, each poll after a 1000 ms sleep, so
                // a silent device is reported as error 4 after about 6 s. The counter is a local
                // so each poll has its own, and a shut-down pool ends the poll after one error 4.
                int tries = 0;
                while (tries < 6 && !pool.isShutdown()) {
                    try {
                        Thread.sleep(TIME_DELAY);
                    } catch (InterruptedException e) {
                        try {
                            connectListener.onDeviceConnectedEorr(4);
                        } catch (RemoteException ex) {
                            Logger2.errorWithThrowable("GLXSS_SDK", getTag(), ex);
                        }
                        return;
                    }

                    firmwareInfo = commandProxy.syncFirmwareInfo();
                    if (firmwareInfo != null) {
                        break;
                    }
                    tries++;
                }

                // Reports the firmware version when a poll succeeded. Otherwise it reports error
                // 4, as after six empty polls.
                try {
                    if (firmwareInfo != null) {
                        connectListener.onDeviceConnected(firmwareInfo.version);
                    } else {
                        connectListener.onDeviceConnectedEorr(4);
                    }
                } catch (RemoteException e) {
                    Logger2.errorWithThrowable("GLXSS_SDK", getTag(), e);
                }
            }
        });
    }

    /**
     * Same poll as initR10Device, with three differences: it leaves the firmware listener alone,
     * it stops with only a log when the proxy is missing or not initialised (the client is then
     * never called), and it makes the crash directory before reporting success.
     */
    private void initG26Device(USBMonitor.UsbControlBlock controlBlock, final UsbDevice device, final IDeviceConnectListener connectListener) {
        CommandProxyManager.getInstance().addCommandProxy(controlBlock.getVenderId(), controlBlock.getProductId(), controlBlock.getFileDescriptor(), controlBlock.getBusNum(), controlBlock.getDevNum(), USBUtils.getUSBFSName(controlBlock), USBMonitor.getDeviceKey(device));
        final CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(USBMonitor.getDeviceKey(device));
        if (commandProxy == null || !commandProxy.isInit()) {
            Logger2.error(TAG, "command is null");
            return;
        }

        ensureExecutor("InitialG26Device", 1);
        final ThreadPoolExecutor pool = executor;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FirmwareInfo firmwareInfo = null;

                int tries = 0;
                while (tries < 6 && !pool.isShutdown()) {
                    try {
                        Thread.sleep(TIME_DELAY);
                    } catch (InterruptedException e) {
                        try {
                            connectListener.onDeviceConnectedEorr(4);
                        } catch (RemoteException ex) {
                            Logger2.errorWithThrowable("GLXSS_SDK", getTag(), ex);
                        }
                        return;
                    }

                    firmwareInfo = commandProxy.syncFirmwareInfo();
                    if (firmwareInfo != null) {
                        break;
                    }
                    tries++;
                }

                try {
                    if (firmwareInfo != null) {
                        //创建crash目录
                        File dir = new File(Constacts.EXTERNAL_DIR_R10_CRASH);
                        // The result of mkdirs is ignored, so onDeviceConnected is still sent if
                        // the directory cannot be created.
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        connectListener.onDeviceConnected(firmwareInfo.version);
                    } else {
                        connectListener.onDeviceConnectedEorr(4);
                    }
                } catch (RemoteException e) {
                    Logger2.errorWithThrowable("GLXSS_SDK", getTag(), e);
                }
            }
        });
    }

    /**
     * Runs on the handler thread, so the blocking download below delays any later onConnect. It
     * opens the dialog with code 104 first, whatever the outcome.
     */
    private void forceDownloadG26Firmware(USBMonitor.UsbControlBlock controlBlock, UsbDevice device, IDeviceConnectListener connectListener) {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an activity.
        Intent intent = new Intent(getApplicationContext(), ConnectDialogActivity.class);
        intent.putExtra("update_frimware", 104);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);

        // The Boot lives in BootForceDownLoadManager, separate from BootManager, and onDisconnect
        // removes it. A missing or uninitialised Boot reports error 12.
        BootForceDownLoadManager.getInstance().addBoot(controlBlock.getVenderId(), controlBlock.getProductId(), controlBlock.getFileDescriptor(), controlBlock.getBusNum(), controlBlock.getDevNum(), USBUtils.getUSBFSName(controlBlock), USBMonitor.getDeviceKey(device));
        Boot boot = BootForceDownLoadManager.getInstance().getBoot(USBMonitor.getDeviceKey(device));
        if (boot == null || !boot.bootIsInited()) {
            try {
                connectListener.onDeviceConnectedEorr(12);
            } catch (RemoteException exception) {
                Logger2.warn(TAG, exception.getMessage());
            }
            return;
        }

        try {
            // TextUtils.isEmpty is true for a missing property or an empty value, and both report
            // error 8. A failure in ensureFirmwareFile reports error 9.
            String firmwareName = PropertiesUtils.getProperties(getApplicationContext()).getProperty("FirmwareNameG26");

            if (TextUtils.isEmpty(firmwareName)) {
                connectListener.onDeviceConnectedEorr(8);
                return;
            }

            if (!ensureFirmwareFile(firmwareName)) {
                connectListener.onDeviceConnectedEorr(9);
                return;
            }
            // A non-zero result reports error 12. Zero sends nothing to the listener, and both are
            // logged.
            int forceDownloadCode = boot.bootForceDownloaderDownload(Constacts.EXTERNAL_DIR_G26_IMAGE + File.separator + firmwareName, null);
            if (forceDownloadCode != 0) {
                connectListener.onDeviceConnectedEorr(12);
            }
            Logger2.info(TAG, "mx2DownloadRAMFirmware forceDownloadCode:" + forceDownloadCode);
        } catch (RemoteException exception) {
            Logger2.warn(TAG, exception.getMessage());
        }
    }

    /**
     * The path is the image directory plus the separator plus the name, so "a.bin" gives the image
     * directory's a.bin. It returns true at once when e1 holds for that path. Otherwise it calls
     * b0 and then T on the directory, and only when T holds does it return L's result for the
     * assets, name and path. An IOException or a false T returns false.
     */
    private boolean ensureFirmwareFile(String firmwareName) {
        String firmwarePath = Constacts.EXTERNAL_DIR_G26_IMAGE + File.separator + firmwareName;
        if (MediaSessionCompat.e1(firmwarePath)) {
            Logger2.info(TAG, "firmware is exist. firmwarePath = " + firmwarePath);
            return true;
        }

        MediaSessionCompat.b0(new File(Constacts.EXTERNAL_DIR_G26_IMAGE));
        if (MediaSessionCompat.T(new File(Constacts.EXTERNAL_DIR_G26_IMAGE))) {
            try {
                return MediaSessionCompat.L(getApplicationContext().getAssets(), firmwareName, firmwarePath);
            } catch (IOException e) {
                Log.e(TAG, "", e);
            }
        }
        return false;
    }

    /**
     * Broadcast goes through LocalBroadcastManager on GodApplicationHolder.sContext, so only
     * receivers in this process get it, with the UsbDevice under extra "device".
     */
    private void sendDeviceBroadcast(String action, UsbDevice device) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(GodApplicationHolder.sContext);
        Intent rebootIntent = new Intent(action);
        rebootIntent.putExtra("device", device);
        localBroadcastManager.sendBroadcast(rebootIntent);
    }

    /**
     * Called for a device in bootloader mode. It registers a Boot in BootManager, which
     * setSystemReset then uses, and starts a fresh UpdateThread for the device key.
     */
    private void startUpdateFirmware(USBMonitor.UsbControlBlock controlBlock, UsbDevice device) {

        // A null listener means no client asked for this update through updateFirmWare, so the
        // dialog with code 101 is shown instead.
        if (firmWareListener == null) {
            Intent intent = new Intent(getApplicationContext(), ConnectDialogActivity.class);
            intent.putExtra("update_frimware", 101);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        }

        BootManager.getInstance().addBoot(controlBlock.getVenderId(), controlBlock.getProductId(), controlBlock.getFileDescriptor(), controlBlock.getBusNum(), controlBlock.getDevNum(), USBUtils.getUSBFSName(controlBlock), USBMonitor.getDeviceKey(device));

        // Only one update thread is kept, and a live one for a previous device is interrupted
        // before the field is replaced.
        if (updateThread != null && updateThread.isAlive()) {
            updateThread.interrupt();
        }
        updateThread = new UpdateThread(getApplicationContext(), USBMonitor.getDeviceKey(device),
                new UpdateThread.onUpdateCallback() {
                    @Override
                    public void onCode(int code) {
                        Logger2.info(getTag(), "updateFirmware code:" + code);

                        try {
                            // Code 0 is only logged. A non-zero code goes to the listener's
                            // onError, then the thread is interrupted and cleared, and the
                            // listener stays set. Without a listener the dialog opens with code
                            // 101 and the error code. If onError throws, the thread is not
                            // interrupted.
                            if (code != 0x00) {
                                if (getFirmWareListener(SelvoVelPlatformService.this) != null) {
                                    getFirmWareListener(SelvoVelPlatformService.this).onError(code);
                                    getUpdateThread(SelvoVelPlatformService.this).interrupt();
                                    setUpdateThread(SelvoVelPlatformService.this, null);
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), ConnectDialogActivity.class);
                                    intent.putExtra("update_frimware", 101);
                                    intent.putExtra("errorCode", code);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getApplicationContext().startActivity(intent);
                                }
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
        updateThread.start();
    }

    /**
     * Builds a pool only when none exists or the old one is shut down. Otherwise the new task
     * queues behind any running poll and keeps the thread name of whichever caller created the
     * pool.
     */
    private void ensureExecutor(final String threadName, int poolSize) {
        if (this.executor == null || this.executor.isShutdown()) {
            // Core and maximum size are both poolSize (1 here), with an unbounded queue, so tasks
            // run strictly one after another and are never rejected for capacity.
            this.executor = new ThreadPoolExecutor(poolSize, poolSize,
                    20, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable runnable) {
                            // shutdownNow() interrupts the worker's sleep, and the poll ends once
                            // its pool is shut down, so onDisconnect and onDestroy end a running
                            // firmware poll, not just its current sleep.
                            Thread thread = new Thread(runnable);
                            thread.setName(threadName);
                            thread.setPriority(Thread.MAX_PRIORITY);
                            return thread;
                        }
                    });
            // Lets even the core thread end after 20 idle seconds, so an idle pool holds no
            // thread.
            this.executor.allowCoreThreadTimeOut(true);
        }
    }
}
