/*
 * Drives USB-attached displays, each keyed by the int from USBMonitor.getDeviceKey, and serves
 * them both through an AIDL stub and an in-process LCDBinder. Per-device state lives in parallel
 * SparseArrays: the current display mode (-1 idle, 0 runs a DisplaySyncTask, 1 a
 * DisplayOverlayTask), the task for that mode, a RemoteCallbackList of capture listeners and a
 * reusable SwitchOffTask. Starting capture stops the old task, replaces the callbacks and applies
 * the new mode; stopping it undoes that and falls back to the idle logo. A HandlerThread loads the
 * logo asset, pushes it to a display and later switches idle displays off, while connect and
 * disconnect broadcasts rebuild or drop the LCD objects.
 */
package com.selvovel.glass3.core.lcd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.service.WorkerService;
import app.util.Logger2;
import app.util.StringUtils;

import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.library.lcd.LCD;
import com.selvovel.glass3.library.lcd.LCDInfo;
import com.selvovel.glass3.library.lcd.OledInfo;
import com.selvovel.glass3.library.lcd.SyncLCDInfoListener;
import com.selvovel.glass3.library.proxy.CommandProxy;
import com.selvovel.glass3.library.proxy.CommandProxyManager;
import com.selvovel.glass3.library.usb.USBMonitor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class LCDService extends WorkerService {

    private final static String logTag = LCDService.class.getSimpleName();
    /**
     * Wall-clock time of onCreate; each SwitchOffTask copies it and acts only while it still
     * equals the live service's value, so tasks made by an earlier instance do nothing.
     */
    private          long startTime;
    /**
     * One SwitchOffTask per device key, reused for every schedule so cancelSwitchOff can remove it
     * from the handler by identity; guarded by synchronizing on the array itself.
     */
    private final SparseArray<SwitchOffTask> switchOffTasks = new SparseArray<>();
    /**
     * Idle time, 30 000 ms, for which the logo stays lit before the display is switched off.
     */
    private final static long OLED_LIVE_SPAN = 30 * 1000;
    /**
     * Bound to logoThread's looper; logo loading, logo transfers and switch-off tasks all run here
     * in posting order.
     */
    private Handler             handler;
    private HandlerThread       logoThread;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * 1,024,000-byte buffer that LogoLoader fills from the logo.bin asset and that every
     * ScreenTransferTask copies.
     */
    private byte[] logoBuffer;
    /**
     * Monitor shared by queryLcdInfo and the listener it registers.
     */
    private final Object syncLock = new Object();
    private SparseArray<DisplayOverlayTask> overlayTasks = new SparseArray<>();
    private SparseArray<DisplaySyncTask> syncTasks = new SparseArray<>();
    /**
     * Current mode per device: -1 idle, 0 sync, 1 overlay. SparseIntArray.get without a default
     * returns 0 for an unknown key, so such a key reads as sync mode, and stopDisplayTask then
     * acts only if a sync task exists.
     */
    private SparseIntArray               displayModes   = new SparseIntArray();
    /**
     * At most one callback list per device; registerCaptureCallback replaces it and
     * releaseCallbacks kills it.
     */
    private SparseArray<RemoteCallbackList<ICaptureScreenCallbackAIDL>> captureCallbacks = new
            SparseArray<>();
    private boolean  running   = false;
    /**
     * Fair lock guarding running; scheduleSwitchOff and the AIDL stopCaptureScreen read the flag
     * under it so nothing new is scheduled once onDestroy has cleared it.
     */
    private ReentrantLock stateLock  = new ReentrantLock(true);



    /**
     * Hands the AIDL stub to clients that bind with the interface name as action, and an LCDBinder
     * to any other intent, including null, for in-process callers.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && ILCDServiceAIDL.class.getName().equals(intent.getAction())) {
            Logger2.info(logTag, "LCDService#onBind()");
            return stub;
        } else {
            return new LCDBinder();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // running must be true before the receiver is registered, since a connect event leads to
        // scheduleSwitchOff, which returns at once while the flag is false.
        stateLock.lock();
        running = true;
        stateLock.unlock();

        Logger2.info(logTag, "LCDService onCreate");
        logoBuffer = new byte[1024000];
        startTime = System.currentTimeMillis();
        this.logoThread = new HandlerThread("LogoThread");
        this.logoThread.start();
        this.handler = new Handler(logoThread.getLooper());

        // The loader runs on the logo thread, while ScreenTransferTask copies logoBuffer in its
        // constructor on the caller's thread, so a copy holds the asset only once this runnable
        // has finished.
        this.handler.post(new LogoLoader());

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selvovel.glass3.sdk.device.connect");
        filter.addAction("com.selvovel.glass3.sdk.device.disConnect");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Connect and disconnect arrive as local broadcasts carrying the UsbDevice in the device
        // extra.
        localBroadcastManager.registerReceiver(deviceReceiver, filter);
    }

    @Override
    public synchronized void onDestroy() {
        // Cleared first so that scheduleSwitchOff and the AIDL stopCaptureScreen become no-ops
        // during and after teardown.
        stateLock.lock();
        running = false;
        stateLock.unlock();

        // Drops a pending LogoLoader, logo transfers and switch-off tasks before the looper quits.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        logoThread.quit();
        Logger2.info(logTag, " LcdService#onDestroy");
        // Every display has its task stopped, is marked idle and is switched off here.
        for (int i = 0; i < displayModes.size(); ++i) {
            int deviceKey = displayModes.keyAt(i);
            int displayMode = displayModes.valueAt(i);
            // Sends onStopped to the device's callbacks if a task was running for that mode.
            stopDisplayTask(deviceKey, displayMode);
            // Overwriting an existing key leaves the array's size and order unchanged, so the
            // index loop stays valid.
            displayModes.put(deviceKey, -1);
            turnOffDisplay(deviceKey);
        }

        localBroadcastManager.unregisterReceiver(deviceReceiver);
        SyncScreenActivity.clear();
    }

    /**
     * Delayed job that switches a display off if it is still idle. serviceRef is static, so every
     * constructor call points all instances at the latest service; creationTime ties each task to
     * the service instance that made it.
     */
    public static class SwitchOffTask implements Runnable {
        public static SoftReference<LCDService> serviceRef;
        private long creationTime;
        private int displayKey;

        public SwitchOffTask(final long creationTime, LCDService service) {
            this.creationTime = creationTime;
            serviceRef = new SoftReference<>(service);
        }

        /**
         * Each device gets its own instance from scheduleSwitchOff, so the key is set once for that
         * device.
         */
        public void setDisplayKey(int displayKey) {
            this.displayKey = displayKey;
        }

        @Override
        public void run() {
            // Null once the soft reference has been cleared, in which case nothing happens.
            LCDService service = serviceRef.get();
            if (service != null) {
                // Plain get returns 0 for an unrecorded key, which is not -1, so such a display is
                // left on.
                int currentMode = getDisplayModes(service).get(displayKey);

                // Example: a task stamped 1000 running under a service whose startTime is 2000
                // does nothing; with equal stamps it turns the display off only while the mode is
                // still -1, so a capture started meanwhile keeps it on.
                if (creationTime == getStartTime(service) && currentMode == -1) {
                    turnOffDisplay(service, displayKey);
                }
            }
        }
    }

    /**
     * In-process binder; each method reaches the service's private state through the static
     * bridges.
     */
    public class LCDBinder extends Binder {
        /**
         * Only an idle display (mode -1, or unknown through the -1 default) is lit;
         * scheduleSwitchOff then sends the logo and queues the switch-off 30 s later. A display in
         * mode 0 or 1 is left untouched.
         */
        public void showLogo(int deviceKey) {
            Logger2.info(logTag, " LcdService#showLogo ");
            int displayMode = getDisplayModes(LCDService.this).get(deviceKey, -1);
            if (displayMode == -1) {
                turnOnDisplay(LCDService.this, deviceKey);
                scheduleSwitchOff(LCDService.this, deviceKey, OLED_LIVE_SPAN);
            }
        }

        /**
         * Second half of sync mode: applyDisplayMode with mode 0 creates the DisplaySyncTask and
         * launches SyncScreenActivity, and this call supplies the MediaProjection that
         * startSyncScreen2 hands to that task.
         */
        public void startSyncScreen(int deviceKey, MediaProjection mediaProjection) {
            startSyncScreen3(LCDService.this, deviceKey, mediaProjection);
        }

        /**
         * Unlike the AIDL stopCaptureScreen, this turns the display off at once instead of showing
         * the logo and does not check running; onStopped goes out from stopDisplayTask before
         * releaseCallbacks kills the list.
         */
        public void stopCaptureScreen(int deviceKey) {
            Logger2.info(logTag, " LcdService#stopCaptureScreen ");
            final int displayMode = getDisplayModes(LCDService.this).get(deviceKey);
            stopDisplayTask(LCDService.this, deviceKey, displayMode);
            getDisplayModes(LCDService.this).put(deviceKey, -1);
            turnOffDisplay(LCDService.this, deviceKey);
            releaseCallbacks(LCDService.this, deviceKey);
        }
    }

    /**
     * 加载本地图像数据到缓存中
     */
    public class LogoLoader implements Runnable {

        private LogoLoader() {
        }

        @Override
        public void run() {
            ByteArrayOutputStream baos = null;
            InputStream inputStream = null;

            try {
                baos = new ByteArrayOutputStream();
                inputStream = getAssets().open("logo.bin");
                // Reads straight into the shared logoBuffer; if the asset cannot be opened the
                // buffer keeps its earlier contents.
                inputStream.read(getLogoBuffer(LCDService.this));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != baos) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 自定义屏幕传输任务
     */
    public class ScreenTransferTask implements Runnable {

        /**
         * Direct copy of the frame taken at construction; stays null when no bytes are given.
         */
        private ByteBuffer frameBuffer;
        private int displayKey;

        /**
         * Marks the display idle (-1) as soon as the task is built, on the caller's thread rather
         * than when it runs; SwitchOffTask relies on that mark.
         */
        private ScreenTransferTask(int displayKey, byte[] bytes) {
            this.displayKey = displayKey;
            getDisplayModes(LCDService.this).put(displayKey, -1);
            if (null != bytes) {
                this.frameBuffer = ByteBuffer.allocateDirect(bytes.length);
                this.frameBuffer.put(bytes, 0, bytes.length);
            }
        }

        @Override
        public void run() {
            // Looks the LCD up at run time, so a device removed in the meantime is skipped.
            LCD lcd = LCDManager.getInstance().get(displayKey);
            if (lcd != null) {
                lcd.transferScreen(3, 640, 400, frameBuffer);
            }
        }
    }

    /**
     * Kills the device's list, which drops every registered callback, and forgets it; a later
     * broadcastStopped for the key then logs and returns.
     */
    private void releaseCallbacks(int deviceKey) {
        RemoteCallbackList<ICaptureScreenCallbackAIDL> callbackList = captureCallbacks.get
                (deviceKey);
        if (callbackList != null) {
            callbackList.kill();
            captureCallbacks.remove(deviceKey);
        }
    }

    /**
     * Only removes pending runs from the handler; the task stays in switchOffTasks for the next
     * scheduleSwitchOff to reuse.
     */
    private void cancelSwitchOff(int deviceKey) {
        synchronized (switchOffTasks) {
            SwitchOffTask task = switchOffTasks.get(deviceKey);
            if (task != null) {
                handler.removeCallbacks(task);
            }
        }
    }

    /**
     * Both switch helpers do nothing for a key with no LCD in LCDManager.
     */
    private void turnOnDisplay(int deviceKey) {
        LCD lcd = LCDManager.getInstance().get(deviceKey);
        if (lcd != null) {
            lcd.setSwitch(true);
        }
    }

    private void turnOffDisplay(int deviceKey) {
        LCD lcd = LCDManager.getInstance().get(deviceKey);
        if (lcd != null) {
            lcd.setSwitch(false);
        }
    }

    /**
     * Tells every registered callback of the device that the transfer started, with the task's
     * error code. Unlike broadcastStopped there is no null check, so registerCaptureCallback is
     * expected to have run for this key. The catch sits outside the loop, so a RemoteException
     * from one callback skips the rest, while the inner finally still ends the broadcast.
     */
    private void broadcastStarted(int deviceKey, int mode, int errorCode) {
        try {
            RemoteCallbackList<ICaptureScreenCallbackAIDL> captureCallbackList =
                    captureCallbacks.get(deviceKey);
            // beginBroadcast snapshots the callbacks; the matching finishBroadcast in the finally
            // must run before the list can be broadcast again.
            captureCallbackList.beginBroadcast();
            int registeredCallbackCount = captureCallbackList.getRegisteredCallbackCount();
            try {
                for (int i = 0; i < registeredCallbackCount; ++i) {
                    ICaptureScreenCallbackAIDL captureCallback = captureCallbackList.getBroadcastItem
                            (i);
                    captureCallback.onStarted(deviceKey, mode, errorCode);
                }
            } finally {
                captureCallbackList.finishBroadcast();
            }
        } catch (RemoteException re) {
            Logger2.warn(logTag, re.getMessage());
        }
    }

    /**
     * Same pattern as broadcastStarted, but a missing list is logged and skipped, since
     * stopDisplayTask can run after releaseCallbacks or before any callback was registered.
     */
    private void broadcastStopped(int deviceKey, int mode, int errorCode) {
        try {
            RemoteCallbackList<ICaptureScreenCallbackAIDL> captureCallbackList =
                    captureCallbacks.get(deviceKey);
            if (captureCallbackList == null) {
                Logger2.error(logTag, "captureCallbackList is null");
                return;
            }
            captureCallbackList.beginBroadcast();
            int registeredCallbackCount = captureCallbackList.getRegisteredCallbackCount();
            try {
                for (int i = 0; i < registeredCallbackCount; ++i) {
                    ICaptureScreenCallbackAIDL captureCallback = captureCallbackList.getBroadcastItem
                            (i);
                    captureCallback.onStopped(deviceKey, mode, errorCode);
                }
            } finally {
                captureCallbackList.finishBroadcast();
            }
        } catch (RemoteException re) {
            Logger2.warn(logTag, re.getMessage());
        }
    }

    /**
     * Sent by applyDisplayMode before the mode's task starts, so clients hear onPrepare and then
     * onStarted.
     */
    private void broadcastPrepare(int deviceKey, int mode) {
        try {
            RemoteCallbackList<ICaptureScreenCallbackAIDL> captureCallbackList =
                    captureCallbacks.get(deviceKey);
            captureCallbackList.beginBroadcast();
            int registeredCallbackCount = captureCallbackList.getRegisteredCallbackCount();
            try {
                for (int i = 0; i < registeredCallbackCount; ++i) {
                    ICaptureScreenCallbackAIDL captureCallback = captureCallbackList.getBroadcastItem
                            (i);
                    captureCallback.onPrepare(deviceKey, mode);
                }
            } finally {
                captureCallbackList.finishBroadcast();
            }
        } catch (RemoteException re) {
            Logger2.warn(logTag, re.getMessage());
        }
    }

    /**
     * Turns the listener-based getLCDInfo into a blocking call: the listener drops its result into
     * a one-slot queue and poll waits up to 1000 ms for it. A null lcd, or a listener that never
     * fires or delivers null, yields null after the full second; an interrupt also yields null.
     */
    private LCDInfo queryLcdInfo(LCD lcd) {

        final ArrayBlockingQueue<LCDInfo> queue = new ArrayBlockingQueue<>(1);

        if (lcd != null) {
            lcd.getLCDInfo(new SyncLCDInfoListener() {
                @Override
                public void getLCDInfo(LCDInfo lcdInfo) {
                    if (lcdInfo != null) {
                        // Clearing first lets a later result replace an earlier one in the single
                        // slot instead of offer failing.
                        queue.clear();
                        queue.offer(lcdInfo);
                    }
                    synchronized (syncLock) {
                        syncLock.notifyAll();
                    }
                }
            });
        }
        try {
            synchronized (syncLock) {
                // poll holds syncLock while it waits, so a listener on another thread can queue
                // its result but then blocks at its own synchronized block until poll returns.
                return queue.poll(1000, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            Logger2.errorWithThrowable("GLXSS_SDK", logTag, e);
        }

        return null;
    }

    /**
     * Both branches do their work on the inherited event queue rather than on the broadcast
     * thread.
     */
    public BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger2.warn(LCDService.getTag(), "action = " + action);

            UsbDevice device = intent.getParcelableExtra("device");
            // Intents without a device extra are ignored.
            if (device == null) {
                return;
            }
            final int key = USBMonitor.getDeviceKey(device);
            if ("com.selvovel.glass3.sdk.device.connect".equals(action)) {
                // A reconnect replaces the LCD: the pending switch-off is cancelled, any running
                // task is stopped and the old LCD destroyed, then a fresh one is added and the
                // logo is shown for OLED_LIVE_SPAN before switch-off.
                postEvent(LCDService.this, new Runnable() {
                    @Override
                    public void run() {
                        cancelSwitchOff(key);
                        LCD lcd = LCDManager.getInstance().get(key);
                        if (lcd != null) {
                            int displayMode = getDisplayModes(LCDService.this).get(key);
                            stopDisplayTask(LCDService.this, key, displayMode);
                            lcd.lcdDestroy();
                        }
                        LCDManager.getInstance().remove(key);
                        LCDManager.getInstance().add(key);
                        // Through ScreenTransferTask this also marks the device idle, so the
                        // switch-off 30 s later takes effect unless a capture starts first.
                        scheduleSwitchOff(LCDService.this, key, OLED_LIVE_SPAN);
                    }
                }, 0);
            } else if ("com.selvovel.glass3.sdk.device.disConnect".equals(action)) {
                // Stops the running task and drops the LCD from the manager; displayModes and the
                // callback list for the key are left as they are.
                postEventWithDelay(LCDService.this, new Runnable() {
                    @Override
                    public void run() {
                        int deviceKey = USBMonitor.getDeviceKey(device);
                        LCD lcd = LCDManager.getInstance().get(deviceKey);
                        if (lcd != null) {
                            int displayMode = getDisplayModes(LCDService.this).get(key);
                            stopDisplayTask(LCDService.this, key, displayMode);
                        }
                        LCDManager.getInstance().remove(deviceKey);
                    }
                }, 0);
            }
        }
    };


    /**
     * Cross-process entry points; the int results here use -104 for a key without an LCD, and the
     * calibration calls add -4, -602 and -12 as traced below.
     */
    private ILCDServiceAIDL.Stub stub = new ILCDServiceAIDL.Stub() {

        @Override
        public int open(UsbDevice usbDevice) {
            int deviceKey = USBMonitor.getDeviceKey(usbDevice);
            try {
                LCDManager.getInstance().add(deviceKey);
            } catch (SecurityException se) {
                Logger2.warn(getTag(), se.getMessage());
                return 0;
            }

            return deviceKey;
        }

        @Override
        public void release(int deviceKey) {
            LCD lcd = LCDManager.getInstance().get(deviceKey);
            if (lcd != null) {
                int displayMode = getDisplayModes(LCDService.this).get(deviceKey);
                stopDisplayTask(LCDService.this, deviceKey, displayMode);
                lcd.lcdDestroy();
                LCDManager.getInstance().remove(deviceKey);
            }
        }

        @Override
        public void releaseAll() {
            LCDManager.getInstance().release();
        }

        @Override
        public int setLuminance(int deviceKey, int value) {
            LCD lcd = LCDManager.getInstance().get(deviceKey);
            if (lcd != null) {
                return lcd.setLuminance(value);
            }
            return -104;
        }

        @Override
        public int setSwitch(int deviceKey, boolean value) {
            LCD lcd = LCDManager.getInstance().get(deviceKey);
            if (lcd != null) {
                return lcd.setSwitch(value);
            }
            return -104;
        }

        @Override
        public int setBackLightAuto(int deviceKey, boolean value) {
            LCD lcd = LCDManager.getInstance().get(deviceKey);
            if (lcd != null) {
                return lcd.setBackLightAuto(value);
            }
            return -104;
        }

        @Override
        public LCDInfo getLCDInfo(int deviceKey) {
            LCD lcd = LCDManager.getInstance().get(deviceKey);
            return queryLcdInfo(lcd);
        }

        @Override
        public void startCaptureScreen(int deviceKey, int mode, ICaptureScreenCallbackAIDL
                capCallback) {
            cancelSwitchOff(deviceKey);
            LCD lcd = LCDManager.getInstance().get(deviceKey);

            if (lcd == null) {
                Logger2.error(getTag(), "startCaptureScreen lcd is null. displayMode = " + mode);
                return;
            }
            // Plain get: an unknown key reads as 0, so only an existing sync task would be
            // stopped.
            int displayMode = getDisplayModes(LCDService.this).get(deviceKey);

            stopDisplayTask(LCDService.this, deviceKey, displayMode);
            registerCaptureCallback(LCDService.this, deviceKey, capCallback);
            applyDisplayMode(LCDService.this, deviceKey, mode, lcd);
        }

        @Override
        public void stopCaptureScreen(int deviceKey) {

            try {
                stateLock.lock();
                if (!running) {
                    Logger2.warn(getTag(), "LcdService has already destroyed!!!");
                    return;
                }
            } finally {
                stateLock.unlock();
            }
            final int displayMode = getDisplayModes(LCDService.this).get(deviceKey);
            stopDisplayTask(LCDService.this, deviceKey, displayMode);
            getDisplayModes(LCDService.this).put(deviceKey, -1);
            scheduleSwitchOff(LCDService.this, deviceKey, OLED_LIVE_SPAN);
            releaseCallbacks(deviceKey);
        }

        @Override
        public int getCurrentDisplayMode(int deviceKey) {
            // -1 for a key never recorded, the same value as idle.
            return getDisplayModes(LCDService.this).get(deviceKey, -1);
        }


        @Override
        public int setOledCalibration(int deviceKey, int startStartLineLeft, int
                endStartLineLeft, int startStartLineRight, int endStartLineRight, byte[] data) {
            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy
                    (deviceKey);
            if (commandProxy != null && commandProxy.isInit()) {
                FirmwareInfo firmwareInfo = commandProxy.syncFirmwareInfo();
                if (firmwareInfo != null) {
                    if (firmwareInfo.projectName.length() >= 3) {
                        String tag = firmwareInfo.projectName.substring(0, 3);
                        if (!tag.equals("R10") && !tag.equals("R11")) {
                            return -12;
                        }
                        LCD lcd = LCDManager.getInstance().get(deviceKey);
                        if (lcd != null) {
                            return lcd.setOledCalibration(startStartLineLeft, endStartLineLeft,
                                    startStartLineRight, endStartLineRight, data);
                        } else {
                            return -104;
                        }
                    } else {
                        return -12;
                    }
                } else {
                    return -602;
                }
            } else {
                Logger2.error("GLXSS_SDK", "not init commandProxy");
                return -4;
            }
        }

        @Override
        public int setDeviceParaOledCalibration(int deviceKey, int startStartLineLeft, int
                endStartLineLeft, int startStartLineRight, int endStartLineRight, byte[] data) {

            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy
                    (deviceKey);
            if (commandProxy != null && commandProxy.isInit()) {
                FirmwareInfo firmwareInfo = commandProxy.syncFirmwareInfo();
                if (firmwareInfo != null) {
                    if (firmwareInfo.projectName.length() >= 3) {
                        String tag = firmwareInfo.projectName.substring(0, 3);
                        if (!tag.equals("R10") && !tag.equals("R11")) {
                            return -12;
                        }
                        LCD lcd = LCDManager.getInstance().get(deviceKey);
                        if (lcd != null) {
                            return lcd.setDeviceParaOledCalibration(startStartLineLeft,
                                    endStartLineLeft, startStartLineRight, endStartLineRight, data);
                        } else {
                            return -104;
                        }
                    } else {
                        return -12;
                    }
                } else {
                    return -602;
                }
            } else {
                Logger2.error("GLXSS_SDK", "not init commandProxy");
                return -4;
            }
        }

        @Override
        public OledInfo getDeviceParaOledCalibration(int deviceKey) {
            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy
                    (deviceKey);
            if (commandProxy != null && commandProxy.isInit()) {
                FirmwareInfo firmwareInfo = commandProxy.syncFirmwareInfo();
                if (firmwareInfo != null) {
                    if (firmwareInfo.projectName.length() >= 3) {
                        String tag = firmwareInfo.projectName.substring(0, 3);
                        if (!tag.equals("R10") && !tag.equals("R11")) {
                            Logger2.error("GLXSS_SDK", "device not support.");
                            return null;
                        }
                        LCD lcd = LCDManager.getInstance().get(deviceKey);
                        if (lcd != null) {
                            return lcd.syncDeviceParaOledCalibration();
                        } else {
                            return null;
                        }
                    } else {
                        Logger2.error("GLXSS_SDK", "device not support.");
                        return null;
                    }
                } else {
                    Logger2.error("GLXSS_SDK", "device not connect.");
                    return null;
                }
            } else {
                Logger2.error("GLXSS_SDK", "not init commandProxy");
                return null;
            }
        }
    };


    public static String getTag() {
        return logTag;
    }

    /**
     * These static bridges give the inner and anonymous classes access to private fields and
     * methods of the given service instance; each one simply forwards.
     */
    public static SparseIntArray getDisplayModes(LCDService lcdService) {
        return lcdService.displayModes;
    }

    public static ReentrantLock getStateLock(LCDService lcdService) {
        return lcdService.stateLock;
    }

    public static boolean isRunning(LCDService lcdService) {
        return lcdService.running;
    }


    public static void stopDisplayTask(LCDService lcd_service, int deviceKey, int mode) {
        lcd_service.stopDisplayTask(deviceKey, mode);
    }

    public static void scheduleSwitchOff(LCDService lcd_service, int deviceKey, long delayMillis) {
        lcd_service.scheduleSwitchOff(deviceKey, delayMillis);
    }

    public static void startSyncScreen3(LCDService lcd_service, int deviceKey, MediaProjection
            mediaProjection) {
        lcd_service.startSyncScreen2(deviceKey, mediaProjection);
    }

    public static void registerCaptureCallback(LCDService lcd_service, int deviceKey,
                                                ICaptureScreenCallbackAIDL capCallback) {
        lcd_service.registerCaptureCallback(deviceKey, capCallback);
    }

    public static void applyDisplayMode(LCDService lcd_service, int deviceKey, int mode, LCD lcd) {
        lcd_service.applyDisplayMode(deviceKey, mode, lcd);
    }

    public static void turnOnDisplay(LCDService lcd_service, int deviceKey) {
        lcd_service.turnOnDisplay(deviceKey);
    }

    public static LCDInfo queryLcdInfo(LCDService lcd_service, LCD lcd) {
        return lcd_service.queryLcdInfo(lcd);
    }

    public static void releaseCallbacks(LCDService lcd_service, int deviceKey) {
        lcd_service.releaseCallbacks(deviceKey);
    }

    public static long getStartTime(LCDService lcd_service) {
        return lcd_service.startTime;
    }

    public static Handler getHandler(LCDService lcd_service) {
        return lcd_service.handler;
    }

    /**
     * postEvent and postEventWithDelay both forward to the inherited queueEvent with the same
     * arguments; neither adds a delay of its own.
     */
    public static void postEvent(LCDService lcd_service, Runnable runnable, long l) {
        lcd_service.queueEvent(runnable, l);
    }

    public static void postEventWithDelay(LCDService lcd_service, Runnable runnable, long l) {
        lcd_service.queueEvent(runnable, l);
    }

    public static Object getSyncLock(LCDService lcd_service) {
        return lcd_service.syncLock;
    }


    public static byte[] getLogoBuffer(LCDService lcd_service) {
        return lcd_service.logoBuffer;
    }


    public static void turnOffDisplay(LCDService lcd_service, int deviceKey) {
        lcd_service.turnOffDisplay(deviceKey);
    }


    /**
     * Needs the DisplaySyncTask that applyDisplayMode creates for mode 0; without one the display
     * is still switched on but nothing starts and no onStarted is sent. The started event always
     * reports mode 0 with the task's error code.
     */
    private void startSyncScreen2(int deviceKey, MediaProjection mediaProjection) {
        turnOnDisplay(deviceKey);
        DisplaySyncTask syncTask = syncTasks.get(deviceKey);
        if (syncTask != null) {
            int err = syncTask.startTransfer(mediaProjection);
            broadcastStarted(deviceKey, 0, err);
        }
    }

    /**
     * Turns the display on, reads firmware info when a command proxy exists, sends onPrepare, then
     * starts the mode's work and records the mode last so the next stopDisplayTask knows which
     * task to stop. A mode other than 0 or 1 starts nothing yet is still recorded.
     */
    private void applyDisplayMode(int deviceKey, int mode, LCD lcd) {
        turnOnDisplay(deviceKey);
        CommandProxy cp = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
        FirmwareInfo firmwareInfo = null;
        if (cp != null) {
            firmwareInfo = cp.syncFirmwareInfo();
        }
        broadcastPrepare(deviceKey, mode);
        switch (mode) {
            case 1: {
                DisplayOverlayTask overlayTask;
                // In overlay mode the LCD's own display mode is 0 when the project name contains
                // R10 and 1 otherwise, including when no firmware info could be read.
                if (firmwareInfo != null && StringUtils.isValid(firmwareInfo.projectName)
                        && firmwareInfo.projectName.contains("R10")) {
                    lcd.setDisplayMode(0);
                } else {
                    lcd.setDisplayMode(1);
                }
                // Overlay tasks are reused per device until stopDisplayTask removes them.
                overlayTask = overlayTasks.get(deviceKey);
                if (overlayTask == null) {
                    overlayTask = new DisplayOverlayTask(deviceKey, lcd, 640, 400, 1);
                    overlayTasks.put(deviceKey, overlayTask);
                }
                int error = overlayTask.startTransfer(this);
                broadcastStarted(deviceKey, mode, error);
            }
            break;
            case 0:
                lcd.setDisplayMode(mode);
                DisplaySyncTask syncTask = syncTasks.get(deviceKey);
                if (syncTask == null) {
                    syncTask = new DisplaySyncTask(deviceKey, lcd, 1280, 800, 1);
                    syncTasks.put(deviceKey, syncTask);
                }
                // Mode 0 only prepares here: FLAG_ACTIVITY_NEW_TASK is required to start an
                // activity from a service context, serviceId carries the device key, and onStarted
                // for this mode comes later from startSyncScreen2.
                Intent intent = new Intent(this, SyncScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("serviceId", deviceKey);
                startActivity(intent);
                break;
        }

        displayModes.put(deviceKey, mode);
    }

    /**
     * Removes the task from its map before stopping it, so the next applyDisplayMode builds a
     * fresh one, and sends onStopped with the stop result. Mode -1 or any other value does
     * nothing, and displayModes is left for the caller to update.
     */
    private void stopDisplayTask(int deviceKey, int mode) {
        switch (mode) {
            case 1: {
                DisplayOverlayTask overlayTask = overlayTasks.get(deviceKey);
                if (overlayTask != null) {
                    overlayTasks.remove(deviceKey);
                    int error = overlayTask.stopTransfer();
                    broadcastStopped(deviceKey, mode, error);
                }
            }
            break;
            case 0: {
                DisplaySyncTask syncTask = syncTasks.get(deviceKey);
                if (syncTask != null) {
                    syncTasks.remove(deviceKey);
                    int error = syncTask.stopTransfer();
                    broadcastStopped(deviceKey, mode, error);
                }
            }
            break;
        }
    }

    /**
     * Skipped entirely after onDestroy. With a positive delay it lights the display and queues the
     * logo, whose task marks the device idle, and then posts the device's single SwitchOffTask.
     * Example: delayMillis 30000 shows the logo now and turns the display off 30 s later if it is
     * still at -1 under the same service instance.
     */
    private void scheduleSwitchOff(int deviceKey, long delayMillis) {
        try {
            stateLock.lock();
            if (!running) {
                return;
            }
        } finally {
            stateLock.unlock();
        }

        if (delayMillis > 0) {
            turnOnDisplay(deviceKey);
            handler.post(new ScreenTransferTask(deviceKey, logoBuffer));
        }

        SwitchOffTask task;
        synchronized (switchOffTasks) {
            task = switchOffTasks.get(deviceKey);
            if (task == null) {
                // Stamped with this instance's startTime, which SwitchOffTask.run compares on
                // every run.
                task = new SwitchOffTask(startTime, this);
                task.setDisplayKey(deviceKey);
                switchOffTasks.put(deviceKey, task);
            }
        }
        // Posting the same instance again adds another run rather than replacing the first;
        // cancelSwitchOff removes all pending runs of it.
        this.handler.postDelayed(task, delayMillis);
    }


    // 注册截屏状态回调
    private void registerCaptureCallback(int deviceKey, ICaptureScreenCallbackAIDL capCallback) {
        // Only the newest callback per device is kept: the old list is killed, which unregisters
        // all its callbacks, and a new list takes its place.
        RemoteCallbackList<ICaptureScreenCallbackAIDL> callbackList = captureCallbacks.get
                (deviceKey);
        if (callbackList != null) {
            callbackList.kill();
        }
        callbackList = new RemoteCallbackList<>();
        captureCallbacks.put(deviceKey, callbackList);
        callbackList.register(capCallback);
    }


}
