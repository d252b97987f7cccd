/*
 * Mirrors the screen through a MediaProjection into an RGBA ImageReader, scales each frame to
 * 640x400 and sends it to the LCD from a separate worker thread. startTransfer builds a reader and
 * a SyncImageListener under a shared fair lock, registers a projection stop callback and creates a
 * public virtual display. Frames flow as follows: onImageAvailable on the handler thread, then
 * transferLatestImage under the shared lock, then transferImage, which scales into frameBuffer
 * under a write lock and notifies frameLock. A worker thread then wakes and sends the buffer under
 * the read lock. Stopping calls MediaProjection.stop; the stop callback does the teardown and
 * notifies waitLock, for which stopCapture waits at most 50 ms.
 */
package com.selvovel.glass3.core.lcd;

import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;

import util.text.LogMessageBuilder;
import app.util.Logger2;

import com.selvovel.glass3.library.lcd.LCD;
import com.selvovel.glass3.library.utils.ImagePlanes;
import com.selvovel.glass3.library.utils.YuvUtils;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DisplaySyncTask extends HandlerThread {
    private static final String TAG = DisplaySyncTask.class.getSimpleName();
    /**
     * Fair lock shared with the listener; it guards creating and closing the reader and every
     * frame acquisition.
     */
    private final ReentrantLock lock = new ReentrantLock(true);
    private int taskId;
    private volatile ImageReader imageReader;
    private SyncImageListener imageListener;
    private LCD lcd;
    private int width, height, densityDpi;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private Handler handler;
    /**
     * Id of the last created display. It is not reset on stop, so stopCapture can report it; it
     * stays -1 if no display was ever created.
     */
    private int displayId = -1;
    /**
     * Monitor used by onStop to wake stopCapture once teardown is done.
     */
    private Object waitLock = new Object();
    /**
     * Time of the last stop request, used only to log how long the release took.
     */
    private long stopTime = 0;

    public DisplaySyncTask(int taskId, LCD lcd, int width, int height, int densityDpi) {
        super(TAG);
        this.taskId = taskId;
        this.lcd = lcd;
        this.width = width;
        this.height = height;
        this.densityDpi = densityDpi;
        start();
        handler = new Handler(getLooper());
    }

    public synchronized boolean isRunning() {
        // True only while reader, display and projection are all set; onStop nulls the projection
        // and display, so this turns false after a stop.
        return imageReader != null && virtualDisplay != null && mediaProjection != null;
    }

    public synchronized int startTransfer(MediaProjection mediaProjection) {
        // The projection must already be granted; its stop callback is registered inside
        // startCapture.
        this.mediaProjection = mediaProjection;
        return startCapture();
    }

    public synchronized int stopTransfer() {
        return stopCapture();
    }


    /**
     * Projection stop callback
     */
    private MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            Logger2.warn(TAG, "MediaProjection.Callback->onStop");
            // Unregistering and nulling the projection means a later stopCapture skips stop() and
            // isRunning reports false.
            mediaProjection.unregisterCallback(projectionCallback);
            mediaProjection = null;
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if (imageListener != null) {
                // shutdown ends the listener's worker thread and closes the reader it holds.
                imageListener.shutdown();
                imageListener = null;
            }
            if (handler != null) {
                // quitSafely still runs messages that are already due, but onImageAvailable
                // returns early once the listener is stopped.
                handler.getLooper().quitSafely();
            }
            // wake up stopCapture waiting for the release
            synchronized (waitLock) {
                // notify wakes one thread waiting in stopCapture; if none is waiting yet, the
                // signal is lost and that wait runs its full 50 ms.
                waitLock.notify();
            }
        }
    };

    /**
     * Create virtual display with SYNC mode
     *
     * @return display id, or -1 on failure
     */
    private int startCapture() {
        try {
            try {
                lock.lock();
                if (imageListener != null) {
                    // The old listener is shut down first, so its worker thread ends and its
                    // reader closes before a new pair is made.
                    imageListener.shutdown();
                    imageListener = null;
                }
                imageReader = ImageReader.newInstance(this.width, this.height, PixelFormat.RGBA_8888, 2);
                // The listener gets the same lock, so frame acquisition and reader closing are
                // ordered against this swap.
                imageListener = new SyncImageListener(lcd, imageReader, lock);
                imageReader.setOnImageAvailableListener(imageListener, handler);
            } finally {
                lock.unlock();
            }

            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            // From Android 14 a projection's callback is registered before its display is made.
            this.mediaProjection.registerCallback(this.projectionCallback, null);
            this.virtualDisplay = this.mediaProjection.createVirtualDisplay(
                    TAG + taskId,
                    this.width,
                    this.height,
                    this.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    imageReader.getSurface(),
                    null,
                    null);
            // Saved so stopCapture can return it after the display has been released and nulled.
            displayId = this.virtualDisplay.getDisplay().getDisplayId();

            Logger2.info(TAG, "created virtual display: " + virtualDisplay);
        } catch (Exception e) {
            Logger2.errorWithThrowable(TAG, "CaptureRecord Thead Exception ", e);
            // On failure the projection is stopped, which also triggers the stop callback; the
            // result is -1 when no display remains.
            stopCapture();
        }
        return this.virtualDisplay != null ? this.virtualDisplay.getDisplay().getDisplayId() : -1;
    }

    /**
     * stop capture
     *
     * @return display id
     */
    private int stopCapture() {
        Logger2.info(TAG, "call stopSyncTransfer");
        stopTime = System.currentTimeMillis();
        if (mediaProjection != null) {
            // stop() triggers projectionCallback.onStop, which does the actual release of display,
            // listener and looper.
            mediaProjection.stop();
        }

        synchronized (waitLock) {
            try {
                // Waits at most 50 ms for onStop's notify and ignores interruption, so the release
                // may still be under way when this returns.
                waitLock.wait(50);
            } catch (InterruptedException e) {
            }
        }
        Logger2.info(TAG, LogMessageBuilder.newBuilder("release SyncScreen")
                .append(System.currentTimeMillis() - stopTime).toString());

        // Returns the saved id, not a value from the released display.
        return displayId;
    }


    /**
     * ImageAvailable callback
     */
    public static class SyncImageListener implements ImageReader.OnImageAvailableListener {
        public ReentrantLock lock;
        /**
         * Set by shutdown; onImageAvailable, transferImage and the worker loop all check it.
         */
        private boolean stopped = false;
        private LCD lcd;
        private ImageReader imageReader;
        private Thread thread;
        /**
         * The worker waits on this monitor; transferImage notifies it after each scaled frame.
         */
        private Object frameLock = new Object();
        /**
         * transferImage writes frameBuffer under the write side and the worker reads it under the
         * read side, so a half-written frame is never sent.
         */
        private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
        private final Lock readLock = rwLock.readLock();
        private final Lock writeLock = rwLock.writeLock();
        public FrameBuffer frameBuffer = null;
        /**
         * Kept between frames and passed back to packRows, which returns the buffer to use next.
         */
        private ByteBuffer packedBuffer = null;

        public SyncImageListener(LCD lcd, ImageReader imageReader, ReentrantLock lock) {
            this.lcd = lcd;
            this.imageReader = imageReader;

            this.lock = lock;
            frameBuffer = new FrameBuffer();
            // 1024000 bytes equals 640 × 400 × 4, the size of one 640x400 frame at four bytes per
            // pixel.
            frameBuffer.data = ByteBuffer.allocateDirect(1024000);
            this.thread = new Thread("SyncScreenThread") {
                public boolean finished = false;

                @Override
                public void run() {
                    // Each pass waits for a notify and then sends the current buffer. A notify
                    // given while the worker is not waiting is not queued, so that frame waits for
                    // the next notify.
                    while ((!finished) && (!stopped)) {
                        try {
                            synchronized (frameLock) {
                                frameLock.wait();
                            }

                            try {
                                readLock.lock();
                                transferBuffer(frameBuffer.data);
                            } finally {
                                readLock.unlock();
                            }
                        } catch (InterruptedException e) {
                            Logger2.warn(TAG, "stop poll data from queue");
                            finished = true;
                        }
                    }
                }
            };
            thread.start();
        }

        @Override
        public void onImageAvailable(ImageReader reader) {
            if (this.stopped) {
                // Frames arriving after shutdown are ignored.
                return;
            }

            transferLatestImage(reader);
        }

        private void shutdown() {
            this.stopped = true;
            // The interrupt wakes the worker out of its wait; the join waits only 10 ms, so the
            // worker may still be finishing afterwards.
            this.thread.interrupt();
            try {
                this.thread.join(10);
            } catch (InterruptedException e) {
            }

            if (this.imageReader != null) {
                try {
                    // Closing under the shared lock keeps transferLatestImage from acquiring from
                    // a reader that is being closed.
                    lock.lock();
                    if (this.imageReader != null) {
                        this.imageReader.close();
                        this.imageReader = null;
                    }
                } finally {
                    lock.unlock();
                }
            }

            this.frameBuffer.data.clear();
            this.frameBuffer = null;
        }

        private void transferBuffer(ByteBuffer data) {
            if (lcd != null) {
                // Resets position to 0 so transferScreen reads the whole frame from the start.
                data.clear();
                // Sizes are fixed at 640x400 because transferImage always scales to that size.
                lcd.transferScreen(3, 640, 400, data);
            }
        }

        private void transferImage(Image image) {
            if (this.stopped) {
                return;
            }

            // tryLock returns at once while the worker holds the read lock, so this frame is
            // dropped instead of blocking the handler thread.
            if (!writeLock.tryLock()) {
                return;
            }

            int buffWidth = image.getWidth();
            int buffHeight = image.getHeight();

            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            // per pixel bytes
            int rowStride = planes[0].getRowStride();
            // per row pixel bytes
            buffer.clear();
            ByteBuffer source = buffer;
            // Example: a width of 1280 with pixelStride 4 gives rowBytes 5120. A rowStride of 5184
            // means 64 padding bytes per row, so the rows are packed before scaling.
            int rowBytes = pixelStride * buffWidth;
            if (rowStride != rowBytes) {
                packedBuffer = ImagePlanes.packRows(buffer, rowStride, rowBytes, buffHeight, packedBuffer);
                source = packedBuffer;
            }
            this.frameBuffer.data.clear();
            this.frameBuffer.timestamp = System.currentTimeMillis();

            // Scales from the captured size to 640x400, writing into frameBuffer.data.
            YuvUtils.nativeARGBScale2(source, buffWidth, buffHeight, this.frameBuffer.data, 640, 400, 3);

            // Unlocked before notifying, so the worker can take the read lock as soon as it wakes.
            writeLock.unlock();

            synchronized (frameLock) {
                frameLock.notify();
            }
        }

        private void transferLatestImage(final ImageReader reader) {
            Image image = null;
            // The shared lock is held from acquire to close, so shutdown cannot close the reader
            // while a frame is in use.
            lock.lock();
            try {
                if (reader != null) {
                    image = reader.acquireLatestImage();
                    if (image != null) {
                        transferImage(image);
                    }
                }
            } finally {
                if (image != null) {
                    // Closing returns the image to the reader; only two can be open at once.
                    image.close();
                }
                lock.unlock();
            }
        }
    }

    public static class FrameBuffer {
        /**
         * Holds one scaled 640x400 frame, written by transferImage and read by the worker thread.
         */
        public ByteBuffer data;
        public boolean pending = false;
        /**
         * timestamp of current frame
         */
        public long timestamp;

        /**
         * Private, so only code inside DisplaySyncTask can create one.
         */
        private FrameBuffer() {
        }
    }
}
