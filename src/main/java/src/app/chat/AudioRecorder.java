/*
 * Keeps the state of one voice recording, written to tempAudio.aac under the string from
 * MediaSessionCompat.F0, which the constructor creates as a directory if absent. stopRecording
 * measures elapsed time from startTime, stops and releases the MediaRecorder, and clears
 * recording; getDurationSeconds reads the result.
 */
package app.chat;

import android.media.MediaRecorder;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import com.rallefen.ihpatient.MApplication;

import java.io.File;

/**
 * 录音工具类，包括了时长获取等
 */
public class AudioRecorder {
    public long startTime;
    public long durationMs;
    public String filePath = null;
    public MediaRecorder mediaRecorder = null;
    public boolean recording;

    public AudioRecorder() {
        String dirPath = MediaSessionCompat.F0(MApplication.appContext);
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        filePath = dirPath + "/tempAudio.aac";
    }

    /**
     * 获取录制语音时长
     */
    public long getDurationSeconds() {
        // Whole seconds of the last stopRecording measurement, truncated: 1999 ms gives 1.
        return durationMs / 1000;
    }

    public void stopRecording() {
        if (filePath == null) {
            return;
        }
        // startTime must already hold System.currentTimeMillis() from when recording began, or
        // this duration is meaningless.
        durationMs = System.currentTimeMillis() - startTime;
        try {
            //录音不超过1秒时不调用stop()
            if (durationMs > 1000) {
                try {
                    mediaRecorder.stop();
                } catch (Exception e) {
                    Log.e("RecorderUtil", "stop() failed");
                }
            }
            // If stop() throws, it is only logged and release still runs.
            mediaRecorder.release();
            // Reached only if release() returned; a null mediaRecorder makes release() throw, the
            // outer catch logs it, and recording keeps its old value.
            mediaRecorder = null;
            recording = false;
        } catch (Exception e) {
            Log.e("RecorderUtil", "release() failed");
        }
    }
}
