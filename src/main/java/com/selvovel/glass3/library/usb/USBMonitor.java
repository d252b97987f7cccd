package com.selvovel.glass3.library.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Watches the USB devices that its filters match, over Android's UsbManager: attach and detach,
 * the permission request and its answer, and the open connection of each permitted device.
 * Listener calls come on the main thread.
 */
public final class USBMonitor {

    private static final String ACTION_USB_PERMISSION = "com.selvovel.glass3.library.usb.USB_PERMISSION";

    private final Context context;
    private final UsbManager usbManager;
    private final OnDeviceConnectListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DeviceFilter> filters = new ArrayList<>();
    private final Set<Integer> attached = new HashSet<>();
    private final SparseArray<UsbControlBlock> controlBlocks = new SparseArray<>();
    private PendingIntent permissionIntent;

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        /**
         * @param createNew whether the control block was opened for this call
         */
        void onConnect(UsbDevice device, UsbControlBlock controlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock controlBlock);

        /**
         * The permission for the device was refused.
         */
        void onCancel(UsbDevice device);
    }

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        this.context = context.getApplicationContext();
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.listener = listener;
    }

    /**
     * A device key: the same for one attachment of a device, another after it is plugged in again.
     */
    public static int getDeviceKey(UsbDevice device) {
        return device == null ? 0 : device.getDeviceName().hashCode();
    }

    public synchronized void setDeviceFilter(List<DeviceFilter> deviceFilters) {
        filters.clear();
        filters.addAll(deviceFilters);
    }

    /**
     * Starts watching; devices that are plugged in already are reported as attached.
     */
    public synchronized void register() {
        if (permissionIntent != null) {
            return;
        }
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
        permissionIntent = PendingIntent.getBroadcast(context, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (UsbDevice device : getDeviceList()) {
                    attach(device);
                }
            }
        });
    }

    /**
     * Stops watching and closes the open devices.
     */
    public synchronized void destroy() {
        if (permissionIntent != null) {
            context.unregisterReceiver(receiver);
            permissionIntent = null;
        }
        for (int i = 0; i < controlBlocks.size(); i++) {
            controlBlocks.valueAt(i).close();
        }
        controlBlocks.clear();
        attached.clear();
    }

    /**
     * The plugged-in devices that the filters match.
     */
    public List<UsbDevice> getDeviceList() {
        List<UsbDevice> devices = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (matches(device)) {
                devices.add(device);
            }
        }
        return devices;
    }

    public boolean hasPermission(UsbDevice device) {
        return device != null && usbManager.hasPermission(device);
    }

    /**
     * Android answers through the permission broadcast, at once for a permitted device and
     * otherwise after its own dialog (whatever showDialog says): the answer connects the device or
     * cancels it. So a device that register() finds connects only after the caller's own setup.
     */
    public boolean requestPermission(UsbDevice device, boolean showDialog) {
        if (device == null || permissionIntent == null) {
            return false;
        }
        usbManager.requestPermission(device, permissionIntent);
        return true;
    }

    /**
     * The device's control block, opened if it is not yet; null without the permission.
     */
    public synchronized UsbControlBlock openDevice(UsbDevice device) {
        if (!hasPermission(device)) {
            return null;
        }
        int key = getDeviceKey(device);
        UsbControlBlock controlBlock = controlBlocks.get(key);
        if (controlBlock == null) {
            controlBlock = new UsbControlBlock(usbManager, device);
            controlBlocks.put(key, controlBlock);
        }
        return controlBlock;
    }

    private boolean matches(UsbDevice device) {
        for (DeviceFilter filter : filters) {
            if (filter.matches(device)) {
                return true;
            }
        }
        return false;
    }

    private void attach(UsbDevice device) {
        if (matches(device) && attached.add(getDeviceKey(device))) {
            listener.onAttach(device);
        }
    }

    private void connect(UsbDevice device) {
        boolean createNew = controlBlocks.get(getDeviceKey(device)) == null;
        UsbControlBlock controlBlock = openDevice(device);
        if (controlBlock != null) {
            listener.onConnect(device, controlBlock, createNew);
        }
    }

    private void detach(UsbDevice device) {
        int key = getDeviceKey(device);
        if (!attached.remove(key)) {
            return;
        }
        UsbControlBlock controlBlock = controlBlocks.get(key);
        if (controlBlock != null) {
            controlBlocks.remove(key);
            listener.onDisconnect(device, controlBlock);
            controlBlock.close();
        }
        listener.onDettach(device);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    connect(device);
                } else {
                    listener.onCancel(device);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                attach(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                detach(device);
            }
        }
    };

    /**
     * An open connection to one device, with the numbers of its node /dev/bus/usb/BBB/DDD.
     */
    public static final class UsbControlBlock implements Cloneable {
        private final UsbManager usbManager;
        private final UsbDevice device;
        private UsbDeviceConnection connection;
        private final int busNum;
        private final int devNum;

        UsbControlBlock(UsbManager usbManager, UsbDevice device) {
            this.usbManager = usbManager;
            this.device = device;
            this.connection = usbManager.openDevice(device);
            String[] parts = device.getDeviceName().split("/");
            this.busNum = parts.length > 1 ? Integer.parseInt(parts[parts.length - 2]) : 0;
            this.devNum = parts.length > 1 ? Integer.parseInt(parts[parts.length - 1]) : 0;
        }

        /**
         * Another connection to the same device, closed on its own.
         */
        @Override
        public UsbControlBlock clone() throws CloneNotSupportedException {
            return new UsbControlBlock(usbManager, device);
        }

        public UsbDevice getDevice() {
            return device;
        }

        public String getDeviceName() {
            return device.getDeviceName();
        }

        public int getVenderId() {
            return device.getVendorId();
        }

        public int getProductId() {
            return device.getProductId();
        }

        public synchronized int getFileDescriptor() {
            return connection != null ? connection.getFileDescriptor() : -1;
        }

        public int getBusNum() {
            return busNum;
        }

        public int getDevNum() {
            return devNum;
        }

        public synchronized void close() {
            if (connection != null) {
                connection.close();
                connection = null;
            }
        }
    }
}
