package vulture.module.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): which headsets are on, read
 * from the device's AudioManager, and a headset plugged in or out told to the listener while
 * registered.
 */
public class HeadsetManager {

    public interface HeadsetListener {
        void onHeadsetStateChanged(int act, int device);
    }

    private static HeadsetManager instance;

    private final Context context;
    private final AudioManager audioManager;
    private HeadsetListener listener;
    private boolean registered;

    private final BroadcastReceiver plugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null) {
                listener.onHeadsetStateChanged(intent.getIntExtra("state", 0), AudioManager.GET_DEVICES_OUTPUTS);
            }
        }
    };

    private HeadsetManager(Context context) {
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** The application's one manager (a new application gets its own). */
    public static synchronized HeadsetManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new HeadsetManager(context);
        }
        return instance;
    }

    public void setListener(HeadsetListener listener) {
        this.listener = listener;
    }

    public boolean isWiredHeadsetOn() {
        return audioManager.isWiredHeadsetOn();
    }

    public boolean isHeadsetProfileConnected() {
        return audioManager.isBluetoothScoOn();
    }

    public boolean isA2dpProfileConnected() {
        return audioManager.isBluetoothA2dpOn();
    }

    public void setBluetoothOn(boolean on) {
        audioManager.setBluetoothScoOn(on);
    }

    public synchronized void register() {
        if (!registered) {
            registered = true;
            context.registerReceiver(plugReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
        }
    }

    public synchronized void unregister() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(plugReceiver);
        }
    }
}
