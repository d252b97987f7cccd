/*
 * Coordinates call audio: it owns the capture and player objects, reacts to call state, stream,
 * headset and focus events, and sets the system audio mode, speakerphone and bluetooth routing.
 * resumeAudioState recomputes routing from the call-connected flag, the headset monitor and
 * speakerOn, and most event handlers end by calling it. Capture sends frames only once a stream
 * request supplies a source id, and the player's source ids are set and cleared by the stream
 * callbacks. The constructor installs this object as the listener of the shared headset and focus
 * managers.
 */
package vulture.module.audio;

import android.content.Context;
import android.log.L;
import android.media.AudioManager;
import android.os.Build;

import com.valvirex.sdk.otf.NemoSDK;

public class AudioHandler implements AudioFocusManager.FocusListener, HeadsetManager.HeadsetListener {
    private Context context;
    private AudioCapture capture;
    private AudioPlayer audioSourceTracker;
    private AudioManager audioManager;

    /**
     * Decides routing in resumeAudioState and whether disconnect and close do their teardown and
     * focus release.
     */
    private boolean callConnected = false;
    /**
     * Capture mute, passed to AudioCapture by setMuted.
     */
    private boolean muted = false;
    /**
     * Player mute; it changes only in toggleMicMute, so the player's mute flag matches it.
     */
    private boolean micMuted = false;
    /**
     * Mic mute value saved at the first focus loss and checked when focus returns.
     */
    private boolean savedMicMuted = false;
    /**
     * True from a focus loss until focus is regained; also set on disconnect and cleared on
     * connect.
     */
    private boolean focusLost = false;
    /**
     * When set and no headset is attached, resumeAudioState turns the speakerphone off.
     */
    private boolean speakerOn = false;

    private CallConfig callConfig;

    /**
     * 监听耳机状态
     */
    private HeadsetManager headsetMonitor;

    /**
     * 管理音频焦点
     */
    private AudioFocusManager focusManager;

    public AudioHandler(Context context, CallConfig callConfig) {
        this.context = context;
        this.capture = new AudioCapture(context);
        this.audioSourceTracker = new AudioPlayer();
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        this.callConfig = callConfig;

        L.i("AudioHandler", "AudioHandler Constructor: manufacture = " + Build.MANUFACTURER + ", model = " + Build.MODEL + ", version = " + Build.VERSION.RELEASE);

        headsetMonitor = HeadsetManager.getInstance(context);
        headsetMonitor.setListener(this);

        focusManager = AudioFocusManager.getInstance(context);
        focusManager.setCapture(this);
    }

