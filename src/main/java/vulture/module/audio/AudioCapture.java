/*
 * Captures 16-bit mono microphone PCM on a dedicated thread and hands it to the native data source
 * manager in 20 ms frames. setConfig must run before startCapture, because it builds the
 * AudioRecord, and the echo canceler when built-in AEC is asked for, that startCapture needs.
 * stopCapture ends the loop, joins the thread, then releases the recorder and the canceler. The
 * source id and mute flag are written by caller threads and read by the loop on every frame, so
 * changes take effect at the next frame.
 */
package vulture.module.audio;

import android.content.Context;
import android.content.Intent;
import android.log.L;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.SystemClock;
import android.utils.StringUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import vulture.module.call.nativemedia.NativeDataSourceManager;

public class AudioCapture {

    /**
     * Set by setConfig and cleared by stopCapture; while it is null, startCapture only broadcasts
     * and returns.
     */
    private AudioRecord recorder;

    /**
     * Bytes in one 20 ms frame, computed in createAudioRecord; it sizes both the read buffer and
     * each frame sent.
     */
    private int bufferSize;

    /**
     * Frames are sent only while this is non-empty; it is volatile so the recording loop sees
     * updates made on other threads.
     */
    private volatile String sourceId;

    /**
     * Stops a second recording thread from starting and tells the running loop when to exit.
     */
    private AtomicBoolean recording = new AtomicBoolean(false);
    private Thread recordingThread;
    private volatile boolean muted = false;
    private Context context;
    private AcousticEchoCanceler echoCanceler;
    /**
     * When this and muted are both set, the loop sends zero-filled frames instead of captured
     * ones.
     */
    private boolean usingEmbedAec = false;

    private volatile boolean enabled = true;
    /**
     * Counts frames sent and is used only to thin out the send log.
     */
    private int logCounter;

    public AudioCapture(Context context) {
        this.context = context;
    }

    /**
     * Sent when capture cannot start and on every failed read, so other components learn that
     * capture failed.
     */
    private void sendAudioBroadcast() {
        context.sendBroadcast(new Intent("com.dragoon.android.broadcast.audio"));
    }

    /**
     * Returns false when no canceler exists, so it can be called on every stop even if AEC was
     * never set up.
     */
    private boolean releaseEchoCanceler() {
        if (null == echoCanceler) {
            return false;
        }
        L.i("AudioCapture", "AudioCapture.releaseAEC");
        echoCanceler.setEnabled(false);
        echoCanceler.release();
        echoCanceler = null;

        return true;
    }

    /**
     * 初始化AEC
     */
    private boolean initEchoCanceler(int audioSession) {
        // Rejects a negative session id, an unavailable effect, and a create call that returns
        // null or throws; otherwise it enables the effect and returns the enabled state read back
        // from it, which can still be false.
        if (audioSession < 0) {
            L.w("AudioCapture", "AudioCapture.initAEC: bad audioSession " + audioSession);
            return false;
        }

        if (!AcousticEchoCanceler.isAvailable()) {
            L.w("AudioCapture", "AudioCapture.initAEC: AcousticEchoCanceler.isAvailable() false");
            return false;
        }

        try {
            echoCanceler = AcousticEchoCanceler.create(audioSession);
            if (null == echoCanceler) {
                L.w("AudioCapture", "AudioCapture.initAEC: canceler create fail");
                return false;
            }
        } catch (Exception e) {
            L.w("AudioCapture", "AudioCapture.initAEC: create aec exception, " + e.getMessage());
            return false;
        }

        echoCanceler.setEnabled(true);
        L.i("AudioCapture", "AudioCapture.initAEC: canceler Enabled = " + echoCanceler.getEnabled());

        return echoCanceler.getEnabled();
    }

    private boolean onRecordResult(int length) {
        // Any positive byte count is success; zero or a negative error code sets enabled to false
        // and broadcasts, once per failed read.
        boolean isOk = length > 0;
        setEnabled(isOk);
        if (!isOk) {
            sendAudioBroadcast();
        }
        return isOk;
    }

