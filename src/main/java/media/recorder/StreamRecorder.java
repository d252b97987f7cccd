/*
 * Records the audio and video of a stream into an MP4 file through a MediaMuxer kept in a
 * RecordController. prepareEncoders must run first: it builds the Microphone and AudioRecord, then
 * picks and configures the video and AAC codecs. startRecording opens the muxer in STARTED state
 * and starts the microphone read thread, the audio codec and the video encode thread. The muxer is
 * started, and samples are written, only once a key frame arrives while both track formats are
 * known. stop tears everything down and releases the codecs and the AudioRecord, so the next
 * recording needs prepareEncoders again.
 */
package media.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.os.Environment;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.Log;

import com.selvovel.glxss.common.push.StreamParam;
import com.selvovel.glxss.common.push.encoder.video.utils.FormatVideoEncoder;
import com.selvovel.glxss.common.push.record.RecordController;
import com.selvovel.glxss.common.push.utils.CodecUtil;

import app.util.Logger2;
import media.timing.FrameTiming;

import media.audio.AudioEffects;
import media.audio.AudioEncoder;
import media.audio.AudioReadTask;
import media.audio.AudioSink;
import media.audio.EncodedSink;
import media.audio.Microphone;
import media.video.RecordingSink;
import media.video.SurfaceEncodeTask;
import media.video.VideoEncoder;
import media.video.YuvEncodeTask;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

//直播流录制
public class StreamRecorder implements AudioSink, EncodedSink, RecordingSink {
    /**
     * Null until prepareEncoders creates it; startRecording and stop skip it while null.
     */
    public Microphone microphone;
    /**
     * Both encoders get this recorder as their sink when they are built, but their codecs stay
     * null until prepareEncoders configures them.
     */
    public VideoEncoder videoEncoder;
    public AudioEncoder audioEncoder;

    //麦克风原始数据回调
    public DataCallback callback;
    /**
     * Holds the muxer, track indices, formats and status. The two write methods and the first
     * block of stop all lock on this recorder, so a sample is never written while stop is closing
     * the muxer.
     */
    public RecordController recordController;

    /**
     * Gives default file names made of year through second joined by hyphens; Locale.US keeps the
     * digits ASCII whatever the device locale is.
     */
    public static final SimpleDateFormat fileNameFormat =
            new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
    /**
     * Set by prepareEncoders and used only while it builds the codecs.
     */
    public StreamParam streamParam;

    /**
     * Either the caller's path or a name built from the time, chosen by startRecording.
     */
    public String outputPath;
    /**
     * Filled only when startRecording has to build a path itself.
     */
    public String defaultDirectory;

    /**
     * Creates the encoders and controller but opens no codec or microphone; prepareEncoders must
     * follow before startRecording.
     */
    public StreamRecorder() {
        videoEncoder = new VideoEncoder(this);
        audioEncoder = new AudioEncoder(this);
        recordController = new RecordController();
    }

    /**
     * onData receives its own copy of the microphone PCM, so an implementation may keep the array.
     */
    public interface DataCallback {
        void init(int formatCodec);
        void onData(byte[] data, int size);
    }

    //麦克风采集数据回调：转发给回调并送入音频编码器
    @Override
    public void onAudioData(byte[] data, int offset, int length) {
        // The copy holds length minus offset bytes taken from index 0. With offset 0 and length
        // 4096, the callback gets a new 4096-byte array.
        if (callback!=null){
            byte[] callbackData = new byte[length-offset];
            System.arraycopy(data, 0, callbackData, 0, length-offset);
            callback.onData(callbackData, length-offset);
        }

        // The encoder gets the original array with offset and length unchanged, whether or not a
        // callback is set.
        audioEncoder.encode(data, offset, length);
    }

