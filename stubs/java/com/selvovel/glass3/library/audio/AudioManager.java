package com.selvovel.glass3.library.audio;

import android.util.SparseArray;

/**
 * Stand-in for the glasses' audio library (a device's native code that isn't here): it keeps the
 * connected devices' keys, and each device takes the audio profiles that the app sets (0 with echo
 * cancellation, 1 without) and refuses another.
 */
public class AudioManager {

    private static final AudioManager INSTANCE = new AudioManager();

    private final SparseArray<DeviceAudio> devices = new SparseArray<>();

    public static AudioManager getInstance() {
        return INSTANCE;
    }

    /**
     * The device's audio, made when the device connects.
     */
    public synchronized DeviceAudio put(int deviceKey) {
        DeviceAudio audio = devices.get(deviceKey);
        if (audio == null) {
            audio = new DeviceAudio();
            devices.put(deviceKey, audio);
        }
        return audio;
    }

    /**
     * The audio of a connected device, null for another key.
     */
    public synchronized DeviceAudio get(int deviceKey) {
        return devices.get(deviceKey);
    }

    public synchronized void destroy() {
        devices.clear();
    }

    public static class DeviceAudio {

        /**
         * @return 0 when the device takes the profile (0 or 1), -1 otherwise
         */
        public synchronized int setAudioProfile(int profile) {
            if (profile != 0 && profile != 1) {
                return -1;
            }
            return 0;
        }
    }
}
