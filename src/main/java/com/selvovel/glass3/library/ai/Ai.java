/*
 * Wraps one native AI detector created for a service type, forwarding frames, model bytes, extra
 * settings and start, stop, pause and resume requests through the handle in nativeHandle. Results
 * travel back separately: after registerCallbackForService, the command proxy passes raw packets
 * to resultCallback, which queues a ResultDispatcher on a single-thread executor. The dispatcher
 * then picks a callback from the shared callbacks map by service type and sub-type. The registered
 * flag, guarded by lock, decides whether packets are still queued. destroy clears it before it
 * shuts the executor, frees the native handle and leaves the proxy.
 */
package com.selvovel.glass3.library.ai;

import android.text.TextUtils;

import app.util.Logger2;
import com.selvovel.glass3.library.ai.callbacks.IOnAiResultCallback;
import com.selvovel.glass3.library.proxy.CommandProxy;
import com.selvovel.glass3.library.proxy.CommandProxyManager;
import com.selvovel.glass3.library.proxy.IOnResultCallback;

import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class Ai {

    private static final String TAG = "Ai";

    static {
        System.loadLibrary("ai");
    }

    private CommandProxy commandProxy;

    /**
     * Shared scratch buffer for building callback keys; each use clears it with setLength(0)
     * before appending.
     */
    private StringBuilder keyBuilder = new StringBuilder();

    /**
     * Result type this instance listens for on the command proxy; ResultDispatcher compares it
     * with the first byte of each packet, masked to 0..255.
     */
    private int resultType;

    private int proxyId;

    private int serviceType;

    private ThreadPoolExecutor executor;

    /**
     * Native detector handle; it is 0 after destroy, and the native-backed methods then return an
     * error code instead of calling native code.
     */
    private long nativeHandle;

    /**
     * Callbacks keyed as "serviceType_subType"; the same map instance is handed to every
     * ResultDispatcher, so callbacks added or removed later still affect packets already queued.
     */
    private final ConcurrentHashMap<String, IOnAiResultCallback> callbacks = new ConcurrentHashMap<>();

    /**
     * Set by registerCallbackForService and cleared by unRegisterCallback and destroy; while
     * false, incoming packets are dropped.
     */
    private boolean registered = false;

    private ReentrantLock lock = new ReentrantLock();

    /**
     * Called by the command proxy with each raw packet for resultType. The packet is handed to the
     * executor instead of being processed on the calling thread, and it is dropped when
     * unregistered or when the executor is shut down. Because registered is read under lock, once
     * unRegisterCallback or destroy has cleared it, no later packet is queued.
     */
    private final IOnResultCallback resultCallback = new IOnResultCallback() {
        @Override
        public void onFrameAvailable(byte[] data) {
            try {
                lock.lock();
                if (registered) {
                    if (executor != null && !executor.isShutdown()) {
                        executor.execute(new ResultDispatcher(resultType, data, callbacks));
                    }
                }
                lock.unlock();
            } catch (final Exception ex) {
                ex.printStackTrace();
                Logger2.errorWithThrowable("GLXSS_SDK", TAG, ex);
            }
        }
    };

    public Ai(int proxyId, int serviceType) {
        this.proxyId = proxyId;
        // Only the low byte is kept, e.g. 0x103 becomes 3, while nativeCreate below still receives
        // the full argument.
        this.serviceType = (serviceType & 0x000000ff);
        nativeHandle = nativeCreate(serviceType);
        // One worker thread with an unbounded queue, so results are delivered one at a time in
        // arrival order; threads are named like "Ai-3-1".
        executor = new ThreadPoolExecutor(
                1,
                1,
                60,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    public AtomicInteger count = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, String.format("Ai-%d-%d", Ai.this.serviceType, count.getAndIncrement()));
                    }
                }
        );
        // Lets even the single core thread exit after 60 seconds without work; a new one is
        // started when the next packet arrives.
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * 销毁ai的程序
     */
    public synchronized void destroy() {
        // Clearing the flag first stops new packets being queued before the executor goes away;
        // shutdownNow then interrupts a running dispatcher and discards queued ones. Each step
        // checks and then clears its field, so a second call skips all three.
        lock.lock();
        registered = false;
        lock.unlock();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }

        if (nativeHandle != 0) {
            nativeDestroy(nativeHandle);
            nativeHandle = 0L;
        }

        if (commandProxy != null) {
            commandProxy.unRegisterResultCallback(resultType, resultCallback);
            commandProxy = null;
        }
    }

    /**
     * 将视频帧传递给ai模型进行检测
     *
     * @param data 图片数据,一帧
     */
    public int detectFromFrame(byte[] data) {
        // Passes the whole array length to native code; returns -702 without calling native code
        // once destroy has cleared the handle.
        if (nativeHandle != 0) {
            return nativeDetectFromFrame(nativeHandle, data, data.length);
        } else {
            return -702;
        }
    }

    /**
     * 获取模型资源信息
     *
     * @return 资源信息，未初始化时返回空字符串
     */
    public String getOsResource() {
        if (nativeHandle != 0) {
            // The native call reports through a callback, so a one-slot queue carries the value
            // back, with null or empty paths stored as "". Waiting is capped at 300 ms, and poll
            // returns null if nothing arrived, so callers can see null as well as "".
            final ArrayBlockingQueue<String> queue = new ArrayBlockingQueue<>(1);
            nativeGetOsResource(nativeHandle, new IOnOsResourceCallback() {
                @Override
                public void onOsResourceAvailable(String jsonPath) {

                    if (TextUtils.isEmpty(jsonPath)) {
                        queue.add("");
                    } else {
                        queue.add(jsonPath);
                    }
                }
            });
            try {
                return queue.poll(300, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * 加载ai模型
     *
     * @param data 模型文件的byte数组
     */
    public int loadModel(byte[] data) {
        if (nativeHandle != 0) {
            return nativeLoadModel(nativeHandle, data, data.length);
        } else {
            return -702;
        }
    }

    /**
     * 注册返回结果的回调方法,每个服务都有一个独立的resultType
     *
     * @param resultType 每个服务类的结果回调类型
     */
    public void registerCallbackForService(int resultType) {
        // resultType is stored even when the handle is 0, but the proxy registration and the
        // registered flag happen only while the native handle exists; the proxy is looked up by
        // the constructor's proxyId.
        this.resultType = resultType;
        if (nativeHandle != 0) {
            commandProxy = CommandProxyManager.getInstance().getCommandProxy(proxyId);
            commandProxy.registerResultCallback(this.resultType, resultCallback);
            lock.lock();
            registered = true;
            lock.unlock();
        }
    }

    /**
     * 注册ai服务的回调处理
     *
     * @param aiServiceType 每个服务单独注册不同的回调对象
     * @param callback      用于接收该服务的结果数据
     */
    public void registerResultCallback(int aiServiceType, IOnAiResultCallback callback) {
        // Key is serviceType, "_" and the sub-type, e.g. "3_1"; putting the same key again
        // replaces the earlier callback.
        keyBuilder.setLength(0);
        this.callbacks.put(keyBuilder.append(serviceType).append("_").append(aiServiceType).toString(), callback);
    }

    /**
     * 移除ai服务的回调处理
     *
     * @param detectType 移除对应服务的回调对象
     */
    public void removeCallback(int detectType) {
        // Builds the same key format as registerResultCallback, so the argument must be the
        // sub-type used when registering.
        keyBuilder.setLength(0);
        this.callbacks.remove(keyBuilder.append(serviceType).append("_").append(detectType).toString());
    }

    /**
     * ai进程错误码转成ai相关服务的上层错误码
     */
    public int resultCodeMapping(int code) {
        return nativeResultCodeMapping(code);
    }

    /**
     * 发送额外的参数设置
     *
     * @param extra 额外参数
     */
    public int sendExtras(String extra) {
        if (nativeHandle != 0) {
            return nativeSendExtras(nativeHandle, extra);
        } else {
            return -702;
        }
    }

    /**
     * 设置识别状态
     */
    public int setIdentificationStatus(boolean status) {
        if (nativeHandle != 0) {
            return nativeIdentificationStatus(nativeHandle, status);
        } else {
            return -701;
        }
    }

    /**
     * 请求暂停工作
     */
    public int setPause() {
        if (nativeHandle != 0) {
            return nativePause(nativeHandle);
        } else {
            return -701;
        }
    }

    /**
     * 请求重新检测
     */
    public int setReDetect() {
        if (nativeHandle != 0) {
            return nativeReDetect(nativeHandle);
        } else {
            return -701;
        }
    }

    /**
     * 继续工作
     */
    public int setResume() {
        if (nativeHandle != 0) {
            return nativeResume(nativeHandle);
        } else {
            return -701;
        }
    }

    /**
     * 启动ai检测器
     */
    public int start(int type) {
        if (nativeHandle != 0) {
            return nativeStart(nativeHandle);
        } else {
            return -702;
        }
    }

    /**
     * 停止ai检测器
     *
     * @return 停止成功与否
     */
    public int stop(int type) {
        if (nativeHandle != 0) {
            return nativeStop(nativeHandle);
        } else {
            return -702;
        }
    }

    /**
     * 取消注册结果回调
     */
    public void unRegisterCallback() {
        // Same teardown as the end of destroy, but the native detector and executor stay alive, so
        // registerCallbackForService can attach again later.
        lock.lock();
        registered = false;
        lock.unlock();
        if (commandProxy != null) {
            commandProxy.unRegisterResultCallback(resultType, resultCallback);
            commandProxy = null;
        }
    }

    /**
     * Every instance native below takes the handle returned by nativeCreate as thiz.
     */
    private static final native long nativeCreate(int serviceType);

    private static final native void nativeDestroy(long thiz);

    private static final native int nativeDetectFromFrame(long thiz, byte[] data, int length);

    private static final native void nativeGetOsResource(long thiz, IOnOsResourceCallback callback);

    private static final native int nativeIdentificationStatus(long thiz, boolean status);

    private static final native int nativeLoadModel(long thiz, byte[] data, int length);

    private static final native int nativePause(long thiz);

    private static final native int nativeReDetect(long thiz);

    private static final native int nativeResultCodeMapping(int code);

    private static final native int nativeResume(long thiz);

    private static final native int nativeSendExtras(long thiz, String extras);

    private static final native int nativeStart(long thiz);

    private static final native int nativeStop(long thiz);

    /**
     * Runs on the executor thread for one packet. Byte 0 must equal the listened result type, byte
     * 1 carries the service type and byte 2 the sub-type, and the whole array is passed to the
     * matching callback.
     */
    public static class ResultDispatcher implements Runnable {

        public byte[] data = null;

        private StringBuilder keyBuilder = new StringBuilder();

        private int serviceType;

        private ConcurrentHashMap<String, IOnAiResultCallback> callbacks;

        public ResultDispatcher(int resultType, byte[] data, ConcurrentHashMap<String, IOnAiResultCallback> callbacks) {
            this.data = data;
            this.serviceType = resultType;
            this.callbacks = callbacks;
        }

        @Override
        public void run() {

            if (data == null) {
                return;
            }

            if ((data[0] & 0xFF) != serviceType) {
                Logger2.error(TAG, String.format("Dispatcher error!!!ServiceType should be %d,but it is %d", serviceType, data[0]));

                return;
            }

            if (data.length < 3) {
                Logger2.error(TAG, "Ai wrong data!!!");
                return;
            }

            Set<String> strings = callbacks.keySet();
            keyBuilder.setLength(0);
            // Byte 1 is masked to 0..255 but byte 2 is appended as a signed byte, so a packet [5,
            // 3, 1, ...] gives key "3_1" while a sub-type byte of 0x80 gives "3_-128".
            keyBuilder.append(data[1] & 0x000000ff).append("_").append(data[2]);
            String s = keyBuilder.toString();
            if (!strings.contains(s)) {
                Logger2.info("GLXSS_SDK", "Unknown service's result,so abandond. " + s);
                return;
            }

            IOnAiResultCallback iOnAiResultCallback = callbacks.get(s);
            if (iOnAiResultCallback != null) {
                iOnAiResultCallback.onFrameAvailable(data[1] & 0x000000ff, data[2], data);
            }
        }
    }
}
