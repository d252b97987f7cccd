/*
 * Holds the process-wide audio focus state: a lazily created single instance requests transient
 * voice-call focus together with the media button receiver, and later abandons both. A focused
 * flag turns repeat requests or releases into logged no-ops, and every focus change the platform
 * reports is forwarded to the one FocusListener set through setCapture.
 */
package vulture.module.audio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.log.L;
import android.media.AudioManager;

public class AudioFocusManager {

    private static AudioFocusManager instance;
    private AudioManager audioManager = null;
    private boolean focused = false;
    private ComponentName mediaButtonReceiver = null;
    private FocusListener capture = null;
    /**
     * Changes are forwarded only while a listener is set; otherwise they are just logged.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            L.i("AudioFocusManager", "audio focus changed to " + focusChange);
            if (capture != null) {
                capture.onFocusChanged(focusChange);
            }
        }
    };

    private AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mediaButtonReceiver = new ComponentName(context.getPackageName(), BroadcastReceiver.class.getName());
    }

    public static AudioFocusManager getInstance(Context context) {
        // The instance is built from the first caller's context; contexts passed later are
        // ignored.
        if (instance == null)
            instance = new AudioFocusManager(context);

        return instance;
    }

    public void setCapture(FocusListener capture) {
        this.capture = capture;
    }


    public void requestFocus() {
        if (focused) {
            L.w("AudioFocusManager", "requestFocus, current state is focused");
            return;
        }

        // The receiver is registered before the request and stays registered even if focus is
        // refused; focused becomes true only on a granted reply.
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);

        int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            L.i("AudioFocusManager", "requestFocus, request focus success");
            focused = true;
        } else {
            L.i("AudioFocusManager", "requestFocus, request focus failed");
        }
    }

    public void releaseFocus() {
        if (!focused) {
            L.w("AudioFocusManager", "releaseFocus, current state isn't focused");
            return;
        }
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);

        // If abandoning is not granted, focused stays true, so a later release tries again.
        int ret = audioManager.abandonAudioFocus(focusListener);

        if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            L.i("AudioFocusManager", "releaseFocus, request focus success");
            focused = false;
        } else {
            L.i("AudioFocusManager", "releaseFocus, request focus failed");
        }

    }

    public interface FocusListener {
        void onFocusChanged(int focusChange);
    }
}
