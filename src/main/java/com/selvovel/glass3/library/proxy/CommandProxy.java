/*
 * Wraps a native command channel to a USB-attached device. A successful init creates a
 * CallbackDispatcher. Its data callback copies each incoming buffer, prefixed with a service id
 * byte, into a task on a pool executor. Each task finds the listeners registered under that id, or
 * under a fallback key built from the next two bytes, and calls them while polling stays on. The
 * asynchronous SN read registers a one-shot listener before sending its request, while the
 * synchronous device and firmware reads wait up to 200 ms on a one-slot queue and cache the result
 * until destroy stops the dispatcher and clears the cache.
 */
package com.selvovel.glass3.library.proxy;

import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.library.boot.IBootSnCallback;
import com.selvovel.glass3.library.boot.ISyncDeviceInfoCallback;
import com.selvovel.glass3.library.boot.ISyncFirmwareInfoCallback;

import app.thread.pool.FixedThreadPool;
import app.thread.pool.NamedTaskSubmitter;
import app.thread.pool.TaskSubmitter;
import app.util.Logger2;
import app.util.StringUtils;
import util.text.LogMessageBuilder;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Processing command line message sending and receiving.
 * <p>Initialize the command channel in the way of {@linkplain #commandProxyInit init},
 * then you need to {@linkplain #commandProxyDestroy destroy} to release resources</p>
 * <p>CommandProxy instances can be managed by calling {@link CommandProxyManager}, especially when
 * need different devices to use different control channels.</p>
 */
public class CommandProxy
{
    private static final String TAG = CommandProxy.class.getSimpleName();

    /**
     * Loads the four native libraries when the class is first initialized, before any native
     * method below can be bound; a missing library throws UnsatisfiedLinkError during class
     * initialization.
     */
    static
    {
        System.loadLibrary("selvovel_usb100");
        System.loadLibrary("common");
        System.loadLibrary("data");
        System.loadLibrary("command-proxy");
    }

    /**
     * Non-null only between a successful init and destroy; while it is null, the methods that
     * register or remove callbacks do nothing.
     */
    private CallbackDispatcher dispatcher;//callback dispatcher
    /**
     * Set only when native init returns 0 and cleared by destroy; enterBootloader, reStart and the
     * callback form of readSnCode return -1 while it is false.
     */
    private boolean initialized;//Is init flag success
    /**
     * Filled by the native callback inside syncDeviceInfo and returned as is by later calls until
     * destroy clears it.
     */
    private DeviceInfo deviceInfo;//device info to cache dev info
    /**
     * Filled by the firmware callback inside syncFirmwareInfo(); once set, later calls return it
     * without a new native request.
     */
    private FirmwareInfo firmwareInfo;//device firmware info to cache firmware info

    /**
     * Release resources
     */
    public void commandProxyDestroy()
    {
        // The dispatcher is stopped before the native destroy, so pending dispatch tasks see
        // polling off and stop calling listeners.
        if(dispatcher != null)
        {
            dispatcher.stopPolling2();
            dispatcher = null;
        }
        initialized = false;
        deviceInfo = null;
        firmwareInfo = null;
        CommandProxy.this.nativeCommandProxyDestroy();
    }

    /**
     * Init control channel
     * @param vId vid
     * @param pId pid
     * @param mId mid
     * @param eId eid
     * @param fd USB device fd
     * @param name device name
     *
     * @return 0:success,other failure
     */
    public int commandProxyInit(int vId,int pId,int mId,int eId,int fd,String name)
    {
        // Starts at -1 so an exception from native init counts as failure; the exception itself is
        // only logged.
        int result = -1;
        try
        {
            result = CommandProxy.this.nativeCommandProxyInit(vId,pId,mId,eId,fd,name);
        }
        catch (Exception e)
        {
            Logger2.warn(TAG,e.getMessage());
        }
        if(result == 0)
        {
            // The old dispatcher must be stopped before the new one is made, because stopPolling2
            // passes null to setDataCallback and would otherwise detach the newer dispatcher's
            // callback.
            if(dispatcher != null)
            {
                dispatcher.stopPolling2();
                dispatcher = null;
            }
            dispatcher = new CallbackDispatcher();
            // Until this runs, updateData drops every buffer.
            dispatcher.startPolling2();
        }
        if(result == 0)
        {
            initialized = true;
        }
        return result;
    }

    /**
     * Returns -1 without calling native code when init has not succeeded; otherwise returns the
     * native result unchanged.
     */
    public int enterBootloader()
    {
        if(!initialized)
            return -1;
        return CommandProxy.this.nativeEnterBootloader();
    }

    /**
     * Whether the command channel has been initialized
     *
     * @return true:initialized,other no initialized
     */
    public boolean isInit(){
        return initialized;
    }

    /**
     * Restart the device
     *
     * @return -1 if not initialized, otherwise the native result
     */
    public int reStart(int mode)
    {
        if(!initialized)
            return -1;
        return CommandProxy.this.nativeRestart(mode);
    }

    /**
     * Read device SN
     *
     * @param bootSnCallback callback return code
     *
     * @return 0:success,other failure
     */
    public int readSnCode(IBootSnCallback bootSnCallback)
    {
        if(!initialized)
            return -1;
        if(dispatcher != null)
        {
            // One-shot listener for service id 7: it unregisters itself on the first frame it
            // receives, so later frames with that id do not reach it.
            final IOnResultCallback callback = new IOnResultCallback()
            {
                @Override
                public void onFrameAvailable(byte[] frameBytes)
                {
                    dispatcher.unregisterCallback(7,this);
                    if(frameBytes == null || frameBytes.length < 5)
                    {
                        Logger2.error("GLXSS_SDK","Read sn error: frame too short");
                        bootSnCallback.onSnCallback(0,null);
                        return;
                    }
                    // Byte 0 is the service id and bytes 1 to 4 a little-endian payload length;
                    // for example 0x1A,0x00,0x00,0x00 gives 26, and the payload is then bytes 5 to
                    // 30.
                    int length = (frameBytes[1] & 0xFF) | ((frameBytes[2] & 0xFF) << 8) | ((frameBytes[3] & 0xFF) << 16) | ((frameBytes[4] & 0xFF) << 24);
                    // A negative length (top bit of byte 4 set) or one longer than the bytes after
                    // the header is rejected, and the caller still gets a callback with a null SN.
                    if(length < 0 || length > frameBytes.length - 5)
                    {
                        Logger2.error("GLXSS_SDK","Read sn error: invalid length " + length);
                        bootSnCallback.onSnCallback(0,null);
                        return;
                    }
                    byte[] bytes = new byte[length];
                    System.arraycopy(frameBytes,5,bytes,0,length);
                    // Decodes with the platform default charset.
                    String response = new String(bytes);
                    String bsn = null;
                    try
                    {
                        JSONObject jsonObject = new JSONObject(response);
                        // A response without BSN and a JSON parse failure both report code 0 with
                        // a null SN, so callers must check the SN for null rather than rely on the
                        // code.
                        if(jsonObject.has("BSN"))
                        {
                            bsn = jsonObject.getString("BSN");
                            bootSnCallback.onSnCallback(0,bsn);
                        }
                        else
                        {
                            bootSnCallback.onSnCallback(0,bsn);
                        }
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                        Logger2.error("GLXSS_SDK","Read sn error:" + e.toString());
                        bootSnCallback.onSnCallback(0,bsn);
                    }
                }
            };
            // The listener is in place before the request goes out, so a fast reply can find it;
            // if the request fails, the listener is removed so it does not linger waiting for a
            // reply.
            dispatcher.registerCallback(7,callback);
            int ret = CommandProxy.this.nativeReadSnCode();
            if(ret != 0 && dispatcher != null)
                dispatcher.unregisterCallback(7,callback);
            return ret;
        }
        // With no dispatcher the request is still sent, but no listener is set up to receive the
        // reply.
        return CommandProxy.this.nativeReadSnCode();
    }

    /**
     * Read device SN synchronously
     *
     * @return the BSN if the response holds one, otherwise the raw response
     */
    public String readSnCode()
    {
        // Makes no initialized check; if the text parses as JSON with a BSN key, that value is
        // returned, and on a parse failure the raw string is returned.
        String snCode = CommandProxy.this.nativeSyncReadSnCode();
        try
        {
            if(!StringUtils.isInvalid(snCode))
            {
                JSONObject jsonObject = new JSONObject(snCode);
                if(jsonObject.has("BSN"))
                {
                    snCode = jsonObject.getString("BSN");
                }
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            Logger2.error("GLXSS_SDK","Read sn error:" + e.toString());
        }
        return snCode;
    }

    /**
     * Callbacks given before init or after destroy are dropped. The same callback can be added
     * twice under one id and is then called twice per frame.
     */
    public final void registerResultCallback(int cmd, IOnResultCallback resultCallback)
    {
        if(dispatcher != null)
        {
            dispatcher.registerCallback(cmd,resultCallback);
        }
    }

    public void removeCallback(int cmd,IOnResultCallback callback)
    {
        if(dispatcher != null)
        {
            dispatcher.unregisterCallback(cmd,callback);
        }
    }

    public void removeCallbacks(int cmd)
    {
        if(dispatcher != null)
        {
            // Removing 1 also removes the list for 1_5, but not the list for 12.
            dispatcher.removeCallbacks2(cmd);
        }
    }

    /**
     * Set the factory configuration information for the glasses device
     *
     * @param info The factory configuration information to be set
     *
     * @return 0:success,other failure
     */
    public int setFactoryInfo(String info)
    {
        byte[] sendBytes = null;
        try
        {
            // The string is sent as its UTF-8 bytes together with their count; for example "é"
            // gives two bytes and length 2.
            sendBytes = info.getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return CommandProxy.this.nativeSetFactoryInfo(sendBytes,sendBytes.length);
    }

    /**
     * Set device info
     *
     * @param bytes device info
     *
     * @return 0:success,other failure
     */
    public int setSNInfo(byte[] bytes)
    {
        // The array must not be null, as its length is read here.
        return CommandProxy.this.nativeSetSNInfo(bytes,bytes.length);
    }

    /**
     * Returns the cached info when present; otherwise starts a native request and waits up to 200
     * ms for the callback. A timeout returns null from poll; only a failed native call or an
     * interrupt falls through to returning the field.
     */
    public DeviceInfo syncDeviceInfo()
    {
        if(deviceInfo != null)
        {
            return deviceInfo;
        }
        final ArrayBlockingQueue<DeviceInfo> queue = new ArrayBlockingQueue<>(1);
        int result = CommandProxy.this.nativeSyncDeviceInfo(new ISyncDeviceInfoCallback()
        {
            @Override
            public void onDeviceInfoCallback(byte[] deviceInfoBytes)
            {
                if(deviceInfoBytes != null)
                {
                    deviceInfo = new DeviceInfo(deviceInfoBytes);
                }
                // Clearing first keeps the single slot free, so offer is not refused if the
                // callback runs more than once.
                queue.clear();
                // A null byte array leaves any earlier info in place, and that earlier info is
                // offered again.
                if(deviceInfo != null)
                    queue.offer(deviceInfo);
            }
        });
        if(result == 0)
        {
            try
            {
                return queue.poll(200,TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
                // Restores the interrupt flag, so callers still see it after the wait is
                // abandoned.
                Thread.currentThread().interrupt();
            }
        }
        return deviceInfo;
    }

    /**
     * Read firmware info
     * @param firmwareCallback firmware info callback
     * @return 0:success,other failure
     */
    public int syncFirmwareInfo(ISyncFirmwareInfoCallback firmwareCallback)
    {
        return CommandProxy.this.nativeSyncFirmwareInfo(firmwareCallback);
    }

    /**
     * Read SN info
     *
     * @return SN info byte array
     */
    public byte[] syncSNInfo()
    {
        return CommandProxy.this.nativeSyncSNInfo();
    }

    /**
     * unregister the callback for receive the command result
     */
    public void unRegisterResultCallback(int commdId, IOnResultCallback resultCallback)
    {
        if(dispatcher != null)
        {
            dispatcher.unregisterCallback(commdId,resultCallback);
        }
    }

    /**
     * Callers are serialized on this instance, so a second caller finds the value cached by the
     * first if it arrived. Unlike syncDeviceInfo, a failed request, a timeout and an interrupt all
     * return null, even if the callback sets the field later.
     */
    public synchronized FirmwareInfo syncFirmwareInfo()
    {
        if(firmwareInfo != null)
            return firmwareInfo;

        final ArrayBlockingQueue<FirmwareInfo> queue = new ArrayBlockingQueue<FirmwareInfo>(1);

        int ret = syncFirmwareInfo(new ISyncFirmwareInfoCallback()
        {
            @Override
            public void onFirmwareInfoCallback(int nCode, String firmwareVersion,long time)
            {
                // The time is kept as lowercase hex text; for example 4096 becomes "1000".
                firmwareInfo = new FirmwareInfo(nCode,firmwareVersion, Long.toHexString(time));
                // If the callback fires twice before the poll, the full queue refuses the second
                // offer, but the field still takes the newer value.
                queue.offer(firmwareInfo);
                Logger2.info(TAG,LogMessageBuilder.newBuilder("").append(firmwareInfo).toString());
            }
        });
        if(ret == 0)
        {
            try
            {
                return queue.poll(200,TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    /**
     * These are static and take no instance, so native code is not told which CommandProxy made a
     * call.
     */
    private static final native int nativeSetDataCallback(IDataCallback dataCallback);

    private static final native int nativeCommandProxyInit(int vId,int pId,int mId,int eId,int fd,String name);

    private static final native void nativeCommandProxyDestroy();

    private static final native int nativeSetSNInfo(byte[] bytes,int len);
    private static final native byte[] nativeSyncSNInfo();
    private static final native int nativeSyncDeviceInfo(ISyncDeviceInfoCallback deviceInfoCallback);
    private static final native int nativeSetFactoryInfo(byte[] factoryInfo,int len);

    private static final native String nativeSyncReadSnCode();
    private static final native int nativeReadSnCode();


    private static final native int nativeSyncFirmwareInfo(ISyncFirmwareInfoCallback firmwareInfoCallback);
    private static final native int nativeEnterBootloader();
    private static final native int nativeRestart(int mode);

    /**
     * Set callback for receiving device data,like command result
     * @return 0:success,other failure
     */
    public static int setDataCallback(IDataCallback callback)
    {
        // Each CallbackDispatcher passes its own callback here when created and passes null when
        // stopped.
        return nativeSetDataCallback(callback);
    }

    /**
     * Callback to receive command results, Callback management
     *
     */
    public static class CallbackDispatcher
    {
        private static final String TAG = "a";
        /**
         * Guards the per-id lists, which are plain ArrayLists. The map is concurrent, but list
         * contents are changed and copied only while holding this lock.
         */
        private final Object lock = new Object();
        private final StringBuilder logBuilder = new StringBuilder();
        /**
         * Registered callbacks keyed by service id
         */
        private final Map<String,ArrayList<IOnResultCallback>> callbacksByService = new ConcurrentHashMap<>();
        /**
         * Runs FrameDispatchTask instances away from the native callback. stopPolling2 shuts it
         * down and nothing restarts it, so a stopped dispatcher is replaced rather than reused.
         */
        private final TaskSubmitter executor;
        /**
         * Written by startPolling2 and stopPolling2 and read from updateData and the pool threads,
         * hence volatile.
         */
        private volatile boolean polling;
        /**
         * Receive device data callback
         */
        private final IDataCallback dataCallback = new IDataCallback()
        {
            /**
             * Prefixes the data with its type and dispatches it on the executor
             * @param serviceId Data callbacks feedback data types, such as data types such as command reception
             * @param buffer Data Buffer
             */
            @Override
            public void updateData(int serviceId,ByteBuffer buffer)
            {
                // Buffers that arrive before startPolling2 or after stopPolling2 are dropped.
                if(!polling)
                    return;
                if(executor != null)
                {
                    // Copies only the remaining bytes, which advances the buffer's position, into
                    // an array one byte longer; service id 7 with 10 remaining bytes gives an
                    // 11-byte frame with 7 at index 0.
                    int maxLength = buffer.remaining();
                    //The first byte is equal to the data type
                    byte[] bytes = new byte[maxLength + 1];
                    // The cast keeps the low 8 bits, so ids above 255 wrap; for example 263
                    // becomes 7.
                    bytes[0] = (byte)serviceId;
                    buffer.get(bytes,1,maxLength);

                    ((NamedTaskSubmitter)executor).executeNamed(TAG,new FrameDispatchTask(CallbackDispatcher.this,bytes));
                }
            }
        };

        /**
         * Registers this dispatcher's data callback with native code and then creates the
         * executor; frames are still dropped until startPolling2.
         */
        public CallbackDispatcher()
        {
            // Register Data Callback
            CommandProxy.setDataCallback(dataCallback);
            executor = new NamedTaskSubmitter(new FixedThreadPool(3,TAG));
        }

        /**
         * Turn on polling function
         */
        public void startPolling2()
        {
            Logger2.warn(TAG,"startPolling()");
            polling = true;
        }

        /**
         * ShutDown polling func
         */
        public void stopPolling2()
        {
            Logger2.warn(TAG,"stopPolling()");
            polling = false;
            // After shutdown, tasks already submitted may still run, but each checks polling
            // before every listener call and so stops early.
            if(executor != null && !((NamedTaskSubmitter)executor).executor.isShutdown())
            {
                if(executor instanceof NamedTaskSubmitter)
                {
                    ((NamedTaskSubmitter)executor).executor.shutdown();
                }
                else
                {
                    throw new InvalidParameterException("The exposed only support the ThreadExecutor instance!");
                }
            }
            // Clearing the map means a task that still runs finds no listener to call.
            clearCallbacks();
            CommandProxy.setDataCallback(null);
        }

        private boolean isPolling()
        {
            return polling;
        }

        /**
         * Clear all callbacks
         */
        public void clearCallbacks()
        {
            synchronized(lock)
            {
                callbacksByService.clear();
            }
        }

        /**
         * Remove the corresponding callback for the specified command
         *
         * @param serviceId command id
         */
        public void removeCallbacks2(int serviceId)
        {
            // The empty check runs outside the lock; matching keys are collected first and removed
            // after the loop.
            Set<String> keySet = callbacksByService.keySet();
            if(keySet.size() == 0)
                return;

            synchronized(lock)
            {
                ArrayList<String> removeKeys = new ArrayList<>();
                for(String key : keySet)
                {
                    if(StringUtils.isInvalid(key))
                        continue;
                    // Matches the id itself and keys starting with the id and "_", see removeCallbacks.
                    if(key.equals(String.valueOf(serviceId)) || key.startsWith(serviceId + "_"))
                    {
                        removeKeys.add(key);
                    }
                }
                for(String removeKey : removeKeys)
                {
                    callbacksByService.remove(removeKey);
                }

            }
        }

        /**
         * Register callback
         *
         * @param callback Callback for command results
         */
        public void registerCallback(int serviceId,IOnResultCallback callback)
        {
            // Null callbacks are ignored. The per-id list is created under the lock, so two
            // threads cannot each create a list and lose an entry.
            if(callback != null)
            {
                synchronized (lock)
                {
                    String key = String.valueOf(serviceId);
                    ArrayList<IOnResultCallback> callbacks = callbacksByService.get(key);
                    if(callbacks == null)
                    {
                        callbacks = new ArrayList<IOnResultCallback>();
                        callbacksByService.put(key,callbacks);
                    }
                    callbacks.add(callback);
                }
            }
        }

        /**
         * The list is looked up outside the lock and changed inside it. An emptied list stays in
         * the map, so its id still counts as present in FrameDispatchTask's key lookup.
         */
        public void unregisterCallback(int serviceId,IOnResultCallback callback)
        {
            Logger2.info(TAG,"removeCallback(int serviceId, IOnResultCallback callback)");
            String key = String.valueOf(serviceId);
            ArrayList<IOnResultCallback> callbacks = callbacksByService.get(key);
            if(callbacks != null)
            {
                synchronized (lock)
                {
                    // ArrayList.remove drops only the first equal entry, so a callback added twice
                    // needs two calls.
                    boolean ret = callbacks.remove(callback);
                    Logger2.info(TAG,"removeCallback(int serviceId, IOnResultCallback callback)  ret = " + ret);
                }
            }
        }

        /**
         * Dispatches a received frame to the registered callbacks, running on the executor
         */
        public static class FrameDispatchTask implements Runnable
        {
            private CallbackDispatcher dispatcher;
            private byte[] frame;
            private StringBuilder keyBuilder = new StringBuilder();

            public FrameDispatchTask(CallbackDispatcher dispatcher,byte[] frame)
            {
                super();
                this.dispatcher = dispatcher;
                this.frame = frame;
            }

            @Override
            public void run()
            {
                // Frames holding only the id byte and no payload are ignored.
                if(frame.length < 2)
                {
                    return;
                }
                Set<String> keySet = dispatcher.callbacksByService.keySet();
                // The id is read as an unsigned byte, so service ids up to 255 match their
                // keys here.
                String key = String.valueOf(frame[0] & 0xFF);
                // The fallback is used only when no list exists under the id byte and the frame
                // has at least 3 bytes. Byte 1 is read unsigned and byte 2 signed; for example
                // bytes 9, 3, 0xFE with no "9" key give "3_-2".
                if(!keySet.contains(key) && frame.length > 2)
                {
                    keyBuilder.setLength(0);
                    key = keyBuilder.append(frame[1] & 0x000000FF).append("_").append(frame[2]).toString();//fall back to a key built from bytes 1 and 2
                }
                List<IOnResultCallback> callbacks;
                // The list is copied under the lock, so a listener can unregister itself during
                // dispatch, as the one-shot SN listener does, without disturbing the loop.
                synchronized(dispatcher.lock)
                {
                    List<IOnResultCallback> registered = dispatcher.callbacksByService.get(key);
                    callbacks = registered == null ? null : new ArrayList<IOnResultCallback>(registered);
                }
                if(callbacks == null || callbacks.size() == 0)
                {
                    Logger2.warn(TAG,"can't find callback by key = " + key);
                    return;
                }

                // Listeners run newest first on this pool thread, and the loop stops as soon as
                // polling is turned off.
                for(int i = callbacks.size() - 1 ;i >= 0 && dispatcher.isPolling();i--)
                {
                    callbacks.get(i).onFrameAvailable(frame);
                }

            }
        }
    }
}
