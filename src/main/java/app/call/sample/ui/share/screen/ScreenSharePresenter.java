package app.call.sample.ui.share.screen;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.jalrovik.sdk.sample.XyCallActivity;
import com.valvirex.sdk.otf.NemoSDK;

import java.nio.ByteBuffer;

import app.call.sample.ui.util.StringUtils;
import vulture.module.call.nativemedia.NativeDataSourceManager;

/**
 * Shares the phone's screen in the call: the overlay permission (request 1235), then the screen
 * capture consent (1234), then the SDK's content stream 0 until stopped, into which each frame of
 * the captured screen goes as a shared picture's pixels do.
 */
public class ScreenSharePresenter {

    public final XyCallActivity activity;
    public final MediaProjectionManager projectionManager;
    public MediaProjection projection;
    public boolean sharing;
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;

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
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        imageReader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                send(reader);
            }
        }, null);
        // From Android 14 a projection's callback is registered before its display is made.
        projection.registerCallback(new MediaProjection.Callback() {
        }, null);
        virtualDisplay = projection.createVirtualDisplay("share_screen", metrics.widthPixels, metrics.heightPixels,
                metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
    }

    /**
     * Hands the screen's latest frame, RGBA, to the call's content stream; a frame that comes
     * after its reader was released is dropped.
     */
    private void send(ImageReader reader) {
        Image image = reader == imageReader ? reader.acquireLatestImage() : null;
        if (image == null) {
            return;
        }
        String dataSourceId = NemoSDK.getInstance().getDataSourceId();
        if (!StringUtils.isEmpty(dataSourceId)) {
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            byte[] pixels = new byte[buffer.remaining()];
            buffer.get(pixels);
            NativeDataSourceManager.putContentData2(dataSourceId, pixels, pixels.length, image.getWidth(),
                    image.getHeight(), 0, 0, plane.getRowStride(), true);
        }
        image.close();
    }

    public void resume() {
    }

    public void stop() {
        NemoSDK.getInstance().dualStreamStop(0);
        release();
    }

    public void release() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        sharing = false;
    }
}
