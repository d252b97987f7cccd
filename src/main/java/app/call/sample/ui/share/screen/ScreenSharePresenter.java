package app.call.sample.ui.share.screen;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.provider.Settings;

import com.jalrovik.sdk.sample.XyCallActivity;
import com.valvirex.sdk.otf.NemoSDK;

/**
 * Shares the phone's screen in the call: the overlay permission (request 1235), then the screen
 * capture consent (1234), then the SDK's content stream 0 until stopped.
 */
public class ScreenSharePresenter {

    public final XyCallActivity activity;
    public final MediaProjectionManager projectionManager;
    public MediaProjection projection;
    public boolean sharing;

    public ScreenSharePresenter(XyCallActivity activity) {
        this.activity = activity;
        this.projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    /** Asks for the overlay permission; the screen's onActivityResult goes on with 1235. */
    public void requestPermission() {
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())), 1235);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        projection = projectionManager.getMediaProjection(resultCode, data);
        sharing = true;
        NemoSDK.getInstance().dualStreamStart(0);
    }

    public void resume() {
    }

    public void stop() {
        NemoSDK.getInstance().dualStreamStop(0);
        release();
    }

    public void release() {
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        sharing = false;
    }
}
