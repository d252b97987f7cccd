package app.chat.holder;

import android.graphics.drawable.AnimationDrawable;

import app.chat.MediaPlayerUtil;

/**
 * The player listener of one voice row: holds the row's icon animation, which MediaPlayerUtil
 * stops and rewinds when another clip starts or this one ends.
 */
public class PlayerControlHandler implements MediaPlayerUtil.PlayerListener {
    public final AnimationDrawable animation;

    public PlayerControlHandler(AnimationDrawable animation) {
        this.animation = animation;
    }

    @Override
    public void preparedOver() {
    }

    @Override
    public void completePlayer() {
    }
}
