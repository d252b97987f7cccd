/*
 * Serves the binder camera interface over USB video cameras. open() maps a USB device to one
 * shared OpenCamera, keyed by its device key, and adds a Session with a fresh service id; every
 * later call looks up that (device, service) pair through session() before it touches the camera.
 * Once connect() starts the MJPEG preview, PictureTaker decides whether the camera's frame
 * callback is installed. That callback hands each frame to the frame callbacks, the one-shot
 * picture callbacks and an active Recording. A still capture swaps in its own PictureCallback
 * until setActive(session, false) is called, and release of a camera's last session destroys it.
 */
package com.selvovel.glass3.core.camera;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.hardware.usb.UsbDevice;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.support.v4.media.session.MediaSessionCompat;
import android.system.ErrnoException;
import android.util.SparseArray;
import android.view.Surface;

import com.selvovel.glass3.library.camera.IFrameCallback;
import com.selvovel.glass3.library.camera.ISyncCameraInfoListener;
import com.selvovel.glass3.library.camera.UVCCamera;
import com.selvovel.glass3.library.camera.entity.CameraAeData;
import com.selvovel.glass3.library.camera.entity.CameraAfData;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.CameraExif;
import com.selvovel.glass3.library.camera.entity.CameraRoi;
import com.selvovel.glass3.library.camera.entity.RecordParameter;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import app.thread.pool.TaskSubmitter;
import app.util.Logger2;

/**
 * The camera service's side of IUVCService (UVCService binds it): one open camera a device key, a
 * UVCCamera over the device's USB control block, shared by the clients that open it, each a
 * Session with the service id that open() gives. Frames reach each client's frame callback through
 * a shared memory region of its own (PictureTaker), pictures are taken from the next frame, and a
 * recording writes each frame, as the camera gives it, to the video file while the microphone's
 * audio goes to the client's audio callback.
 */
public class CameraServer extends IUVCService.Stub {

    /**
     * Also names the task submitter and prefixes each camera's virtual display name, which is this
     * name followed by the device key.
     */
    private static final String TAG = CameraServer.class.getSimpleName();
    /**
     * UVC frame format of the preview: MJPEG, whose sizes are the camera's type 6 formats.
     */
    private static final int FRAME_FORMAT_MJPEG = 1;
    /**
     * Frames per second asked of every preview that connect() starts; when setPreviewSize rejects
     * the request with an IllegalArgumentException, connect() closes the camera and returns false.
     */
    private static final int FRAME_RATE = 30;

    /**
     * Created once when the class loads, so every CameraServer instance and every camera share
     * this one submitter.
     */
    private static final TaskSubmitter TASK_SUBMITTER = MediaSessionCompat.v1(1, 3, 10L, TimeUnit.SECONDS, TAG);

    /**
     * Application context, so the server and its USBMonitor hold no reference to the caller's
     * context; used for the Movies directory and the display service.
     */
    private final Context context;
    /**
     * Opens each device's control block in open() and is destroyed only in destroy(), after every
     * camera has been released.
     */
    private final USBMonitor usbMonitor;
    /**
     * Keyed by USBMonitor.getDeviceKey; an entry lives from a device's first open() until its last
     * session is released, and is read and changed only under this server's lock.
     */
    private final SparseArray<OpenCamera> cameras = new SparseArray<>();
    /**
     * Starts at 1 and only grows, so 0 stays free as open()'s failure value; ids are unique across
     * all cameras, not per camera.
     */
    private int nextServiceId = 1;

    /**
     * Builds the monitor once here; it lives until destroy().
     */
    public CameraServer(Context context) {
        this.context = context.getApplicationContext();
        this.usbMonitor = new USBMonitor(this.context, null);
    }

    /**
     * Where pictures are saved and encoded; one queue for all cameras.
     */
    public static TaskSubmitter getTaskSubmitter() {
        return TASK_SUBMITTER;
    }

    /**
     * Marks whether the session has a still picture under way.
     */
    public static void setActive(Session session, boolean active) {
        // Written without a lock; active is volatile so binder threads and the frame thread see
        // the change at once.
        session.active = active;
        // Once the still has its frame, the frames go where they are wanted again: PictureCallback
        // hands them back to the frame callbacks alone.
        if (!active && session.stillTaker != null) {
            // stillTaker is set only by captureStill, so a session that never took a still skips
            // this; otherwise the taker's own callback is reinstalled or cleared.
            session.stillTaker.updateFrameCallback();
        }
    }

    /**
     * One client of an open camera.
     */
    public static class Session {
        /**
         * Key of this session in its camera's sessions array and the value open() returned to the
         * client.
         */
        final int serviceId;
        final IUVCServiceCallback callback;
        /**
         * True while this session's still waits for its frame; captureStillImage refuses a second
         * still while it is set.
         */
        volatile boolean active;
        /**
         * Taker that last captured a still for this session; it stays set after the still ends.
         */
        PictureTaker stillTaker;
        /**
         * Kept so setFrameCallback and release can unregister it; set together with sharedFrame,
         * which is its cookie in the taker's callback list.
         */
        IUVCServiceOnFrameAvailable frameCallback;
        SharedFrame sharedFrame;
        /**
         * Null makes Recording.start write to a file named VID_ plus the current time in
         * milliseconds and .mp4, in the app's external Movies directory.
         */
        String videoPath;
        RecordParameter recordParameter = new RecordParameter();
        /**
         * Read by Recording.notifyRecord at each event, so a callback set during a recording
         * receives the later events.
         */
        IUVCServiceRecordCallback recordCallback;
        /**
         * Must be set before startRecording for the microphone to be opened; start() checks it
         * only once.
         */
        IUVCServiceRecordAudioCallback audioCallback;
        /**
         * Told true after a successful startCaf or startSaf and false after a successful stopCaf
         * or stopAf.
         */
        IUVCServicesAutoFocusCallback autoFocusCallback;

