/*
 * Takes a single frame for a picture request. The first onFrame copies the frame bytes and queues
 * a SaveTask on CameraServer's task submitter. It then restores the taker's frame callback, or
 * clears it when no callbacks are registered, and deactivates the session if there is one. Later
 * frames are ignored. SaveTask reads the copied bytes through getFrameData.
 */
package com.selvovel.glass3.core.camera;

import com.selvovel.glass3.library.camera.IFrameCallback;

import app.thread.pool.NamedTaskSubmitter;

import java.io.File;
import java.nio.ByteBuffer;

public class PictureCallback implements IFrameCallback {
    public final CameraServer.PictureTaker pictureTaker;
    public final File file;
    public final int width;
    public final int height;
    public final String fileName;
    private byte[] frameData;
    private boolean saved;
    private Runnable saveTask;
    public PictureCallback(CameraServer.PictureTaker pictureTaker, int width, int height, File file, String fileName){
        this.pictureTaker = pictureTaker;
        this.width = width;
        this.height = height;
        this.file = file;
        this.fileName = fileName;
        this.saved = false;
        this.frameData = null;
        saveTask = new SaveTask(this);
    }

    public static byte[] getFrameData(PictureCallback callback) {
        return callback.frameData;
    }

    @Override
    public void onFrame(ByteBuffer frame) {
        // Only the first frame is used: saved is set before the copy, so any later delivery
        // returns at once.
        if (saved){
            return;
        }else{
            saved = true;
        }
        // Copies from position to limit, advancing the buffer, before the save is queued so
        // SaveTask sees a filled array.
        this.frameData = new byte[frame.remaining()];
        frame.get(frameData);
        ((NamedTaskSubmitter) CameraServer.getTaskSubmitter()).executeNamed("handleTakePictureSaveFile",saveTask);
        if (CameraServer.PictureTaker.getCallbacks(pictureTaker)!=null && CameraServer.PictureTaker.getCallbacks(pictureTaker).getRegisteredCallbackCount()>0) {
            // If callbacks are registered, the taker's own frame callback is reinstalled with
            // argument 5; otherwise frame delivery is cleared.
            CameraServer.PictureTaker.getCamera(pictureTaker).setFrameCallback(CameraServer.PictureTaker.getFrameCallback(pictureTaker), 5);
        }else{
            CameraServer.PictureTaker.getCamera(pictureTaker).setFrameCallback(null, 5);
        }
        if (CameraServer.PictureTaker.getSession(pictureTaker)!=null){
            CameraServer.setActive(CameraServer.PictureTaker.getSession(pictureTaker),false);
        }
    }
}
