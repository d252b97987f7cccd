/*
 * When the shared MediaPlayer finishes a clip, stops the controller's animation and shows its
 * first frame. The controller must be a PlayerControlHandler, or the cast throws
 * ClassCastException.
 */
package app.chat;

import android.media.MediaPlayer;

import app.chat.holder.PlayerControlHandler;

/**
 * 该类为播放完成监听事件，用来切换UI
 */
public class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MediaPlayerUtil.PlayerListener controller;

    public PlayerCompletionListener(MediaPlayerUtil mediaPlayerUtil, MediaPlayerUtil.PlayerListener controller) {
        this.controller = controller;
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        PlayerControlHandler playerControlHandler = (PlayerControlHandler) controller;
        playerControlHandler.animation.stop();
        playerControlHandler.animation.selectDrawable(0);
    }
}