        Session(int serviceId, IUVCServiceCallback callback) {
            this.serviceId = serviceId;
            this.callback = callback;
        }
    }

    /**
     * A camera of one device, with its clients.
     */
    class OpenCamera {
        /**
         * Opened once by open() for the device; connect() reopens the camera on it after each
         * disconnect.
         */
        final USBMonitor.UsbControlBlock controlBlock;
        final UVCCamera camera = new UVCCamera();
        /**
         * Keyed by service id; when it becomes empty, release() destroys this camera.
         */
        final SparseArray<Session> sessions = new SparseArray<>();
        /**
         * Created with this camera and living as long as it; it holds every frame consumer of the
         * camera.
         */
        final PictureTaker pictureTaker;
        /**
         * Keyed by the caller's surface id; the same id given twice replaces the earlier surface.
         */
        final SparseArray<Surface> surfaces = new SparseArray<>();
        /**
         * True between a successful connect() and the next disconnect(); both change it under this
         * object's lock.
         */
        boolean connected;
        /**
         * Used by connect(), by getPreviewSize when not connected, and as the size of stills and
         * of the render display; 1280x720 until setPreviewSize or resize changes it.
         */
        int width = 1280;
        int height = 720;
        /**
         * Format the taker asks for when it installs its callback; the last client to set a frame
         * callback sets it for every client of the camera.
         */
        int pixelFormat = 5;
        /**
         * At most one per camera. It is set from a successful startRecording until stopRecording
         * or disconnect, and deliver reads it on the frame thread.
         */
        Recording recording;
        /**
         * Made by the first getRenderDisplayId and released only in destroy().
         */
        VirtualDisplay renderDisplay;

        OpenCamera(USBMonitor.UsbControlBlock controlBlock) {
            this.controlBlock = controlBlock;
            this.pictureTaker = new PictureTaker(this);
        }

        /**
         * Opens the camera and starts its preview at the size set; false when the device refuses.
         */
        synchronized boolean connect() {
            // Repeated connects do nothing and still report success, so each client of a shared
            // camera can call connect.
            if (!connected) {
                camera.open(controlBlock);
                try {
                    // Setting the size can fail after open succeeded; the camera is closed again
                    // so the next connect starts from a closed device.
                    camera.setPreviewSize(width, height, FRAME_FORMAT_MJPEG, FRAME_RATE);
                } catch (IllegalArgumentException e) {
                    Logger2.warn(TAG, e.getMessage());
                    camera.close();
                    return false;
                }
                camera.startPreview();
                // Installs the taker on the newly opened camera, so frame callbacks, pictures or a
                // recording set up before connecting, or before a resize, start getting frames.
                pictureTaker.updateFrameCallback();
                // Set only after every step succeeded, so a rejected size leaves the camera marked
                // unconnected.
                connected = true;
            }
            return true;
        }

        synchronized void disconnect() {
            if (connected) {
                connected = false;
                // Any recording is stopped before the camera closes, so its file is closed and the
                // stop event sent; a resize therefore ends a recording.
                stopRecording();
                camera.close();
                // Closing drops the frame callback of a still that waits, so that still ends here.
                if (pictureTaker.session != null) {
                    // Cleared directly rather than through setActive, so updateFrameCallback is
                    // not run on the closed camera; the next connect() installs the callback
                    // because no still is pending then.
                    pictureTaker.session.active = false;
                }
            }
        }

        synchronized void stopRecording() {
            if (recording != null) {
                recording.stop();
                recording = null;
                // The taker then drops the camera's frame callback unless frame callbacks or
                // pictures still want frames.
                pictureTaker.updateFrameCallback();
            }
        }

        /**
         * Called from release() under the server lock once the last session has left; the entry is
         * removed from cameras right after, so this OpenCamera is not used again.
         */
        void destroy() {
            disconnect();
            camera.destroy();
            if (renderDisplay != null) {
                renderDisplay.release();
                renderDisplay = null;
            }
        }
    }

    /**
     * The frames of one camera: each frame goes to the registered frame callbacks, through a shared
     * memory region for each, to the pictures asked for, one frame each, and to the recording. The
     * camera gives its frames to this taker's frame callback while it has anyone to give them to.
     */
    public static class PictureTaker {
        private final OpenCamera owner;
        /**
         * Each callback carries its session's SharedFrame as the cookie that deliver reads back.
         * RemoteCallbackList also drops a callback whose client process dies.
         */
        private final RemoteCallbackList<IUVCServiceOnFrameAvailable> callbacks = new RemoteCallbackList<>();
        /**
         * Synchronized because binder threads add to it while the frame thread removes from it.
         */
        private final List<IUVCServicePictureCallback> pictures = Collections.synchronizedList(new ArrayList<>());
        /**
         * Session of the latest captureStill; stillPending reads its active flag.
         */
        private Session session;
        /**
         * One instance for the taker's life, so the camera is always given the same object routing
         * into deliver.
         */
        private final IFrameCallback frameCallback = new IFrameCallback() {
            @Override
            public void onFrame(ByteBuffer frame) {
                deliver(frame);
            }
        };