    /**
     * 取反操作，并修改值
     */
    public boolean toggleMicMute() {
        micMuted = !micMuted;
        audioSourceTracker.setMute(Boolean.valueOf(micMuted));
        return micMuted;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        capture.setMute(muted);
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public void setMicMuted(boolean micMuted) {
        // Toggles only on a real change, so repeated calls with the same value leave the player
        // untouched.
        if (micMuted != this.micMuted) {
            toggleMicMute();
        }
    }

    public synchronized void resumeAudioState() {
        L.i("AudioHandler", "resumeAudioState: bluetooth: " + headsetMonitor.isHeadsetProfileConnected() + ", a2dp: " + headsetMonitor.isA2dpProfileConnected()
                + ", wired headset: " + headsetMonitor.isWiredHeadsetOn());
        // Bluetooth (headset or A2DP profile) comes first: it is on only while the call is
        // connected, with normal mode and speakerphone off. Otherwise bluetooth is off, mode
        // follows callConnected, a wired headset forces the speakerphone off, and without one the
        // speakerphone is set to the opposite of speakerOn.
        if (headsetMonitor.isHeadsetProfileConnected() || headsetMonitor.isA2dpProfileConnected()) {
            headsetMonitor.setBluetoothOn(callConnected);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
        } else {
            headsetMonitor.setBluetoothOn(false);
            if (callConnected) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            L.i("AudioHandler", "resumeAudioState: before setSpeakerphoneOn, speakerOn: " + audioManager.isSpeakerphoneOn());
            if (headsetMonitor.isWiredHeadsetOn()) {
                audioManager.setSpeakerphoneOn(false);
            } else {
                if (speakerOn) {
                    audioManager.setSpeakerphoneOn(false);
                } else {
                    audioManager.setSpeakerphoneOn(true);
                }
            }
        }
        L.i("AudioHandler", "resumeAudioState: after setSpeakerphoneOn, speakerOn: " + audioManager.isSpeakerphoneOn());
    }

    public void close() {
        L.i("AudioHandler", "AudioHandler close");
        // Focus is released only while callConnected is still set, and speakerOn returns to the
        // inverse of the SDK's default speaker mode.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        capture.stopCapture();
        audioSourceTracker.stop2();
        headsetMonitor.unregister();
        if (callConnected) {
            focusManager.releaseFocus();
        }
        speakerOn = !NemoSDK.getInstance().isSpeakerOnModeDefault();
        if (NemoSDK.getInstance().isSpeakerOnModeDefault()) {
        }
    }

    public void startCapture() {
        // Capture here uses a fixed pool source id, so frames are sent at once, with built-in AEC
        // unless the config disables it.
        capture.setConfig(callConfig.getAudioSource(), callConfig.getSampleRate(), !callConfig.isEmbedAecDisabled());
        capture.setSourceId("audio_capture_pool");
        capture.startCapture();
    }

    public void stopCapture() {
        capture.stopCapture();
    }

    public void onContentWithAudio() {
        L.i("AudioHandler", "handleContentWithAudio");

        // Stopping first releases the old recorder before setConfig replaces it; capture restarts
        // with built-in AEC off.
        capture.stopCapture();
        capture.setConfig(callConfig.getAudioSource(), callConfig.getSampleRate(), false);
        capture.setSourceId("audio_capture_pool");
        capture.startCapture();
    }

    public void onCallStateChanged(String nameString) {
        if ("CALL_STATE_CONNECTED".equals(nameString)) {
            // Capture restarts with an empty source id, so no frames are sent until
            // onAudioStreamRequested supplies one; the player is stopped, configured and started
            // again after focus is requested.
            callConnected = true;
            resumeAudioState();

            capture.stopCapture();
            capture.setConfig(callConfig.getAudioSource(), callConfig.getSampleRate(), !callConfig.isEmbedAecDisabled());
            capture.setSourceId("");
            capture.startCapture();

            audioSourceTracker.setLoopbackSourceId(null);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            headsetMonitor.register();
            focusManager.requestFocus();
            focusLost = false;

            audioSourceTracker.stop2();
            audioSourceTracker.configure(0, callConfig.getPlaybackConfig());
            audioSourceTracker.start2();

        } else if ("CALL_STATE_DISCONNECTED".equals(nameString)) {
            // Runs only after a connected call: clears every player and capture source id before
            // stopping, unmutes the player and resets speaker and capture mute flags;
            // callConnected is cleared just before resumeAudioState so it picks normal mode and
            // bluetooth off.
            if (callConnected) {
                audioSourceTracker.setLoopbackSourceId(null);
                audioSourceTracker.setContentSourceId(null);
                audioSourceTracker.setPeopleSourceId(null);
                audioSourceTracker.stop2();

                capture.setSourceId("");
                capture.stopCapture();
                audioManager.setMode(AudioManager.MODE_NORMAL);
                headsetMonitor.unregister();
                focusManager.releaseFocus();
                focusLost = true;

                setMicMuted(false);
                speakerOn = false;
                muted = false;

                callConnected = false;
                resumeAudioState();
            }
        }
    }

    public void onAudioStreamRemoved(String sourceId, int sourceKey) {
        L.i("AudioHandler", "handleAudioStreamRemoved sourceId = " + sourceId + " sourceKey: " + sourceKey);
        // Key 2 clears the content source and any other key clears the people source, then routing
        // is recomputed.
        if (sourceKey == 2) {
            audioSourceTracker.setContentSourceId(null);
        } else {
            audioSourceTracker.setPeopleSourceId(null);
        }
        resumeAudioState();
    }

    public void onAudioStreamReceived(String sourceId, int sourceKey) {
        L.i("AudioHandler", "AudioHandler handleAudioStreamReceived sourceId = " + sourceId + ", sourceKey = " + sourceKey);

        if (sourceKey == 2) {
            audioSourceTracker.setContentSourceId(sourceId);
        } else {
            audioSourceTracker.setPeopleSourceId(sourceId);
        }
    }

    public void setSpeakerMute(boolean mute) {
        L.i("AudioHandler", "setSpeakerMute flag:" + mute + ",  mMuteOutput:" + micMuted);

        // Example with no headset: mute true sets speakerOn false and turns the speakerphone on,
        // then resumeAudioState sets it to !speakerOn, still on, so the final speakerphone state
        // equals mute.
        speakerOn = !mute;
        if (audioManager.isSpeakerphoneOn() != mute)
            audioManager.setSpeakerphoneOn(mute); //切换扬声器
        resumeAudioState();
    }

    public void onAudioStreamReleased(String sourceId, int sourceKey) {
        L.i("AudioHandler", "handleAudioStreamReleased sourceId = " + sourceId + " sourceKey: " + sourceKey);
        // Only key 0 stops capture frames and clears the loopback source; other keys are ignored.
        if (sourceKey == 0) {
            capture.setSourceId(null);
            audioSourceTracker.setLoopbackSourceId(null);
        }
    }

    public void onAudioStreamRequested(String sourceId, int sourceKey) {
        L.i("AudioHandler", "handleAudioStreamRequested sourceId=" + sourceId + " sourceKey: " + sourceKey);
        // Key 0 gives capture the source id it sends frames under and sets the same id as the
        // player's loopback source.
        if (sourceKey == 0) {
            capture.setSourceId(sourceId);
            audioSourceTracker.setLoopbackSourceId(sourceId);
        }
    }

    @Override
    public void onHeadsetStateChanged(int act, int device) {
        L.i("AudioHandler", "onHeadsetStateChanged type: " + act + ", state: " + device);

        resumeAudioState();
    }

    @Override
    public void onFocusChanged(int focusChange) {
        L.i("AudioHandler", "onAudioFocusStateChanged focusChange: " + focusChange);
        // Only the first loss, transient or permanent, saves the mic mute state, and ducking is
        // ignored. On a gain after a loss the player is unmuted only if it was unmuted at that
        // first loss; a mute in place at the loss is kept.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            L.i("AudioHandler", "onAudioFocusChange: loss transient!");
            if (!focusLost) {
                focusLost = true;
                savedMicMuted = isMicMuted();

            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            L.i("AudioHandler", "onAudioFocusChange: loss transient can duck! do nothing");
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            L.i("AudioHandler", "onAudioFocusChange: gain focus!");
            if (focusLost) {
                focusLost = false;

                if (!savedMicMuted) {
                    setMicMuted(false);
                }

                resumeAudioState();
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            L.i("AudioHandler", "onAudioFocusChange: loss focus!");
            if (!focusLost) {
                focusLost = true;
                savedMicMuted = isMicMuted();
            }
        }

        L.i("AudioHandler", "onAudioFocusChange: done! mFocusLoss is " + focusLost);
    }
}
