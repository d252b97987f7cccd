/*
 * Drives the viewer activity's progress dialog and the static
 * PicAndVideoViewerActivity.downloading flag for one file download. onStart shows the dialog and
 * sets the flag, and onLoading writes the percentage. Success, error and no network clear the
 * flag. On success it also dismisses the dialog, sends a media-scanner broadcast for the saved
 * file and calls MediaSessionCompat.v2 with a message. onFinish dismisses the dialog if it is
 * still showing.
 */
package viewer.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihpatient.common.httpsutil.RequestUtils;
import com.rallefen.ihpatient.picturevideoviewer.activity.PicAndVideoViewerActivity;

import app.core.ActivityBoundDialog;

import java.io.File;

/**下载图片或视频，完成后通知媒体库扫描*/
public class PicDownloadCallBack extends RequestUtils.FCallBack {
    public final PicAndVideoViewerActivity activity;
    public PicDownloadCallBack(PicAndVideoViewerActivity activity, Context mContext,
                                String downloadUrl, String localPath) {
        super(mContext, downloadUrl, localPath);
        this.activity = activity;
    }
    @Override public void onStart() {
        // The dialog is created only once per activity and reused by later downloads, keeping its
        // setting that outside touches do not cancel it.
        if (activity.baseDialog == null) {
            activity.baseDialog = new ActivityBoundDialog(activity, activity);
            activity.baseDialog.setCanceledOnTouchOutside(false);
        }
        activity.baseDialog.messageText.setText("下载中...");
        activity.baseDialog.show();
        PicAndVideoViewerActivity.downloading = true;
    }

    @Override public void onNoNetwork() {
        // The superclass handles no network first; only then is the flag cleared.
        super.onNoNetwork();
        PicAndVideoViewerActivity.downloading = false;
    }

    @Override public void onLoading(float percent, long total, int current) {
        // percent is a fraction: 0.425 becomes 42 because the int cast truncates, and the dialog
        // shows "42%".
        int progress = (int) (percent * 100.0);
        // Progress that arrives while no dialog exists is dropped.
        if (activity.baseDialog != null) {
            activity.baseDialog.progressText.setText(progress + "%");
        }
    }

    @Override public void onSuccess(File file) {
        PicAndVideoViewerActivity.downloading = false;
        if (activity.baseDialog != null && activity.baseDialog.isShowing()) {
            activity.baseDialog.dismiss();
        }
        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the new file so gallery
        // apps can list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        activity.sendBroadcast(intent);
        MediaSessionCompat.v2(activity, "下载成功");
    }

    @Override public void onError(String msg) {
        super.onError(msg);
        PicAndVideoViewerActivity.downloading = false;
    }

    /**
     * The error and no-network paths in this class do not dismiss the dialog, so it is dismissed
     * here as well.
     */
    @Override public void onFinish() {
        if (activity.baseDialog != null && activity.baseDialog.isShowing()) {
            activity.baseDialog.dismiss();
        }
    }
}
