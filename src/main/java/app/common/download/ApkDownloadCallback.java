/*
 * Reacts to the stages of an update APK download, using the DownloadApkActivity it was built with
 * for app data and notification state. Starting sets MApplication.isUpdating and finishes the
 * activity; each progress call creates or updates a notification whose channel id is appId and
 * whose id is appId parsed as an int. Success and failure both clear isUpdating, cancel that
 * notification and open a new DownloadApkActivity with the same app id, version name, description
 * and force flag, passing the file path or "fail" as extra.path; success then starts the install.
 * No network only switches the activity's views to a retry state.
 */
package app.common.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.MApplication;
import com.rallefen.ihpatient.common.activity.DownloadApkActivity;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;

import app.ui.common.AppConfig;
import app.ui.common.Logger2;

import java.io.File;

public class ApkDownloadCallback extends RequestUtils.FCallBack {
    public final DownloadApkActivity activity;

    public ApkDownloadCallback(final DownloadApkActivity activity, Context context, String url, String path) {
        super(context, url, path);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // Stays true until onSuccess or onError clears it.
        MApplication.isUpdating = true;
        MediaSessionCompat.v2(activity, "正在更新，请稍后");
        activity.finish();
    }

    @Override
    public void onSuccess(File response) {
        MApplication.isUpdating = false;
        Intent intent = new Intent(activity, DownloadApkActivity.class);
        intent.putExtra("extra.svnappid", activity.appId);
        intent.putExtra("extra.versname", activity.versionName);
        intent.putExtra("extra.desc", activity.description);
        intent.putExtra("extra.forcedownload", activity.forceDownload);
        intent.putExtra("extra.path", response.getAbsolutePath());
        activity.startActivity(intent);
        // 删除通知栏信息
        int notificationId = Integer.parseInt(activity.appId);
        NotificationManager manager = (NotificationManager) activity.getSystemService("notification");
        manager.cancel(notificationId);
        // Channels exist only from API 26; onLoading created this one with appId as its id, which
        // matches String.valueOf of the parsed number for a plain decimal appId, such as "12"
        // giving 12 and back "12".
        if (Build.VERSION.SDK_INT >= 26) {
            manager.deleteNotificationChannel(String.valueOf(notificationId));
        }
        // 调用安装
        DownloadApkActivity.installApk(activity, response.getAbsolutePath());
    }

    @Override
    public void onError(String errorMsg) {
        String apkPath = MediaSessionCompat.E0(activity);
        // A null or empty path skips the file step entirely.
        if (TextUtils.isEmpty(apkPath)) {
            if (Logger2.debugEnabled) {
                Logger2.getCallerTag();
            }
        } else {
            // 将下载失败的apk文件删除掉
            MediaSessionCompat.b0(new File(apkPath));
        }
        MApplication.isUpdating = false;
        // 删除通知栏信息
        NotificationManager manager = (NotificationManager) activity.getSystemService("notification");
        manager.cancel(Integer.parseInt(activity.appId));
        Intent intent = new Intent(activity, DownloadApkActivity.class);
        intent.putExtra("extra.svnappid", activity.appId);
        intent.putExtra("extra.versname", activity.versionName);
        intent.putExtra("extra.desc", activity.description);
        intent.putExtra("extra.forcedownload", activity.forceDownload);
        // "fail" takes the place of the file path that onSuccess passes under the same key.
        intent.putExtra("extra.path", "fail");
        activity.startActivity(intent);
    }

    @Override
    public void onNoNetwork() {
        activity.text_msg.setText(R.string.com_onnonetwork);
        activity.linear_bottom.setVisibility(View.VISIBLE);
        activity.btn_ok.setText("重新下载");
        // Leaves the activity marked not ready to install, with its bottom bar shown and the
        // button offering a re-download.
        activity.readyToInstall = false;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onLoading(float progress, long total, int current) {
        Logger2.logDebug("onLoading:progress-" + progress + ",total-" + total + ",id-" + current);
        // Progress is treated as a fraction: progress 0.42 with total 2000 gives the text 42%, max
        // 2000 and downloaded 840; current is only logged.
        String text = "下载进度：" + (int) (progress * 100.0) + "%";
        int max = (int) total;
        int downloaded = (int) (progress * total);
        String channelId = activity.appId;
        // 首次回调时创建通知
        if (activity.firstNotify) {
            activity.notificationManager = (NotificationManager) MApplication.appContext.getSystemService("notification");
            if (Build.VERSION.SDK_INT >= 26) {
                // Importance 3 is NotificationManager.IMPORTANCE_DEFAULT; onSuccess deletes this
                // channel by the same appId.
                NotificationChannel channel = new NotificationChannel(channelId, "Channel1", 3);
                activity.notificationManager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(MApplication.appContext, channelId);
            activity.notificationBuilder = builder;
            builder.setContentTitle("版本更新");
            builder.setProgress(max, downloaded, false);
            long currentTimeMillis = System.currentTimeMillis();
            builder.setWhen(currentTimeMillis);
            // -1 is NotificationCompat.DEFAULT_ALL, turning on default sound, vibration and
            // lights.
            builder.setDefaults(-1);
            // The icon depends on AppConfig.appTag.
            int icon = "1162".equals(AppConfig.appTag) ? R.mipmap.ic_logo : R.mipmap.ic_logolg;
            builder.setSmallIcon(icon);
            builder.setTicker(text);
        }
        activity.notificationBuilder.setContentText(text);
        activity.notificationBuilder.setProgress(max, downloaded, false);
        activity.notificationBuilder.setDefaults(-1);
        // Keeps the repeated progress updates from alerting again, although DEFAULT_ALL is set on
        // every call.
        activity.notificationBuilder.setOnlyAlertOnce(true);
        // Posting under the same id each time replaces the previous progress notification instead
        // of adding another.
        activity.notificationManager.notify(Integer.parseInt(channelId), activity.notificationBuilder.build());
        activity.firstNotify = false;
    }
}