    /**
     * To write audio sample data.
     *
     * @param byteBuf same as {@link MediaCodec#getOutputBuffer(int)}.
     * @param bufferInfo same as {@link MediaCodec.BufferInfo}.
     */
    public synchronized void writeAudioSample(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        // Audio is dropped in every state except RECORDING. Only the video path starts the muxer,
        // so audio arriving before the first key frame never reaches the file.
        if (recordController.status == RecordController.Status.RECORDING) {
            // The muxer is given the controller's own audioBufferInfo filled from the codec's
            // info, not the codec's object itself.
            recordController.copyBufferInfo(recordController.audioBufferInfo, bufferInfo);
            recordController.muxer.writeSampleData(recordController.audioTrackIndex, byteBuf, recordController.audioBufferInfo);
        }
    }

    /**
     * To write video sample data, starting the muxer on the first key frame.
     *
     * @param byteBuf same as {@link MediaCodec#getOutputBuffer(int)}.
     * @param bufferInfo same as {@link MediaCodec.BufferInfo}.
     */
    public synchronized void writeVideoSample(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        // The flags must equal BUFFER_FLAG_KEY_FRAME exactly, so a key frame that carries other
        // flags as well does not start the muxer. If either format is still null, the status stays
        // STARTED and the next key frame tries again.
        if (recordController.status == RecordController.Status.STARTED
                && bufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
            if (recordController.videoFormat != null && recordController.audioFormat != null) {
                // addTrack must come before muxer.start(): video gets its index first, then audio.
                // Both indices are kept for every later write.
                recordController.videoTrackIndex = recordController.muxer.addTrack(recordController.videoFormat);
                recordController.audioTrackIndex = recordController.muxer.addTrack(recordController.audioFormat);
                recordController.muxer.start();
                // The status changes before the write below, so this key frame is written too and
                // the file opens on a decodable frame.
                recordController.status = RecordController.Status.RECORDING;
                if (recordController.statusListener != null) {
                    recordController.statusListener.onStatusChange(recordController.status);
                }
            }
        } else if (recordController.status == RecordController.Status.RESUMED
                && bufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
            recordController.status = RecordController.Status.RECORDING;
            if (recordController.statusListener != null) {
                recordController.statusListener.onStatusChange(recordController.status);
            }
        }

        // Non-key frames that arrive while STARTED or RESUMED fall through here and are discarded.
        if (recordController.status == RecordController.Status.RECORDING) {
            recordController.copyBufferInfo(recordController.videoBufferInfo, bufferInfo);
            recordController.muxer.writeSampleData(recordController.videoTrackIndex, byteBuf, recordController.videoBufferInfo);
        }
    }

    /**
     * The audio format is kept for addTrack, as the video one is.
     */
    public void onAudioFormatChanged(MediaFormat mediaFormat) {
        recordController.audioFormat = mediaFormat;
    }

    /**
     * Keeps the format so the muxer can add the video track at the first key frame, then tells the
     * encoder the format is known.
     */
    public void onVideoFormatChanged(MediaFormat mediaFormat) {
        recordController.videoFormat = mediaFormat;
        videoEncoder.notifyFormatChanged();
    }


    /**
     * Prepare encoders.
     *
     * @param streamParam configuration.
     * @return true if success, false if failed.
     */
    public boolean prepareEncoders(StreamParam streamParam) {
        this.streamParam = streamParam;

        //准备音频资源
        // 创建Microphone
        microphone = new Microphone(this);
        StreamParam.EnCodeType encodeType = this.streamParam.encodeType;

        int sampleRate = this.streamParam.sampleRate;
        // Only a channel count of exactly 2 counts as stereo; 1, 0 or any other value becomes
        // mono.
        boolean isStereo = this.streamParam.channelCount == 2;

        // 创建Microphone资源
        microphone.sampleRate = sampleRate;
        // Only mono overrides channelConfig; stereo keeps whatever value Microphone already holds.
        if (!isStereo) {
            microphone.channelConfig = AudioFormat.CHANNEL_IN_MONO;
        }
        int channelConfig = microphone.channelConfig;
        // The record buffer is five times the minimum size the platform reports for this rate and
        // channel setup.
        microphone.audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate, channelConfig,
                microphone.audioFormat,
                AudioRecord.getMinBufferSize(microphone.sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT) * 5);
        // Effects are bound to this AudioRecord's session id, so they act on this capture only.
        microphone.audioEffects = new AudioEffects(microphone.audioRecord.getAudioSessionId());
        Logger2.debug("MicrophoneManager", "Microphone created, " + sampleRate + "hz, " + (isStereo ? "Stereo" : "Mono"));

