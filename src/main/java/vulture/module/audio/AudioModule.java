/*
 * Thin entry point that builds one AudioHandler from the context and call config and forwards each
 * call, stream event and mute request to it.
 */
package vulture.module.audio;

import android.content.Context;
import android.log.L;

public class AudioModule {

    private final CallConfig callConfig;
    private Context context;
    private AudioHandler audioHandler;

    public AudioModule(Context context, CallConfig callConfig) {
        this.context = context;
        this.callConfig = callConfig;
        this.audioHandler = new AudioHandler(context, callConfig);
    }

    public void release() {
    }

    public void startCapture() {
        audioHandler.startCapture();
    }

    public void stopCapture() {
        audioHandler.stopCapture();
    }

    public void onAudioStreamRequested(String sourceId, int sourceKey) {
        release();
        audioHandler.onAudioStreamRequested(sourceId, sourceKey);
    }

    public void onAudioStreamReceived(String sourceId, int sourceKey) {
        audioHandler.onAudioStreamReceived(sourceId, sourceKey);
    }

    public void onAudioStreamRemoved(String sourceId, int sourceKey) {
        audioHandler.onAudioStreamRemoved(sourceId, sourceKey);
    }

    public void onAudioStreamReleased(String sourceId, int sourceKey) {
        audioHandler.onAudioStreamReleased(sourceId, sourceKey);
    }

    public void onCallStateChanged(String stateName) {
        audioHandler.onCallStateChanged(stateName);
    }

    public void switchSpeakerOnMode(boolean flag) {
        L.i("AudioModule", "switchSpeakerOnMode flag: " + flag);

        // Drives the speakerphone through the handler's setSpeakerMute, which sets the
        // speakerphone and reroutes audio.
        audioHandler.setSpeakerMute(flag);
    }

    public void close() {
        audioHandler.close();
    }


    public void onContentWithAudio() {
        // Restarts capture with built-in AEC off.
        audioHandler.onContentWithAudio();
    }

    public boolean isMuted() {
        return audioHandler.isMuted();
    }

    public void setMuted(boolean flag) {
        audioHandler.setMuted(flag);
    }

    public void setSpeakerMute(boolean flag) {
        // Despite the name, this changes the player mute: it toggles the handler's mic mute only
        // when the flag differs, so the handler ends with micMuted equal to flag.
        boolean before = audioHandler.isMicMuted();
        if (flag != before) {
            L.i("AudioModule", "print setSpeakerMute:" + flag);
            audioHandler.toggleMicMute();
        }
    }
}
