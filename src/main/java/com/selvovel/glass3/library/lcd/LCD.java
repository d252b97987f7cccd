/*
 * Wraps a native LCD handle: the constructor creates it, the control and transfer methods run
 * under the instance lock and return -104, null or nothing when the handle is zero, and lcdDestroy
 * switches the screen off, frees the handle and zeroes it. Calibration read-back goes through a
 * native callback that fills the cached oledInfo and a one-slot queue the calling thread waits on.
 * Frames go out as a ByteBuffer plus a format code and dimensions.
 */
package com.selvovel.glass3.library.lcd;

import app.util.Logger2;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class LCD {

    static {
        // Runs once when the class is initialised, so the native methods are bound before any
        // constructor call; a missing library fails with UnsatisfiedLinkError.
        System.loadLibrary("lcd");
    }
    //data
    private static boolean statsEnabled = false;
    /**
     * Zero means no native object, either because creation returned zero or lcdDestroy has run;
     * every call into native code is guarded by a check on it.
     */
    private long nativePtr;
    /**
     * Last calibration received from the native callback or stored through setOledInfo;
     * syncDeviceParaOledCalibration returns it when the native call fails.
     */
    private OledInfo oledInfo;
    /**
     * Frame counter and the start of its one-second window, updated only while statsEnabled is
     * true.
     */
    private int frameCount = 0;
    private long lastFrameTime = 0;

    public LCD(){
        nativePtr = nativeCreate();
    }

    /**
     * 获取LCD相关的信息，包括LCD的开关状态、LCD背光是否处于自动状态、LCD的亮度档级、LCD的显示模式
     */
    public synchronized void  getLCDInfo(SyncLCDInfoListener listener){
        // With no handle the listener is never called, so a caller waiting on it gets no answer.
        if (nativePtr == 0) {
            return;
        }
        nativeLCDGetInfo(nativePtr, listener);
    }

    /**
     * 设置LCD屏的开关状态
     * @param switchState true-开启屏幕、false-关闭屏幕
     * @return 结果
     */
    public synchronized int setSwitch(boolean switchState){
        if (nativePtr == 0) {
            return -104;
        }
        return nativeLCDSetSwitch(nativePtr, switchState);
    }

    /**
     * 设置LCD屏的背光是否进入自动状态
     * @param backLightAuto true-开启背光自适应调节、false-关闭背光自适应调节
     * @return 结果
     */
    public synchronized int setBackLightAuto(boolean backLightAuto){
        if (nativePtr == 0) {
            return -104;
        }
        return nativeLCDBackLightAuto(nativePtr, backLightAuto);
    }

    /**
     * 设置LCD的亮度级别
     * @param level 亮度级别
     * @return 结果
     */
    public synchronized int setLuminance(int level){
        if (nativePtr == 0) {
            return -104;
        }
        return nativeLCDSetLuminance(nativePtr, level);
    }

    /**
     * 设置LCD显示的模式
     * @param mode 模式
     * @return 结果
     */
    public synchronized int setDisplayMode(int mode){
        if (nativePtr == 0) {
            return -104;
        }
        return nativeLCDSetDisplayMode(nativePtr, mode);
    }

    /**
     * 向LCD发送镜头标定信息
     * @param lh  int左镜头位置-水平方向
     * @param lv  int  左镜头位置-垂直方向
     * @param rh  int    右镜头位置-水平方向
     * @param rv  int    右镜头位置-垂直方向
     * @param reserve 保留字段数据
     * @return 结果
     */
    public synchronized int setOledCalibration(int lh, int lv, int rh, int rv, byte[] reserve) {
        if (nativePtr == 0) {
            return -104;
        }
        return nativeSetOledCalibration(nativePtr, lh, lv, rh, rv, reserve);
    }

    public synchronized int setDeviceParaOledCalibration(int lh, int lv, int rh, int rv, byte[] reserve) {
        if (nativePtr == 0) {
            return -104;
        }
        return nativeSetDeviceParaOledCalibration(nativePtr, lh, lv, rh, rv, reserve);
    }

    public synchronized OledInfo syncDeviceParaOledCalibration() {
        if (nativePtr == 0) {
            return null;
        }
        // One slot is enough because the callback clears the queue before offering, so a later
        // result replaces an earlier one instead of being refused.
        final ArrayBlockingQueue<OledInfo> uploadQueue = new ArrayBlockingQueue(1);
        ISyncOledCalibrationCallback callback = new ISyncOledCalibrationCallback() {
            @Override
            public void onOledCalibrationCallback(int lh, int lv, int rh, int rv, byte[] reserve) {
                oledInfo = new OledInfo(lh, lv, rh, rv, reserve);
                uploadQueue.clear();
                uploadQueue.offer(oledInfo);
            }
        };
        // Waits up to 200 ms only when the native call returns 0, and a timeout or an interrupt
        // yields null. On a nonzero result, the last cached oledInfo is returned, which may be null.
        int result = nativeSyncDeviceParaOledCalibration(nativePtr, callback);
        if (result == 0) {
            try {
                return uploadQueue.poll(200, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Logger2.error("GLXSS_SDK", e.getMessage());
                // Restores the interrupt flag cleared when poll threw, so code further up can
                // still see it.
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return oledInfo;
    }

    public synchronized int transferScreen(ByteBuffer buffer) {
        // Pairs the 640x400 format code with width 640 and height 400.
        return  transferScreen(DisplayStreamFormat.DISPLAY_STREAM_FORMAT_640X400, 640, 400, buffer);
    }

    public synchronized int transferScreen(@DisplayStreamFormat.DefDisplayStreamFormat int format, int width, int height,  ByteBuffer buffer){
        if (nativePtr == 0) {
            return -104;
        }
        if (buffer == null){
            // -103 marks a null buffer; the handle check comes first, so a destroyed LCD reports
            // -104 even for a null buffer.
            return -103;
        }
        if(statsEnabled){
            //计算fps
            frameCount = frameCount + 1;
            long current = System.currentTimeMillis();
            // lastFrameTime starts at 0, so the first counted frame at time t resets the count at
            // once and opens a window at t; the count resets again one second or more later.
            if(current - lastFrameTime >= 1000){
                lastFrameTime = current;
                frameCount = 0;
            }
        }

        return nativeLCDTransferStream(nativePtr, buffer, format, width, height);
    }

    /**
     * 销毁LCD相关
     */
    public synchronized void lcdDestroy(){
        if(nativePtr != 0){
            // Switching off must come before the handle is freed because setSwitch needs a nonzero
            // handle; the call re-enters this object's lock, which Java allows.
            setSwitch(false);
            nativeLCDDestroy(nativePtr);
            // Zeroing makes a second lcdDestroy a no-op and turns later calls into -104 or null
            // results.
            nativePtr = 0;
        }
    }

    public static OledInfo getOledInfo(LCD lcd) {
        return lcd.oledInfo;
    }

    public static OledInfo setOledInfo(LCD lcd, OledInfo oledInfo) {
        lcd.oledInfo = oledInfo;
        return lcd.oledInfo;
    }

    // <editor-fold defaultstate="collapsed" desc="JNI层的方法声明">
    private static final native long nativeCreate();

    private static final native void nativeLCDDestroy(long native_ptr);

    private static final native void nativeLCDGetInfo(long native_ptr, SyncLCDInfoListener listener);

    private static final native int nativeLCDSetSwitch(long native_ptr, boolean switchState);

    private static final native int nativeLCDBackLightAuto(long native_ptr, boolean backLightAuto);

    private static final native int nativeLCDSetLuminance(long native_ptr, int level);

    private static final native int nativeLCDSetDisplayMode(long native_ptr, int mode);

    private static final native int nativeLCDTransferStream(long native_ptr, ByteBuffer buffer, int format, int width, int height);

    private static final native int nativeSetOledCalibration(long native_ptr, int lh, int lv, int rh, int rv, byte[] reserve);

    private static final native int nativeSetDeviceParaOledCalibration(long native_ptr, int lh, int lv, int rh, int rv, byte[] reserve);

    private static final native int nativeSyncDeviceParaOledCalibration(long native_ptr, ISyncOledCalibrationCallback callback);
    // </editor-fold>

    @Override
    public boolean equals(Object obj) {
        // Equality uses the handle and frame statistics only, so two destroyed instances with the
        // same counters compare equal whatever their cached calibration.
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        LCD lcd = (LCD) obj;

        if (nativePtr != lcd.nativePtr) return false;
        if (frameCount != lcd.frameCount) return false;
        return lastFrameTime == lcd.lastFrameTime;

    }

    @Override
    public int hashCode() {
        // Folds each 64-bit field into 32 bits by XOR of its halves, as Long.hashCode does,
        // keeping the result consistent with equals.
        int result = (int) (nativePtr ^ (nativePtr >>> 32));
        result = 31 * result + frameCount;
        result = 31 * result + (int) (lastFrameTime ^ (lastFrameTime >>> 32));
        return result;
    }
}
