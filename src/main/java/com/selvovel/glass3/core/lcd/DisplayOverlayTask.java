/*
 * Copies whatever is drawn on a presentation-flagged virtual display to the LCD. The constructor
 * starts this HandlerThread and binds a Handler to its looper. startTransfer then creates an RGBA
 * ImageReader and a virtual display that renders into the reader's surface. Each image-available
 * callback runs on this thread, takes the newest frame, removes row padding if there is any, and
 * sends it to the LCD at the frame's own size. A fair read/write lock keeps frame reading (read
 * side) apart from replacing or closing the reader (write side). stopTransfer releases the display
 * and reader, quits the looper and drops the handler and display manager.
 */
package com.selvovel.glass3.core.lcd;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;

import app.util.Logger2;

import com.selvovel.glass3.library.lcd.LCD;
import com.selvovel.glass3.library.utils.ImagePlanes;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DisplayOverlayTask extends HandlerThread {

    private static final String TAG = DisplayOverlayTask.class.getSimpleName();
    /**
     * The write side is held while imageReader is created or closed, and the read side while
     * transferImages drains frames, so the reader is never closed in the middle of a drain.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);
    private final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    private final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
    private int captureId;
    /**
     * Volatile because it is assigned on the caller's thread and read by the callback on this
     * handler thread.
     */
    private volatile ImageReader imageReader;
    private LCD lcd;
    private int width, height, densityDpi;
    private DisplayManager displayManager;
    private VirtualDisplay virtualDisplay;
    private Handler handler;

    public DisplayOverlayTask(int taskId, LCD lcd, int width, int height, int densityDpi) {
        super(TAG);
        this.captureId = taskId;
        this.lcd = lcd;
        this.width = width;
        this.height = height;
        this.densityDpi = densityDpi;
        // start() must run before getLooper(), which blocks until the thread has prepared its
        // looper; the Handler then posts work onto this thread.
        start();
        handler = new Handler(getLooper());
    }

    /**
     * True only while the reader, the display and the manager are all set; after stopTransfer the
     * manager is null, so it reports false.
     */
    public synchronized boolean isRunning() {
        return imageReader != null && virtualDisplay != null && displayManager != null;
    }


    public synchronized int startTransfer(Context context) {
        displayManager = (DisplayManager) context.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
        // Returns the new display id, or -1 when creation failed.
        return createDisplay();
    }

    public synchronized int stopTransfer() {
        return releaseDisplay();
    }

    /**
     * Create virtual display
     *
     * @return display id, or -1 on failure
     */
    private int createDisplay() {
        try {
            // Releasing the old reader and display first means a repeated call replaces the
            // previous pair instead of keeping two.
            releaseReader();
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            try {
                writeLock.lock();
                // Each RGBA_8888 pixel is four bytes, and at most two images can be held from this
                // reader at once.
                imageReader = ImageReader.newInstance(this.width, this.height, PixelFormat.RGBA_8888, 2);
                final OverlayImageListener listener = new OverlayImageListener(this);
                // Passing the handler makes onImageAvailable run on this HandlerThread, not on the
                // caller's thread.
                imageReader.setOnImageAvailableListener(listener, handler);
            } finally {
                writeLock.unlock();
            }
            // The display renders straight into the reader's surface, so every frame drawn on it
            // arrives as an Image in the reader.
            virtualDisplay = displayManager.createVirtualDisplay(
                    TAG + captureId,
                    this.width,
                    this.height,
                    this.densityDpi,
                    imageReader.getSurface(),
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
                    null,
                    null
            );
            Logger2.info(TAG, "created virtual display: " + virtualDisplay);
        } catch (Exception e) {
            Logger2.errorWithThrowable(TAG, "CaptureRecord Thead Exception ", e);
            // On any failure everything is torn down, including the looper; virtualDisplay is then
            // null, so the result below is -1.
            releaseDisplay();
        }
        return virtualDisplay != null ? virtualDisplay.getDisplay().getDisplayId() : -1;
    }

    /**
     * Release capture resources
     *
     * @return display id
     */
    private int releaseDisplay() {
        int displayId = -1;
        if (this.virtualDisplay != null) {
            // The id is read before release, so the caller learns which display ended; it stays -1
            // when there was no display.
            displayId = this.virtualDisplay.getDisplay().getDisplayId();
            this.virtualDisplay.release();
            this.virtualDisplay = null;
        }
        releaseReader();
        if (handler != null) {
            // quit() discards pending messages, so frame callbacks still queued are dropped rather
            // than run.
            handler.getLooper().quit();
            handler = null;
        }

        if (displayManager != null) {
            displayManager = null;
        }
        return displayId;
    }

    /**
     * release image reader
     */
    private void releaseReader() {
        try {
            writeLock.lock();
            if (this.imageReader != null) {
                this.imageReader.close();
                this.imageReader = null;
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * ImageAvailable callback
     */
    public static class OverlayImageListener implements ImageReader.OnImageAvailableListener {
        /**
         * Back-reference used to reach the task's private frame handling from the callback.
         */
        public DisplayOverlayTask task;

        public OverlayImageListener(DisplayOverlayTask task) {
            this.task = task;
        }

        @Override
        public void onImageAvailable(ImageReader reader) {
            // Runs on the task's handler thread because the listener was registered with that
            // handler.
            task.dispatchImages(task, reader);
        }
    }

    /**
     * dispatch image to transfer in thread
     */
    private static void dispatchImages(DisplayOverlayTask task, final ImageReader reader) {
        task.transferImages(reader);
    }

    /**
     * transfer images to lcd
     */
    private void transferImages(final ImageReader reader) {
        // The read lock is held across the whole drain, so releaseReader waits until no frame is
        // being read.
        readLock.lock();
        if (reader != null) {
            // Loops up to maxImages (2) times. acquireLatestImage returns the newest frame and
            // drops older ones, so a later pass gets null unless a new frame arrived in between.
            for (int i = 0; i < reader.getMaxImages(); i++) {
                Image image = null;
                try {
                    image = reader.acquireLatestImage();
                    if (image != null) {
                        transferImage(image);
                    }
                } finally {
                    if (image != null) {
                        // Closing returns the buffer to the reader; with two images left open,
                        // further acquires would fail.
                        image.close();
                    }
                }
            }
        }
        readLock.unlock();
    }

    private void transferImage(Image image) {
        int buffWidth = image.getWidth();
        int buffHeight = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        // per pixel bytes
        int rowStride = planes[0].getRowStride();
        // per row pixel bytes
        if (lcd != null) {
            // clear() only resets position to 0 and limit to capacity; the pixel bytes are
            // untouched, so the whole plane is readable.
            buffer.clear();
            // Example: width 640 with pixelStride 4 gives rowBytes 2560. If rowStride is 2624,
            // each row carries 64 padding bytes, and packRows copies just 2560 bytes per row into
            // a tight buffer.
            int rowBytes = pixelStride * buffWidth;
            if (rowStride != rowBytes) {
                buffer = ImagePlanes.packRows(buffer, rowStride, rowBytes, buffHeight, null);
            }
            // The frame is sent at the captured width and height, with no scaling.
            lcd.transferScreen(3, buffWidth, buffHeight, buffer);
        }
    }
}