    private AudioRecord createAudioRecord(final int audioSource, final int sampleRateInHz) {
        int bufferSizeInBytes;
        // Returns the recorder, also stored in the field, or null on failure; setConfig stores
        // this result, so a failure leaves the field null.
        try {
            // 获取编码格置需要的最小的bufferSize
            bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

            if (bufferSizeInBytes == AudioRecord.ERROR_BAD_VALUE) {
                L.w("AudioCapture", "AudioRecord.getAudioRecord: getMinBufferSize failed, audioSource=" + audioSource + ", sampleRate = " + sampleRateInHz);
                return null;
            }

            // 每次20ms
            bufferSize = sampleRateInHz * 2 * 20 / 1000;
            // Example at 16000 Hz: bufferSize = 16000*2*20/1000 = 640 bytes, two bytes per mono
            // sample. A minimum of 1280 gives a record buffer of 2*1280 = 2560; a minimum of 320
            // gives 320+640 = 960, so the record buffer holds more than one frame.
            if (bufferSize > bufferSizeInBytes) {
                // 需要的读取数据大于大于最小缓存，需要申请更大的缓存
                bufferSizeInBytes = bufferSizeInBytes + bufferSize;
            } else {
                bufferSizeInBytes = 2 * bufferSizeInBytes;
            }

            // 这里选择 声音 采集
            recorder = new AudioRecord(audioSource, sampleRateInHz, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
            // 获取AudioRecord的状态是否已经初始化
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                // A recorder that fails to initialize is released here so its native resources are
                // not held by an unusable object.
                L.w("AudioCapture", "AudioRecord.getAudioRecord: try audioSource (" + audioSource + "), "
                        + " sampleRate (" + sampleRateInHz + ") failed.");
                recorder.release();
                recorder = null;
                return null;
            }

            L.i("AudioCapture", "AudioCapture.getAudioRecord successful, " + "sampleRate = "
                    + sampleRateInHz + ", " + "audioSource = " + audioSource + ", bufferSize = " + bufferSizeInBytes);
            return recorder;
        } catch (Exception e) {
            L.w("AudioCapture", "AudioCapture.getAudioRecord failed, sampleRate = " + sampleRateInHz + ", "
                    + "audioSource = " + audioSource + ", error: " + e.getMessage());
        }
        return null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setMute(boolean mute) {
        L.i("AudioCapture", "AudioCapture.setMute from " + this.muted + " to " + mute);
        this.muted = mute;
    }

    public void startCapture() {
        if (null == recorder) {
            sendAudioBroadcast();
            L.w("AudioCapture", "AudioCapture.startCapture failed: recorder is null");
            return;
        }

        L.i("AudioCapture", "AudioCapture.startCapture: "
                + "sourceId: " + sourceId
                + ", state: " + recorder.getState()
                + ", sampleRate: " + recorder.getSampleRate()
                + ", audioSource: " + recorder.getAudioSource());

        // The compare-and-set refuses a second call while recording, so at most one loop runs per
        // recorder.
        if (!recording.compareAndSet(false, true)) {
            L.w("AudioCapture", "AudioCapture.startCapture: isRecording value is not expected");
            return;
        }

        recordingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // recordingThread is assigned before start() runs, so the field is already set
                // when this line reads it.
                L.i("AudioCapture", "AudioCapture.startCapture: Recorder Thread Enter, id: " + recordingThread.getId());

                // 设置线程的优先级
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

                // A start failure ends the thread without entering the loop; the recording flag
                // stays true, so stopCapture is still needed before another start.
                try {
                    // 录制开始
                    recorder.startRecording();
                } catch (Exception e) {
                    L.w("AudioCapture", "AudioCapture.startCapture: " + "startRecording failed, message is " + e.getMessage());
                    setEnabled(false);
                    sendAudioBroadcast();
                    return;
                }
                L.i("AudioCapture", "AudioCapture.startCapture: recoder is started");

                // 以读取数据长度put数组
                byte[] data = new byte[bufferSize];

                // 静音且使用内置AEC时发送的全零数据
                byte[] silenceData = new byte[bufferSize];

                L.i("AUDIO_SEND", "mSourceId: " + sourceId + " data.length: " + (muted && usingEmbedAec ? silenceData : data).length + " sampleRate: " + bufferSize);
                // The mute and AEC check runs for every frame; silenceData is never written, so it
                // stays all zeros.
                while (recording.get()) {
                    // 从缓冲区读取录制的声音数据到data中，并返回真正读取的数据长度
                    int ret = recorder.read(data, 0, bufferSize);

                    // 读取音频失败后进行处理
                    onRecordResult(ret);

                    // A zero or negative result (any read error) backs off 5 ms and retries
                    // without sending. A positive result falls through, and a full bufferSize
                    // frame is sent whatever count read returned.
                    if (ret <= 0) {
                        L.i("AudioCapture", "AudioCapture.startCapture: Recording Thread read data error, ret=" + ret);
                        SystemClock.sleep(5);
                        continue;
                    }

                    // With a null or empty source id the frame is read and dropped, so the
                    // recorder keeps draining; the timestamp is nanoTime divided by 100, in 100 ns
                    // units.
                    if (StringUtils.isNotEmpty(sourceId)) {
                        logCounter++;
                        NativeDataSourceManager.putAudioData(sourceId, muted && usingEmbedAec ? silenceData : data,
                                bufferSize, recorder.getSampleRate(), System.nanoTime() / 100L, -1);

                        // Logs frames 50, 100 and so on up to 950, then every 100th from 1000;
                        // below 1000 the else branch never fires because multiples of 100 already
                        // match the first test.
                        if ((logCounter % 50 == 0) && logCounter < 1000) {
                            L.i("AUDIO_SEND", "logCount: " + logCounter + " timestamp: " + System.nanoTime() / 100L);
                        } else if (logCounter % 100 == 0) {
                            L.i("AUDIO_SEND", "logCount: " + logCounter + " timestamp: " + System.nanoTime() / 100L);
                        }
                    }
                }

                // Stop runs on this thread after the loop exits, so it finishes before
                // stopCapture's join returns and the release that follows.
                try {
                    // 停止录制
                    recorder.stop();
                } catch (Exception e) {
                    L.w("AudioCapture", "AudioCapture.startCapture: stop recoder failed");
                }

                L.i("AudioCapture", "AudioCapture.startCapture: Recorder Thread Exit");
            }
        }, "Audio Recorder");

        // 线程启动
        recordingThread.start();
    }

    public void stopCapture() {
        L.i("AudioCapture", "AudioCapture.stopCapture enter");

        // Mute is reset even when no recorder exists.
        muted = false;
        // 空判断
        if (null == recorder) {
            L.w("AudioCapture", "AudioCapture.stopCapture failed: recorder is null");
            return;
        }

        // Clearing the flag then joining waits for the current read to end and the recorder to
        // stop before release; both fields are cleared in finally blocks even if join is
        // interrupted or release throws.
        recording.set(false);
        if (null != recordingThread) {
            try {
                recordingThread.join();
            } catch (InterruptedException e) {
                L.w("AudioCapture", "AudioCapture.stopCapture: recordingThread join failed, message is " + e.getMessage());
            } finally {
                recordingThread = null;
            }
        }

        if (null != recorder) {
            try {
                // 释放资源
                recorder.release();
            } catch (Exception e) {
                L.w("AudioCapture", "AudioCapture.startCapture: release recoder failed, message is " + e.getMessage());
            } finally {
                recorder = null;
            }
        }

        releaseEchoCanceler();

        L.i("AudioCapture", "AudioCapture.stopCapture exit");
    }

    public void setConfig(int audioSource, int sampleRateInHz, boolean usingEmbedAec) {
        this.usingEmbedAec = usingEmbedAec;
        L.i("AudioCapture", "AudioCapture setConfig: audioSource=" + audioSource + ", sampleRate=" + sampleRateInHz + ", usingEmbedAEC=" + usingEmbedAec);

        // The field is replaced without releasing the old recorder, so callers stop capture first;
        // the canceler attaches to the new recorder's session only when built-in AEC is asked for.
        recorder = createAudioRecord(audioSource, sampleRateInHz);

        if (null == recorder) {
            L.i("AudioCapture", "AudioCapture getAudioRecord failed");
            return;
        }

        if (this.usingEmbedAec) {
            initEchoCanceler(recorder.getAudioSessionId());
        }
    }
}