        PictureTaker(OpenCamera owner) {
            this.owner = owner;
        }

        /**
         * Static accessors that let a holder of the taker reach its callback list, camera, frame
         * callback and still session.
         */
        public static RemoteCallbackList<IUVCServiceOnFrameAvailable> getCallbacks(PictureTaker taker) {
            return taker.callbacks;
        }

        public static UVCCamera getCamera(PictureTaker taker) {
            return taker.owner.camera;
        }

        public static IFrameCallback getFrameCallback(PictureTaker taker) {
            return taker.frameCallback;
        }

        public static Session getSession(PictureTaker taker) {
            return taker.session;
        }

        /**
         * A picture was saved under the name (code 0), or not.
         */
        public static void notifySaved(PictureTaker taker, String fileName, int code) {
            // Only logs the result; no client callback hears of it.
            Logger2.info(TAG, "picture " + fileName + " saved: " + code);
        }

        /**
         * Gives the camera's frames to this taker while a frame callback, a picture or a recording
         * waits for them, and to nobody otherwise; a still that waits keeps them till its frame.
         */
        void updateFrameCallback() {
            // While a still waits, its PictureCallback must stay installed, or the still would
            // lose its frame; setActive(session, false) runs this again once the still is done.
            if (stillPending()) {
                return;
            }
            // Null removes the taker from the camera when no consumer is left, so frames are not
            // handed over for nothing.
            owner.camera.setFrameCallback(framesWanted() ? frameCallback : null, owner.pixelFormat);
        }

        /**
         * Whether a still waits for its frame; till then its PictureCallback has the camera's frames.
         */
        boolean stillPending() {
            // Read into a local so a captureStill that replaces session cannot change the object
            // between the null check and the read.
            Session still = session;
            return still != null && still.active;
        }

        /**
         * Whether a frame callback, a picture or a recording waits for frames.
         */
        private boolean framesWanted() {
            // Registered callbacks count even before connect, so connect() can install the taker
            // at once.
            return callbacks.getRegisteredCallbackCount() > 0 || !pictures.isEmpty() || owner.recording != null;
        }

        /**
         * Saves the next frame as a JPEG file for the session (captureStillImage).
         */
        void captureStill(Session session, File file) {
            // Its callers check first that the camera is connected and no still is pending. Until
            // the still's frame arrives, the PictureCallback gets the frames instead of the taker.
            this.session = session;
            session.stillTaker = this;
            setActive(session, true);
            // The still always asks for format 5, whatever pixelFormat the frame clients chose, at
            // the camera's configured width and height.
            owner.camera.setFrameCallback(new PictureCallback(this, owner.width, owner.height, file, file.getName()), 5);
        }

        /**
         * Runs for each frame on the thread the camera calls back on: frame callbacks first, then
         * waiting pictures, then the recording.
         */
        private void deliver(ByteBuffer frame) {
            // Taken once before any copy; every consumer copies through a duplicate or a fresh
            // buffer, so remaining() stays the same for all.
            int size = frame.remaining();
            // beginBroadcast must be paired with finishBroadcast, hence the finally, even when a
            // client throws.
            int count = callbacks.beginBroadcast();
            try {
                for (int i = 0; i < count; i++) {
                    SharedFrame shared = (SharedFrame) callbacks.getBroadcastCookie(i);
                    try {
                        // onFrameCreated goes out only when the client's region is new: on its
                        // first frame or when the length changes. A 90000-byte frame followed by a
                        // 91000-byte one makes a second region; otherwise the client gets only
                        // onFrameAvailable and rereads its region.
                        if (shared.write(frame)) {
                            callbacks.getBroadcastItem(i).onFrameCreated(shared.descriptor, size);
                        }
                        callbacks.getBroadcastItem(i).onFrameAvailable();
                    } catch (RemoteException | ErrnoException e) {
                        Logger2.warn(TAG, "frame callback: " + e.getMessage());
                    }
                }
            } finally {
                callbacks.finishBroadcast();
            }
            // Every waiting picture gets this same frame and is removed, so each picture callback
            // is answered once.
            while (!pictures.isEmpty()) {
                IUVCServicePictureCallback picture = pictures.remove(0);
                // A fresh region for each picture; it is closed in the finally once both callbacks
                // have returned or failed.
                SharedFrame shared = new SharedFrame("picture");
                try {
                    shared.write(frame);
                    picture.onFrameCreated(shared.descriptor, size, owner.width, owner.height);
                    picture.onFrameAvailable();
                } catch (RemoteException | ErrnoException e) {
                    Logger2.warn(TAG, "picture callback: " + e.getMessage());
                } finally {
                    shared.close();
                }
            }
            // Read once into a local so a stopRecording on another thread that clears the field
            // cannot null it between the check and the write.
            Recording recording = owner.recording;
            if (recording != null) {
                recording.write(frame);
            }
            // When the last consumer is gone, for example after the only picture was served, the
            // taker removes itself from the camera.
            if (!framesWanted()) {
                updateFrameCallback();
            }
        }
    }

    /**
     * A shared memory region that holds the last frame for one client.
     */
    static class SharedFrame {
        /**
         * Name given to every region this frame makes and to its descriptors.
         */
        private final String name;
        /**
         * Replaced with each new region; callers read it right after write returns true.
         */
        SharedMemoryDescriptor descriptor;
        private ByteBuffer mapping;
        private SharedMemory memory;
        private boolean closed;