        //准备视频资源：编码参数
        boolean prepareVideo;
        // The default is SURFACE input; NV21 switches to YUV420Dynamical, and the real YUV layout
        // is picked later by chooseColorDynamically.
        FormatVideoEncoder videoEncoderFormat = FormatVideoEncoder.SURFACE;
        if(encodeType == StreamParam.EnCodeType.NV21){
            videoEncoderFormat = FormatVideoEncoder.YUV420Dynamical;
        }

        int width = this.streamParam.width;
        int height = this.streamParam.height;
        int frameRate = this.streamParam.frameRate;
        int bitrate = this.streamParam.bitrate;
        videoEncoder.width = width;
        videoEncoder.height = height;
        videoEncoder.fps = frameRate;
        // With rotation fixed at 0 here, the rotation check in startRecording passes unless the
        // value is changed in between.
        videoEncoder.rotation = 0;
        videoEncoder.hardwareRotation = false;
        videoEncoder.formatVideoEncoder = videoEncoderFormat;

        //查找支持所需颜色格式的视频编码器
        String mimeType = videoEncoder.mimeType;
        CodecUtil.Force videoForce = videoEncoder.force;
        // The force setting chooses one of three MediaSessionCompat lookups for candidate codecs
        // of the video mime type.
        List<MediaCodecInfo> videoCodecs = videoForce == CodecUtil.Force.HARDWARE ? MediaSessionCompat.t0(mimeType)
                : videoForce == CodecUtil.Force.SOFTWARE ? MediaSessionCompat.u0(mimeType)
                : MediaSessionCompat.s0(mimeType);
        MediaCodecInfo videoCodecInfo = null;
        // The labeled break leaves both loops, so the first codec listing a matching color format
        // wins. SURFACE needs the surface color code; both YUV modes accept either the planar or
        // the semi-planar code. A codec listing only semi-planar is taken for NV21 input.
        search:
        for (MediaCodecInfo info : videoCodecs) {
            String.format("VideoEncoder %s", info.getName());
            for (int colorFormat : info.getCapabilitiesForType(mimeType).colorFormats) {
                boolean supported = videoEncoder.formatVideoEncoder == FormatVideoEncoder.SURFACE
                        ? colorFormat == FormatVideoEncoder.SURFACE.getFormatCodec()
                        : colorFormat == FormatVideoEncoder.YUV420PLANAR.getFormatCodec()
                        || colorFormat == FormatVideoEncoder.YUV420SEMIPLANAR.getFormatCodec();
                if (supported) {
                    videoCodecInfo = info;
                    break search;
                }
            }
        }

        try {
            if (videoCodecInfo != null) {
                videoEncoder.codec = MediaCodec.createByCodecName(videoCodecInfo.getName());
                // Short-circuit: for SURFACE the right side never runs. For YUV420Dynamical,
                // chooseColorDynamically's result replaces formatVideoEncoder, and null sends
                // control to the failure branch. On success the field holds a concrete YUV format
                // from here on.
                if (videoEncoder.formatVideoEncoder != FormatVideoEncoder.YUV420Dynamical
                        || (videoEncoder.formatVideoEncoder = videoEncoder.chooseColorDynamically(videoCodecInfo)) != null) {
                    MediaFormat videoFormat = MediaFormat.createVideoFormat(videoEncoder.mimeType, width, height);
                    videoEncoder.formatVideoEncoder.name();
                    videoFormat.setInteger("color-format", videoEncoder.formatVideoEncoder.getFormatCodec());
                    videoFormat.setInteger("max-input-size", 0);
                    videoFormat.setInteger("bitrate", bitrate);
                    videoFormat.setInteger("frame-rate", frameRate);
                    // A key frame every 2 seconds bounds the wait in writeVideoSample: starting or
                    // resuming may drop up to about 2 seconds of video before the next key frame.
                    videoFormat.setInteger("i-frame-interval", 2);
                    // Under the MediaCodec API, configure must come before createInputSurface, and
                    // both before start.
                    videoEncoder.codec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    // Cleared so the running guard in startRecording will start this codec.
                    videoEncoder.running = false;
                    // This tests the local choice, not the field, which may now hold a concrete
                    // YUV format.
                    if (videoEncoderFormat == FormatVideoEncoder.SURFACE) {
                        videoEncoder.inputSurface = videoEncoder.codec.createInputSurface();
                    }
                    videoEncoder.onConfigured();
                    prepareVideo = true;
                } else {
                    Log.e("VideoEncoder", "YUV420 dynamical choose failed");
                    prepareVideo = false;
                }
            } else {
                Log.e("VideoEncoder", "Valid encoder not found");
                prepareVideo = false;
            }
        } catch (IOException | IllegalStateException e) {
            Log.e("VideoEncoder", "Create VideoEncoder failed.", e);
            prepareVideo = false;
        }


