/*
 * Plays a jzvd's current URL with ExoPlayer and forwards the player's events to that jzvd. The
 * first SurfaceTexture that becomes available is kept in SAVED_SURFACE and triggers prepare(),
 * which builds the player, wraps the texture in a Surface and starts loading. Readiness, end of
 * playback and errors become onPrepared, onAutoCompletion and onError calls. release() tears
 * everything down, so the next available texture starts a fresh prepare.
 */
package video.player;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoListener;

/**
 * JiaoZi media engine over ExoPlayer: the player is made on the main thread when the texture is
 * ready, draws into the saved SurfaceTexture, and reports back to the Jzvd that made it.
 */
public class VideoTextureView extends JZMediaInterface implements Player.EventListener, VideoListener {


    /**
     * Null before prepare() and after release(). pause() and start() use it without a check, so
     * they need prepare() to have run first.
     */
    public SimpleExoPlayer player;
    /**
     * Holds the last position that seekTo actually sent to the player. release() resets it to 0.
     */
    public long position;
    private Surface surface;
    /** Set once the first STATE_READY has been passed on as onPrepared. */
    public boolean prepared;

    /** JiaoZi makes its media engine by reflection through this constructor. */
    public VideoTextureView(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public long getCurrentPosition() {
        return player!=null?player.getCurrentPosition():0;
    }


    @Override
    public long getDuration() {
        return player!=null?player.getDuration():0;
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Clearing prepared lets the next prepare() report onPrepared again.
        prepared = false;
        position = 0;
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (SAVED_SURFACE != null) {
            SAVED_SURFACE.release();
        }
        // With SAVED_SURFACE null, the next onSurfaceTextureAvailable takes the prepare branch.
        SAVED_SURFACE = null;
    }

    @Override
    public void prepare() {
        handler = new Handler(Looper.getMainLooper());
        player = new SimpleExoPlayer.Builder(jzvd.getContext()).build();
        player.addListener(this);
        player.addVideoListener(this);
        // With REPEAT_MODE_ONE the item restarts when it reaches its end, so STATE_ENDED, and with
        // it onAutoCompletion, does not occur.
        player.setRepeatMode(jzvd.jzDataSource.looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        // Needs SAVED_SURFACE to be set; onSurfaceTextureAvailable assigns it right before calling
        // prepare().
        surface = new Surface(SAVED_SURFACE);
        player.setVideoSurface(surface);
        player.setMediaItem(MediaItem.fromUri(String.valueOf(jzvd.jzDataSource.getCurrentUrl())));
        // Loading runs asynchronously, and readiness arrives later through onPlaybackStateChanged.
        player.prepare();
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (player != null) {
            // ExoPlayer takes a single volume, so the two channels are averaged: left 1.0 and
            // right 0.0 give 0.5.
            player.setVolume((leftVolume + rightVolume) / 2);
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (player != null) {
            player.setPlaybackParameters(new PlaybackParameters(speed));
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (player != null) {
            player.setVideoSurface(surface);
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // STATE_READY recurs after buffering or seeking, so the flag limits onPrepared to the
        // first time it is reached.
        if (state == Player.STATE_READY && !prepared) {
            prepared = true;
            jzvd.onPrepared();
        } else if (state == Player.STATE_ENDED) {
            jzvd.onAutoCompletion();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e("VideoTextureView", "playback error", error);
        // The jzvd always gets the fixed codes 1000 and 1000, and the cause appears only in the
        // log.
        jzvd.onError(1000, 1000);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // The width is scaled by the pixel aspect ratio and then truncated: 720 wide at a ratio of
        // 1.5 reports 1080.
        jzvd.onVideoSizeChanged((int) (width * pixelWidthHeightRatio), height);
    }

    @Override
    public void seekTo(long position) {
        if(player==null){
            return;
        }
        // A seek to where the player already is is ignored, so a first seek to 0 is skipped too.
        if (position == player.getCurrentPosition()) {
            return;
        }
        player.seekTo(position);
        // position changes only when a seek is actually sent to the player.
        this.position = position;
    }

    @Override
    public void start() {
        player.setPlayWhenReady(true);
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface;
            Log.e(null, "prepare");
            prepare();
        } else {
            // A later texture is swapped for the saved one, so the existing player keeps drawing
            // into it without being prepared again.
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }





    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false keeps TextureView from releasing the texture itself; release() frees
        // SAVED_SURFACE instead.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }



    @Override
    public void onSurfaceSizeChanged(int w, int h) {
        VideoListener.super.onSurfaceSizeChanged(w, h);
    }
}