        SharedFrame(String name) {
            this.name = name;
        }

        /**
         * Unmaps and closes the region; no later write makes another.
         */
        private synchronized void close() {
            // Set even when no region was ever made, so a frame closed before its first write
            // never maps one.
            closed = true;
            if (mapping != null) {
                SharedMemory.unmap(mapping);
                memory.close();
                mapping = null;
            }
        }

        /**
         * Copies the frame in, first making a region of its size; true when the region is new.
         */
        synchronized boolean write(ByteBuffer frame) throws ErrnoException {
            boolean created = false;
            // After close() nothing is copied and false is returned, so no new region is
            // announced.
            if (closed) {
                return false;
            }
            // The region matches the frame's length exactly: a frame of any other length, even a
            // shorter one, replaces it. A 1000-byte frame then a 1200-byte frame makes two
            // regions; 1200 then 1200 reuses the second.
            if (mapping == null || mapping.capacity() != frame.remaining()) {
                if (mapping != null) {
                    SharedMemory.unmap(mapping);
                    memory.close();
                }
                memory = SharedMemory.create(name, frame.remaining());
                mapping = memory.mapReadWrite();
                descriptor = new SharedMemoryDescriptor(name, memory);
                created = true;
            }
            // clear() resets the position to 0 so each frame is written from the start; copying
            // from a duplicate leaves the caller's buffer position unchanged.
            mapping.clear();
            mapping.put(frame.duplicate());
            return created;
        }
    }

    /**
     * A recording: each frame, as the camera gives it, appended to the video file, and the
     * microphone's audio handed to the client's audio callback through a shared memory region.
     */
    class Recording implements Runnable {
        /**
         * The session that started the recording; its path and callbacks are used even when
         * another client pauses or stops it.
         */
        private final Session session;
        private FileOutputStream video;
        /**
         * Volatile because binder threads set it while the frame and audio threads read it.
         */
        private volatile boolean paused;
        /**
         * Set by stop() or by a failed write; it also ends the audio loop.
         */
        private volatile boolean stopped;
        /**
         * Made only when the session had an audio callback at start.
         */
        private AudioRecord audioRecord;

        Recording(Session session) {
            this.session = session;
        }