        //创建相应的编码器
        int aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        int audioBitrate = this.streamParam.audioBitrate;
        boolean prepareAudio;
        try {
            List<MediaCodecInfo> audioCodecs = new ArrayList<>();
            CodecUtil.Force audioForce = audioEncoder.force;
            // Only HARDWARE and SOFTWARE fill the list. FIRST_COMPATIBLE_FOUND asks chooseEncoder
            // instead, and any other value leaves the list empty and audioCodecInfo null.
            if (audioForce == CodecUtil.Force.HARDWARE) {
                audioCodecs = MediaSessionCompat.t0("audio/mp4a-latm");
            } else if (audioForce == CodecUtil.Force.SOFTWARE) {
                audioCodecs = MediaSessionCompat.u0("audio/mp4a-latm");
            }
            MediaCodecInfo audioCodecInfo = null;
            if (audioEncoder.force == CodecUtil.Force.FIRST_COMPATIBLE_FOUND) {
                audioCodecInfo = audioEncoder.chooseEncoder("audio/mp4a-latm");
            } else if (!audioCodecs.isEmpty()) {
                // The first codec the lookup lists is used, with no check of its capabilities.
                audioCodecInfo = audioCodecs.get(0);
            }
            if (audioCodecInfo == null) {
                Log.e("AudioEncoder", "Valid encoder not found");
                prepareAudio = false;
            } else {
                audioEncoder.codec = MediaCodec.createByCodecName(audioCodecInfo.getName());
                // The sample rate and channel count (2 or 1) match the microphone set up above.
                MediaFormat audioFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, isStereo ? 2 : 1);
                audioFormat.setInteger("bitrate", audioBitrate);
                audioFormat.setInteger("max-input-size", 4096);
                audioFormat.setInteger("aac-profile", aacProfile);
                audioEncoder.codec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                audioEncoder.running = false;
                prepareAudio = true;
            }
        } catch (IOException | IllegalStateException e) {
            Log.e("AudioEncoder", "Create AudioEncoder failed.", e);
            prepareAudio = false;
        }


        // Both halves must succeed; the microphone and AudioRecord exist even when this returns
        // false.
        return prepareVideo && prepareAudio;
    }

    /**
     * Start record.
     * @param outputPath full path of output file.
     * @param statusListener same as
     * {@link RecordController.StatusListener}.
     */
    public void startRecording(String outputPath, RecordController.StatusListener statusListener)
            throws IOException {
        // A null or empty path yields a generated file under DCIM/StreamCamera. The mkdirs result
        // is not checked; when the folder is not writable, a fixed sdcard path is used instead.
        if (TextUtils.isEmpty(outputPath)) {
            // Default dir.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "StreamCamera");
            dir.mkdirs();
            if (dir.canWrite()) {
                defaultDirectory = dir.getAbsolutePath();
            } else {
                defaultDirectory = "/sdcard/StreamCamera";
            }

            // 文件名
            GregorianCalendar calendar = new GregorianCalendar();
            String newFileName = fileNameFormat.format(calendar.getTime());
            // Absolute name.
            this.outputPath = defaultDirectory + File.separator + newFileName + ".mp4";
        } else {
            this.outputPath = outputPath;
        }
        // If the file cannot be opened, IOException is thrown here, before status, listener or any
        // thread changes.
        recordController.muxer = new MediaMuxer(this.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        recordController.statusListener = statusListener;
        // STARTED means the muxer exists but is not started; writeVideoSample starts it at the
        // first key frame that comes once both formats are set.
        recordController.status = RecordController.Status.STARTED;
        // There is no null check on this call, unlike the other notifications, so callers must
        // pass a listener.
        statusListener.onStatusChange(recordController.status);

        //启动Microphone和AudioEncoder
        Microphone microphone = this.microphone;
        if (microphone != null) {
            // This locks on the same Microphone object stop uses, so start and stop of the capture
            // do not interleave.
            synchronized (microphone) {
                AudioRecord audioRecord = microphone.audioRecord;
                if (audioRecord != null) {
                    audioRecord.startRecording();
                    microphone.running = true;
                    Logger2.debug("MicrophoneManager", "Microphone started");
                } else {
                    Logger2.error("MicrophoneManager",
                            "Error starting, microphone was stopped or not created, use createMicrophone() before start()");
                }
                // A new read thread is created on every start, whether or not the AudioRecord
                // exists; stop interrupts, joins and clears it.
                microphone.readThread = new Thread(new AudioReadTask(microphone));
                microphone.readThread.start();
            }
        }
        AudioEncoder audioEncoder = this.audioEncoder;
        // The codec must be non-null here, so audio preparation in prepareEncoders must have
        // succeeded.
        if (!audioEncoder.running) {
            synchronized (audioEncoder.sync) {
                // This is a monotonic base in microseconds: 5,000,000,000 ns gives 5,000,000 µs.
                audioEncoder.presentTimeUs = System.nanoTime() / 1000L;
                audioEncoder.codec.start();
                audioEncoder.running = true;
            }
        }


        if (!this.videoEncoder.running) {
            VideoEncoder videoEncoder = this.videoEncoder;
            synchronized (videoEncoder.sync) {
                videoEncoder.flushOnStop = false;
                videoEncoder.presentTimeUs = System.nanoTime() / 1000L;
                FrameTiming frameTiming = videoEncoder.frameTiming;
                int fps = videoEncoder.fps;
                frameTiming.baseTimeMs = System.currentTimeMillis();
                // Integer division: 30 fps gives 33 ms, not 33.3. An fps of 0 throws
                // ArithmeticException.
                frameTiming.frameIntervalMs = 1000 / fps;
                frameTiming.frameDurationMs = frameTiming.frameIntervalMs;
                videoEncoder.codec.start();
                // After a successful prepareEncoders, dynamic NV21 has become a concrete YUV
                // format, so it takes the YUV task.
                if (videoEncoder.formatVideoEncoder == FormatVideoEncoder.SURFACE) {
                    videoEncoder.encodeThread = new Thread(new SurfaceEncodeTask(videoEncoder));
                } else {
                    int rotation = videoEncoder.rotation;
                    // The rotation check runs after codec.start(), so a bad value throws with the
                    // codec already started.
                    if (rotation != 0 && rotation != 90 && rotation != 180 && rotation != 270) {
                        throw new RuntimeException("rotation value unsupported, select value 0, 90, 180 or 270");
                    }
                    videoEncoder.encodeThread = new Thread(new YuvEncodeTask(videoEncoder));
                }
                // Set before the thread starts, so the flag already reads true when the task
                // begins.
                videoEncoder.running = true;
                videoEncoder.encodeThread.start();
            }
        }
    }

    public void stop() {
        RecordController recordController = this.recordController;
        if (recordController != null) {
            // Taking this lock waits for any write in progress; once STOPPED is set, the write
            // methods no longer touch the muxer.
            synchronized (this) {
                recordController.status = RecordController.Status.STOPPED;
                MediaMuxer muxer = recordController.muxer;
                if (muxer != null) {
                    try {
                        // MediaMuxer.stop throws if the muxer never started, for example when no
                        // key frame arrived. That exception is swallowed, and release still runs
                        // in finally.
                        muxer.stop();
                    } catch (Exception e) {
                        // 忽略停止封装器时的异常
                    } finally {
                        muxer.release();
                    }
                }
                // Cleared so a second stop skips the muxer.
                recordController.muxer = null;
            }
            // These resets happen outside the lock, after writes have already been shut out by the
            // STOPPED status.
            recordController.videoTrackIndex = -1;
            recordController.audioTrackIndex = -1;
            recordController.baseTimeUs = 0L;
            recordController.elapsedUs = 0L;
            if (recordController.statusListener != null) {
                recordController.statusListener.onStatusChange(recordController.status);
            }
        }

        VideoEncoder videoEncoder = this.videoEncoder;
        if (videoEncoder != null) {
            synchronized (videoEncoder.sync) {
                videoEncoder.running = false;
                Thread encodeThread = videoEncoder.encodeThread;
                if (encodeThread != null) {
                    // Interrupt, then wait at most 100 ms; the thread may still be alive when its
                    // reference is cleared.
                    encodeThread.interrupt();
                    try {
                        videoEncoder.encodeThread.join(100L);
                    } catch (InterruptedException e) {
                        videoEncoder.encodeThread.interrupt();
                    }
                    videoEncoder.encodeThread = null;
                }
                MediaCodec codec = videoEncoder.codec;
                if (codec != null) {
                    // flushOnStop is false after startRecording and is reset below, so a flush
                    // happens only if it was set in between.
                    if (videoEncoder.flushOnStop) {
                        codec.flush();
                    }
                    videoEncoder.codec.stop();
                    videoEncoder.codec.release();
                    // With the codec null, startRecording cannot be called again without first
                    // running prepareEncoders.
                    videoEncoder.codec = null;
                }
                // Leftover queued frames and the old input surface are dropped, so a new session
                // begins empty.
                videoEncoder.frameQueue.clear();
                videoEncoder.flushOnStop = false;
                videoEncoder.inputSurface = null;
            }
        }

        Microphone microphone = this.microphone;
        if (microphone != null) {
            synchronized (microphone) {
                microphone.running = false;
                Thread readThread = microphone.readThread;
                if (readThread != null) {
                    readThread.interrupt();
                    try {
                        microphone.readThread.join(100L);
                    } catch (InterruptedException e) {
                        microphone.readThread.interrupt();
                    }
                    microphone.readThread = null;
                }
                AudioRecord audioRecord = microphone.audioRecord;
                if (audioRecord != null) {
                    // The listener is removed before stop and release so no callback reaches a
                    // released recorder.
                    audioRecord.setRecordPositionUpdateListener(null);
                    microphone.audioRecord.stop();
                    microphone.audioRecord.release();
                    microphone.audioRecord = null;
                }
                // Each effect is disabled, released and set to null, so a repeated stop skips it.
                AudioEffects audioEffects = microphone.audioEffects;
                if (audioEffects != null) {
                    AcousticEchoCanceler echoCanceler = audioEffects.echoCanceler;
                    if (echoCanceler != null) {
                        echoCanceler.setEnabled(false);
                        audioEffects.echoCanceler.release();
                        audioEffects.echoCanceler = null;
                    }
                    AudioEffects currentEffects = microphone.audioEffects;
                    NoiseSuppressor noiseSuppressor = currentEffects.noiseSuppressor;
                    if (noiseSuppressor != null) {
                        noiseSuppressor.setEnabled(false);
                        currentEffects.noiseSuppressor.release();
                        currentEffects.noiseSuppressor = null;
                    }
                }
                Logger2.debug("MicrophoneManager", "Microphone stopped");
            }
        }

        // The audio codec is stopped last, after the microphone capture has been shut down.
        AudioEncoder audioEncoder = this.audioEncoder;
        if (audioEncoder != null) {
            synchronized (audioEncoder.sync) {
                audioEncoder.running = false;
                MediaCodec codec = audioEncoder.codec;
                if (codec != null) {
                    if (audioEncoder.flushOnStop) {
                        codec.flush();
                    }
                    audioEncoder.codec.stop();
                    audioEncoder.codec.release();
                    audioEncoder.codec = null;
                }
                audioEncoder.flushOnStop = false;
            }
        }
    }
}
