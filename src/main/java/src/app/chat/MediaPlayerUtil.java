/*
 * Plays voice clips through one MediaPlayer held by the static instance. setPlayerListener stores
 * the clip's listener and installs a PlayerCompletionListener that resets that listener's
 * animation when playback ends. play first stops and resets the stored listener's animation, then
 * resets the player and plays the given file stream, blocking until prepared.
 */
package app.chat;

import android.media.MediaPlayer;
import android.util.Log;

import app.chat.holder.PlayerControlHandler;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 语音播放工具类
 */
public class MediaPlayerUtil {

    public interface PlayerListener {
        void preparedOver();

        void completePlayer();
    }
    public PlayerListener listener;
    public static MediaPlayerUtil instance = new MediaPlayerUtil();
    /**
     * One player is reused for every clip, so starting a clip replaces whatever was playing.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();

    public void play(FileInputStream fis){
        try {
            if (listener != null) {
                // The listener must be a PlayerControlHandler, or the cast throws
                // ClassCastException.
                PlayerControlHandler playerControlHandler = (PlayerControlHandler) listener;
                playerControlHandler.animation.stop();
                playerControlHandler.animation.selectDrawable(0);
            }
            // reset returns the player to its idle state, which setDataSource needs after any
            // earlier clip.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fis.getFD());
            // prepare is synchronous and blocks the calling thread until the data source is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            // Failures are logged and passed on to the caller.
            Log.e("MediaUtil", "play error:" + e);
            throw new IllegalStateException(e);
        }
    }

    public void stopMedia() {
        // Does nothing when no clip is playing, so it may be called at any time.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /** Keeps the listener of the clip now playing and resets its icon when the clip ends. */
    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
        mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this, listener));
    }
}