        boolean start() {
            File file = session.videoPath != null ? new File(session.videoPath)
                    : new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "VID_" + System.currentTimeMillis() + ".mp4");
            try {
                // Opening a FileOutputStream truncates any file already at the path.
                video = new FileOutputStream(file);
            } catch (IOException e) {
                Logger2.errorWithThrowable(TAG, "recording:", e);
                // Event -1: the file could not be opened; the recording is not installed, so
                // isRecording stays false.
                notifyRecord(-1);
                return false;
            }
            if (session.audioCallback != null) {
                // 16 kHz mono 16-bit PCM is 32000 bytes a second, so 640 bytes is 20 ms; the
                // buffer is made at least that large.
                int bufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 640));
                audioRecord.startRecording();
                // The thread starts after startRecording, so its first read comes from a started
                // source; it runs until stopped is set.
                new Thread(this, "CameraServerAudio").start();
            }
            // Prepared goes out once the file and audio are set up, before startRecording stores
            // the recording in the camera.
            notifyRecord(0);
            return true;
        }

        /**
         * Synchronized with stop(), so a frame is never written to a closed stream.
         */
        synchronized void write(ByteBuffer frame) {
            if (paused || stopped) {
                return;
            }
            try {
                video.getChannel().write(frame.duplicate());
            } catch (IOException e) {
                Logger2.errorWithThrowable(TAG, "recording:", e);
                // Event -2: the write failed. Later frames are dropped and the audio thread ends,
                // while the camera keeps this recording until stopRecording.
                notifyRecord(-2);
                stopped = true;
            }
        }

        /**
         * Frames and audio read while paused are dropped, not buffered; each call sends its event
         * even when the state does not change.
         */
        void pause(boolean pause) {
            paused = pause;
            notifyRecord(pause ? 1 : 2);
        }

        /**
         * Called under the camera lock from OpenCamera.stopRecording; setting stopped ends the
         * audio loop, which then stops and releases the AudioRecord on its own thread.
         */
        synchronized void stop() {
            stopped = true;
            try {
                video.close();
            } catch (IOException e) {
                Logger2.errorWithThrowable(TAG, "recording:", e);
            }
            notifyRecord(3);
        }

        /**
         * Reads the microphone while the recording lasts.
         */
        @Override
        public void run() {
            byte[] buffer = new byte[640];
            // One region for the whole recording, renewed only when a read returns a different
            // byte count, such as 640 and then 320.
            SharedFrame shared = new SharedFrame("audio");
            while (!stopped) {
                // The read blocks, so stopped is seen only after it returns; one more read may
                // follow stop().
                int read = audioRecord.read(buffer, 0, buffer.length);
                // Negative results are AudioRecord error codes and are skipped, as is audio read
                // while paused.
                if (read > 0 && !paused) {
                    try {
                        if (shared.write(ByteBuffer.wrap(buffer, 0, read))) {
                            session.audioCallback.onAudioDataCreate(shared.descriptor, read);
                        }
                        session.audioCallback.onAudioDataAvailable(read);
                    } catch (RemoteException | ErrnoException e) {
                        Logger2.warn(TAG, "audio callback: " + e.getMessage());
                    }
                }
            }
            audioRecord.stop();
            audioRecord.release();
            shared.close();
        }

        /**
         * 0 prepared, 1 paused, 2 resumed, 3 stopped, a negative code an error.
         */
        private void notifyRecord(int event) {
            // Read at each event, so a callback set after start is honoured; with none set the
            // event is dropped.
            IUVCServiceRecordCallback callback = session.recordCallback;
            if (callback == null) {
                return;
            }
            try {
                switch (event) {
                    case 0:
                        callback.onRecordPrepared();
                        break;
                    case 1:
                        callback.onRecordPaused();
                        break;
                    case 2:
                        callback.onRecordResume();
                        break;
                    case 3:
                        callback.onRecordStopped();
                        break;
                    default:
                        callback.onRecordError(event);
                        break;
                }
            } catch (RemoteException e) {
                Logger2.warn(TAG, "record callback: " + e.getMessage());
            }
        }
    }

    /**
     * The server lock guards only the cameras array; the returned camera's fields are then used
     * outside it.
     */
    private synchronized OpenCamera camera(int deviceKey) {
        return cameras.get(deviceKey);
    }

    /**
     * Null unless the device key names an open camera and the service id is one of that camera's
     * sessions, so an id from another camera is refused.
     */
    private synchronized Session session(int deviceKey, int serviceId) {
        OpenCamera camera = cameras.get(deviceKey);
        return camera != null ? camera.sessions.get(serviceId) : null;
    }

    /**
     * A value that the camera reports through a listener; null when it doesn't within 200 ms.
     */
    private static Object query(Consumer<ISyncCameraInfoListener> query) {
        // Capacity 1: the first answer is kept and offer refuses any later one.
        ArrayBlockingQueue<Object> answer = new ArrayBlockingQueue<>(1);
        // The listener is the queue's offer, so an answer given on another thread wakes the poll
        // below.
        query.accept(answer::offer);
        try {
            // Waits at most 200 ms; if nothing arrives, poll returns null, which intValue turns
            // into -1.
            return answer.poll(200, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    private static int intValue(Object value) {
        // Anything but an Integer, null after a timeout included, becomes -1, the getters'
        // no-value result.
        return value instanceof Integer ? (Integer) value : -1;
    }

    @Override
    public synchronized int open(int cameraId, UsbDevice device, IUVCServiceCallback callback) {
        int deviceKey = USBMonitor.getDeviceKey(device);
        OpenCamera camera = cameras.get(deviceKey);
        if (camera == null) {
            // Only a device's first open opens its USB connection; a failure returns 0, which no
            // session id takes because ids start at 1.
            USBMonitor.UsbControlBlock controlBlock = usbMonitor.openDevice(device);
            if (controlBlock == null) {
                return 0;
            }
            camera = new OpenCamera(controlBlock);
            cameras.put(deviceKey, camera);
        }
        // Each open, even a repeated one by the same client on the same device, makes a new
        // session with a new id.
        Session session = new Session(nextServiceId++, callback);
        camera.sessions.put(session.serviceId, session);
        try {
            // A client that cannot be reached is logged, and its session stays registered.
            callback.onOpened();
        } catch (RemoteException e) {
            Logger2.warn(TAG, e.getMessage());
        }
        return session.serviceId;
    }

    /**
     * Every client leaves its camera, each told that it closed as by release.
     */
    @Override
    public synchronized void releaseAll() {
        // Both loops count down because release removes the session and, with the last one, the
        // camera entry; lower indices stay valid, and the inner loop has ended by the time a
        // camera disappears.
        for (int i = cameras.size() - 1; i >= 0; i--) {
            for (int j = cameras.valueAt(i).sessions.size() - 1; j >= 0; j--) {
                release(cameras.keyAt(i), cameras.valueAt(i).sessions.keyAt(j));
            }
        }
    }

    /**
     * The service ends: every camera closes, and the USB connections with them.
     */
    public synchronized void destroy() {
        // Cameras go first, so each camera is closed before the USB monitor is destroyed.
        releaseAll();
        usbMonitor.destroy();
    }

    /**
     * The client leaves the camera; the last one's leaving closes it.
     */
    @Override
    public synchronized void release(int deviceId, int serviceId) {
        OpenCamera camera = cameras.get(deviceId);
        Session session = camera != null ? camera.sessions.get(serviceId) : null;
        if (session == null) {
            return;
        }
        camera.sessions.remove(serviceId);
        // Unregistered before any teardown so deliver stops writing this client's region, which is
        // then closed.
        if (session.frameCallback != null) {
            camera.pictureTaker.callbacks.unregister(session.frameCallback);
            session.sharedFrame.close();
        }
        // Only the last session closes, destroys and drops the camera; while others remain, the
        // camera and any recording keep running, even one this session started.
        if (camera.sessions.size() == 0) {
            camera.destroy();
            cameras.remove(deviceId);
        }
        try {
            // Told after any teardown, so onClosed means the camera is already closed when this
            // was its last session.
            session.callback.onClosed();
        } catch (RemoteException e) {
            Logger2.warn(TAG, e.getMessage());
        }
    }

    @Override
    public void connect(int deviceId, int serviceId) throws RemoteException {
        Session session = session(deviceId, serviceId);
        if (session != null) {
            // Another client's earlier connect makes this succeed at once; a refused size gives
            // the caller onError(-403).
            if (camera(deviceId).connect()) {
                session.callback.onConnected();
            } else {
                session.callback.onError(-403);
            }
        }
    }

    @Override
    public void disconnect(int deviceId, int serviceId) throws RemoteException {
        Session session = session(deviceId, serviceId);
        if (session != null) {
            // Closes the shared camera for every client, though only the caller is told.
            camera(deviceId).disconnect();
            session.callback.onDisconnected();
        }
    }

    @Override
    public boolean isConnected(int deviceId, int serviceId) {
        return session(deviceId, serviceId) != null && camera(deviceId).connected;
    }

    @Override
    public boolean isOpened(int deviceId, int serviceId) {
        return session(deviceId, serviceId) != null;
    }

    @Override
    public boolean isRecording(int deviceId, int serviceId) {
        return session(deviceId, serviceId) != null && camera(deviceId).recording != null;
    }

    @Override
    public void setPreviewDisplay(int deviceId, int serviceId, Surface surface) {
        if (session(deviceId, serviceId) != null) {
            camera(deviceId).camera.setPreviewDisplay(surface);
        }
    }

    /**
     * The camera also draws its frames on the surface added last.
     */
    @Override
    public void addSurface(int deviceId, int serviceId, int surfaceId, Surface surface, boolean isRecordable) {
        if (session(deviceId, serviceId) != null) {
            OpenCamera camera = camera(deviceId);
            // The newest surface is the one given to startCapture.
            camera.surfaces.put(surfaceId, surface);
            camera.camera.startCapture(surface);
        }
    }

    @Override
    public void removeSurface(int deviceId, int serviceId, int surfaceId) {
        if (session(deviceId, serviceId) != null) {
            OpenCamera camera = camera(deviceId);
            camera.surfaces.remove(surfaceId);
            // SparseArray keeps keys sorted, so this resumes the surface with the largest id, not
            // the one added last: after adding 3, 7 and 5 and removing 5, capture goes to 7.
            if (camera.surfaces.size() > 0) {
                camera.camera.startCapture(camera.surfaces.valueAt(camera.surfaces.size() - 1));
            } else {
                camera.camera.stopCapture();
            }
        }
    }

    /**
     * Takes effect on the next connect.
     */
    @Override
    public void setPreviewSize(int deviceId, int serviceId, int width, int height, int pixelFormat) {
        // Shared by every client of the camera; pixelFormat also applies at the taker's next
        // updateFrameCallback.
        if (session(deviceId, serviceId) != null) {
            OpenCamera camera = camera(deviceId);
            camera.width = width;
            camera.height = height;
            camera.pixelFormat = pixelFormat;
        }
    }

    /**
     * A new size for a connected camera: its preview restarts with it.
     */
    @Override
    public void resize(int deviceId, int serviceId, int width, int height, int pixelFormat) {
        Session session = session(deviceId, serviceId);
        if (session == null) {
            return;
        }
        OpenCamera camera = camera(deviceId);
        // Held across disconnect, the new size and connect, so connect, disconnect, startRecording
        // or getRenderDisplayId on another thread waits until the camera is back.
        synchronized (camera) {
            // Any recording ends here and is not restarted; a camera that was not connected is
            // connected by this call too.
            camera.disconnect();
            camera.width = width;
            camera.height = height;
            camera.pixelFormat = pixelFormat;
            if (!camera.connect()) {
                try {
                    // Only the caller hears of the failure, and the camera stays closed.
                    session.callback.onError(-403);
                } catch (RemoteException e) {
                    Logger2.warn(TAG, e.getMessage());
                }
            }
        }
    }

    @Override
    public Size getPreviewSize(int deviceId, int serviceId) {
        if (session(deviceId, serviceId) == null) {
            return null;
        }
        OpenCamera camera = camera(deviceId);
        // When not connected, a Size is built from the stored width and height with 6 as its first
        // value, the type the FRAME_FORMAT_MJPEG note gives MJPEG sizes.
        return camera.connected ? camera.camera.getPreviewSize() : new Size(6, 0, 0, camera.width, camera.height);
    }

    @Override
    public List<Size> getSupportedPreviewSizeList(int deviceId, int serviceId) {
        return session(deviceId, serviceId) != null ? camera(deviceId).camera.getSupportedSizeList() : null;
    }

    /**
     * The client's frames, in the pixel format, through its own shared memory region; null stops
     * them.
     */
    @Override
    public void setFrameCallback(int deviceId, int serviceId, IUVCServiceOnFrameAvailable callback, int pixelFormat) {
        Session session = session(deviceId, serviceId);
        if (session == null) {
            return;
        }
        OpenCamera camera = camera(deviceId);
        // A replaced callback and its region are dropped first, so the new callback gets a fresh
        // region and an onFrameCreated with its first frame.
        if (session.frameCallback != null) {
            camera.pictureTaker.callbacks.unregister(session.frameCallback);
            session.sharedFrame.close();
        }
        session.frameCallback = callback;
        if (callback != null) {
            // The format belongs to the camera, so this client's choice changes what every frame
            // client receives.
            camera.pixelFormat = pixelFormat;
            // Named after the service id, for example frame3 for session 3.
            session.sharedFrame = new SharedFrame("frame" + serviceId);
            camera.pictureTaker.callbacks.register(callback, session.sharedFrame);
        }
        // Installs or removes the taker to match whether anyone still wants frames; a null
        // callback with no other consumer stops frame delivery.
        camera.pictureTaker.updateFrameCallback();
    }

    /**
     * The next frame, NV21, to the picture callback.
     */
    @Override
    public void takePicture(int deviceId, int serviceId, IUVCServicePictureCallback callback) {
        // Null callbacks are ignored; a picture asked for before connect waits for the first frame
        // after connect.
        if (session(deviceId, serviceId) != null && callback != null) {
            OpenCamera camera = camera(deviceId);
            camera.pictureTaker.pictures.add(callback);
            camera.pictureTaker.updateFrameCallback();
        }
    }

    /**
     * Saves the next frame as a JPEG at the path; one picture at a time a camera.
     */
    @Override
    public void captureStillImage(int deviceId, int serviceId, String path) {
        Session session = session(deviceId, serviceId);
        // Refused when this session's own still is running, the camera is not connected, or
        // another session's still on this camera is waiting; a refused call sends no callback.
        if (session != null && !session.active && camera(deviceId).connected
                && !camera(deviceId).pictureTaker.stillPending()) {
            camera(deviceId).pictureTaker.captureStill(session, new File(path));
        }
    }

    @Override
    public void setVideoPath(int deviceId, int serviceId, String path) {
        Session session = session(deviceId, serviceId);
        if (session != null) {
            // Read by Recording.start, so it applies to the next recording this session starts.
            session.videoPath = path;
        }
    }

    @Override
    public void setRecordParameter(int deviceId, int serviceId, RecordParameter parameter) {
        Session session = session(deviceId, serviceId);
        if (session != null) {
            session.recordParameter = parameter;
        }
    }

    @Override
    public RecordParameter getRecordParameter(int deviceId, int serviceId) {
        Session session = session(deviceId, serviceId);
        return session != null ? session.recordParameter : null;
    }

    @Override
    public void setRecordStatusCallback(int deviceId, int serviceId, IUVCServiceRecordCallback callback) {
        Session session = session(deviceId, serviceId);
        if (session != null) {
            session.recordCallback = callback;
        }
    }

    @Override
    public void setRecordAudioCallback(int deviceId, int serviceId, IUVCServiceRecordAudioCallback callback) {
        Session session = session(deviceId, serviceId);
        if (session != null) {
            session.audioCallback = callback;
        }
    }

    /**
     * Records the connected camera for the client; one recording a camera.
     */
    @Override
    public void startRecording(int deviceId, int serviceId) {
        Session session = session(deviceId, serviceId);
        if (session == null) {
            return;
        }
        OpenCamera camera = camera(deviceId);
        synchronized (camera) {
            // A start while a recording runs, or before connect, does nothing and sends no event.
            if (camera.connected && camera.recording == null) {
                Recording recording = new Recording(session);
                // Only a recording that started is installed; the taker is then installed on the
                // camera to feed it frames.
                if (recording.start()) {
                    camera.recording = recording;
                    camera.pictureTaker.updateFrameCallback();
                }
            }
        }
    }

    @Override
    public void pauseRecording(int deviceId, int serviceId) {
        if (isRecording(deviceId, serviceId)) {
            // Pauses the camera's recording even when another session started it; events go to the
            // starting session's record callback.
            camera(deviceId).recording.pause(true);
        }
    }

    @Override
    public void reStartRecording(int deviceId, int serviceId) {
        if (isRecording(deviceId, serviceId)) {
            camera(deviceId).recording.pause(false);
        }
    }

    @Override
    public void stopRecording(int deviceId, int serviceId) {
        if (session(deviceId, serviceId) != null) {
            // Any client of the camera can stop the recording, whichever session started it.
            camera(deviceId).stopRecording();
        }
    }

    @Override
    public int getAe(int deviceId, int serviceId) {
        // AE, antibanding and EC answer through a listener and are waited for up to 200 ms by
        // query; the other getters read directly. -1 means no session or no answer.
        return value(deviceId, serviceId, camera -> intValue(query(camera::getAe)), -1);
    }

    @Override
    public void setAe(int deviceId, int serviceId, int value) {
        control(deviceId, serviceId, camera -> camera.setAe(value));
    }

    @Override
    public int getAeLock(int deviceId, int serviceId) {
        return value(deviceId, serviceId, camera -> camera.getAeLock(), -1);
    }

    @Override
    public void setAeLock(int deviceId, int serviceId, int value) {
        control(deviceId, serviceId, camera -> camera.setAeLock(value));
    }

    @Override
    public int getAfLock(int deviceId, int serviceId) {
        return value(deviceId, serviceId, camera -> camera.getAfLock(), -1);
    }

    @Override
    public void setAfLock(int deviceId, int serviceId, int value) {
        control(deviceId, serviceId, camera -> camera.setAfLock(value));
    }

    @Override
    public int getAntibanding(int deviceId, int serviceId) {
        return value(deviceId, serviceId, camera -> intValue(query(camera::getAntibanding)), -1);
    }

    @Override
    public void setAntibanding(int deviceId, int serviceId, int value) {
        control(deviceId, serviceId, camera -> camera.setAntibanding(value));
    }

    @Override
    public int getEc(int deviceId, int serviceId) {
        return value(deviceId, serviceId, camera -> intValue(query(camera::getEc)), -1);
    }

    @Override
    public void setEc(int deviceId, int serviceId, int value) {
        control(deviceId, serviceId, camera -> camera.setEc(value));
    }

    @Override
    public int getEvBias(int deviceId, int serviceId) {
        return value(deviceId, serviceId, camera -> camera.getEvBias(), -1);
    }

    @Override
    public void setEvBias(int deviceId, int serviceId, int value) {
        control(deviceId, serviceId, camera -> camera.setEvBias(value));
    }

    @Override
    public void setFov(int deviceId, int serviceId, int value) {
        control(deviceId, serviceId, camera -> camera.setFov(value));
    }

    @Override
    public CameraAeData getAutoExposure(int deviceId, int serviceId) {
        return value(deviceId, serviceId, camera -> camera.getAutoExposure(), null);
    }

    @Override
    public void setAutoExposure(int deviceId, int serviceId, CameraAeData aeData) {
        control(deviceId, serviceId, camera -> camera.setAutoExposure(aeData));
    }

    @Override
    public CameraRoi getRoi(int deviceId, int serviceId) {
        return value(deviceId, serviceId, camera -> {
            Object roi = query(camera::getRoi);
            // An answer of another type, or none within 200 ms, gives null.
            return roi instanceof CameraRoi ? (CameraRoi) roi : null;
        }, null);
    }

    @Override
    public void setRoi(int deviceId, int serviceId, CameraRoi roi) {
        control(deviceId, serviceId, camera -> camera.setRoi(roi));
    }

    @Override
    public CameraExif getExif(int deviceId, int serviceId) {
        return value(deviceId, serviceId, camera -> camera.getExif(), null);
    }

    @Override
    public CameraCapability getCameraCapability(int deviceId, int serviceId) {
        return value(deviceId, serviceId, camera -> camera.getCameraCapability(), null);
    }

    @Override
    public void setAutoFocusCallback(int deviceId, int serviceId, IUVCServicesAutoFocusCallback callback) {
        Session session = session(deviceId, serviceId);
        if (session != null) {
            session.autoFocusCallback = callback;
        }
    }

    @Override
    public void setConfigCaf(int deviceId, int serviceId, CameraAfData afData) {
        control(deviceId, serviceId, camera -> camera.setConfigCaf(afData));
    }

    @Override
    public void startCaf(int deviceId, int serviceId) {
        UVCCamera camera = uvcCamera(deviceId, serviceId);
        // Only a 0 result reports focusing as started; any other result sends no callback.
        if (camera != null && camera.startCaf() == 0) {
            notifyFocus(deviceId, serviceId, true);
        }
    }

    @Override
    public void stopCaf(int deviceId, int serviceId) {
        UVCCamera camera = uvcCamera(deviceId, serviceId);
        if (camera != null && camera.stopCaf() == 0) {
            notifyFocus(deviceId, serviceId, false);
        }
    }

    @Override
    public void startSaf(int deviceId, int serviceId, CameraAfData afData) {
        UVCCamera camera = uvcCamera(deviceId, serviceId);
        // startSaf takes the focus area data; a 0 result reports focusing as started.
        if (camera != null && camera.startSaf(afData) == 0) {
            notifyFocus(deviceId, serviceId, true);
        }
    }

    @Override
    public void stopAf(int deviceId, int serviceId) {
        UVCCamera camera = uvcCamera(deviceId, serviceId);
        if (camera != null && camera.stopAf() == 0) {
            notifyFocus(deviceId, serviceId, false);
        }
    }

    /**
     * The display that the camera's stream is rendered on, at the preview size; made on the first
     * call. Its content goes to the surface that setRenderSurface gives.
     */
    @Override
    public int getRenderDisplayId(int deviceId, int serviceId) {
        if (session(deviceId, serviceId) == null) {
            return -1;
        }
        OpenCamera camera = camera(deviceId);
        synchronized (camera) {
            // Made once per camera and reused afterwards; its size is fixed when made, so a later
            // resize does not change it.
            if (camera.renderDisplay == null) {
                DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                // Named with the class name and the device key, and made with no surface, so
                // nothing is shown until setRenderSurface supplies one.
                camera.renderDisplay = displayManager.createVirtualDisplay(TAG + deviceId, camera.width, camera.height, 1,
                        null, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION);
            }
            return camera.renderDisplay.getDisplay().getDisplayId();
        }
    }

    @Override
    public void setRenderSurface(int deviceId, int serviceId, Surface surface) {
        // Does nothing until getRenderDisplayId has made the display.
        if (session(deviceId, serviceId) != null && camera(deviceId).renderDisplay != null) {
            camera(deviceId).renderDisplay.setSurface(surface);
        }
    }

    private UVCCamera uvcCamera(int deviceId, int serviceId) {
        // Null unless the pair names a live session; control and value both use this lookup.
        return session(deviceId, serviceId) != null ? camera(deviceId).camera : null;
    }

    /**
     * Changes the client's camera, if the client has one.
     */
    private void control(int deviceId, int serviceId, Consumer<UVCCamera> change) {
        UVCCamera camera = uvcCamera(deviceId, serviceId);
        if (camera != null) {
            change.accept(camera);
        }
    }

    /**
     * A value of the client's camera, or none when the client has no camera.
     */
    private <T> T value(int deviceId, int serviceId, Function<UVCCamera, T> value, T none) {
        UVCCamera camera = uvcCamera(deviceId, serviceId);
        // none is returned only when there is no session; the camera's own answer, null included,
        // passes through.
        return camera != null ? value.apply(camera) : none;
    }

    private void notifyFocus(int deviceId, int serviceId, boolean moving) {
        Session session = session(deviceId, serviceId);
        // With no focus callback set, the event is dropped.
        if (session != null && session.autoFocusCallback != null) {
            try {
                session.autoFocusCallback.onAutoFocus(moving);
            } catch (RemoteException e) {
                Logger2.warn(TAG, e.getMessage());
            }
        }
    }
}
