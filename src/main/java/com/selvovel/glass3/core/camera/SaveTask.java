/*
 * Runs on CameraServer's task submitter after PictureCallback has copied a frame. It treats the
 * copied bytes as an NV21 YuvImage of the callback's width and height and writes the whole frame
 * as JPEG into a buffered file stream. It then reports the file name to the PictureTaker with
 * status 0 on success or -1 on any exception.
 */
package com.selvovel.glass3.core.camera;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import app.util.Logger2;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

// Writes the captured frame to the target file as a JPEG.
public class SaveTask implements Runnable {
    public final PictureCallback pictureCallback;
    public SaveTask(PictureCallback callback){
        this.pictureCallback = callback;
    }
    @Override
    public void run() {
        FileOutputStream outputStream = null;
        BufferedOutputStream stream = null;
        try {
            // The bytes must be NV21 at exactly width by height; for example, 640 by 480 needs
            // 640*480*3/2 = 460800 bytes.
            YuvImage yuv = new YuvImage(PictureCallback.getFrameData(pictureCallback), ImageFormat.NV21, pictureCallback.width, pictureCallback.height, null);
            outputStream = new FileOutputStream(pictureCallback.file);
            stream = new BufferedOutputStream(outputStream);
            // The Rect spans the full frame, so there is no cropping; 90 is the JPEG quality on a
            // 0 to 100 scale.
            yuv.compressToJpeg(new Rect(0, 0, pictureCallback.width, pictureCallback.height), 90, stream);
            stream.flush();
            // Reports success only after the flush succeeds; on any exception it reports -1.
            CameraServer.PictureTaker.notifySaved(pictureCallback.pictureTaker,pictureCallback.fileName,0);
        }catch (Exception e){
            Logger2.errorWithThrowable(CameraServer.class.getSimpleName(),"",e);
            CameraServer.PictureTaker.notifySaved(pictureCallback.pictureTaker,pictureCallback.fileName,-1);
        }
        finally {
            // Streams are closed in finally whether or not the save succeeded; a failure to close
            // is only printed.
            if (stream!=null){
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream!=null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
