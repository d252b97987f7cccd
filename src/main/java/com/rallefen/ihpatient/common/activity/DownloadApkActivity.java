/*
 * Shows an app-update prompt and drives the download and installation of the new APK. onCreate
 * reads the version extras and picks one of three states from the "extra.path" extra. An empty
 * path gives a download prompt, the literal "fail" gives a retry prompt, and any other value is
 * taken as a finished APK file to install. The OK button first asks for storage permission, then
 * either hands apkPath to installApk or starts the download through RequestUtils with an
 * ApkDownloadCallback that is given this activity. A forceDownload value of "1" removes both the
 * Cancel button and the back-key exit.
 */
package com.rallefen.ihpatient.common.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import app.core.BaseActivity;
import app.common.download.ApkDownloadCallback;
import app.ui.common.ApiUrls;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.common.httpsutil.ParamsBuild;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;

import app.permission.RxPermissions2;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.io.File;

/**
 * APP 版本升级
 */
public class DownloadApkActivity extends BaseActivity {

    /**
     * These view fields are assigned by DownloadApkActivity_ViewBinding and set back to null by
     * its unbind.
     */
    @BindView(R.id.tv_title_downloadapk)
    public TextView tvTitle;
    @BindView(R.id.text_message_downloadapk)
    public TextView text_msg;
    @BindView(R.id.linear_botttom_downloadapk)
    public LinearLayout linear_bottom;
    @BindView(R.id.btn_cancel_downloadapk)
    public Button btnCancel;
    @BindView(R.id.btn_ok_downloadapk)
    public Button btn_ok;
    /**
     * 更新文件绝对路径
     */
    public String apkPath;
    /**更新文件大小*/
    public String fileSize;
    /**
     * 版本名
     */
    public String versionName;
    /**
     * 应用标识
     */
    public String appId;
    /**
     * 更新说明
     */
    public String description;
    /**
     * 是否强制安装
     */
    public String forceDownload;
    /**
     * 下载完成，可以准备安装
     */
    public boolean readyToInstall;
    /**
     * 首次下载进度回调，尚未建立通知
     */
    public boolean firstNotify;
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;

    /**
     * Starts in the not-yet-downloaded state; onCreate switches readyToInstall on when extra.path
     * names a finished file.
     */
    public DownloadApkActivity() {
        firstNotify = true;
        readyToInstall = false;
        notificationBuilder = null;
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only when the update is not forced; a missing extra is null,
        // which "1".equals treats as not forced, while "1" keeps the user here.
        if (!"1".equals(forceDownload)) finish();
    }

    @OnClick(R.id.btn_cancel_downloadapk)
    public void onClickCancel(View v) {
        finish();
    }

    @SuppressLint("CheckResult")
    @OnClick(R.id.btn_ok_downloadapk)
    public void onClickDownload(View v) {
        // The permission result arrives as a Boolean; an error from the permission stream goes to
        // RxJava's missing-error handler rather than being handled here.
        new RxPermissions2(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        if ((boolean) o) {
                            // True when onCreate saw a non-empty path other than "fail", so the
                            // tap installs instead of downloading again.
                            if (readyToInstall) {
                                installApk(DownloadApkActivity.this, apkPath);
                            } else {
                                // Hiding the buttons keeps the user from starting another download
                                // while this one runs.
                                linear_bottom.setVisibility(View.GONE);
                                ParamsBuild builder = new ParamsBuild(DownloadApkActivity.this, ApiUrls.newestDownloadUrl);
                                builder.addUri("19", String.valueOf(MediaSessionCompat.Y0(DownloadApkActivity.this)));
                                // The file is saved under the directory returned by
                                // MediaSessionCompat.E0, named appId + ".apk"; if the appId extra
                                // was missing, string concatenation yields "null.apk".
                                RequestUtils.getInstance(DownloadApkActivity.this).getFile(builder, new ApkDownloadCallback(DownloadApkActivity.this, DownloadApkActivity.this, MediaSessionCompat.E0(DownloadApkActivity.this),
                                        appId + ".apk"));
                            }
                        } else {
                            // Permission denied: nothing is downloaded, and the storage-permission
                            // string resource is passed to MediaSessionCompat.u2.
                            MediaSessionCompat.u2(DownloadApkActivity.this, R.string.permi_storage);
                        }
                    }
                }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }

    public static void installApk(DownloadApkActivity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data;
        if (Build.VERSION.SDK_INT >= 24) {
            data = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(new File(path));
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Any extra may be absent and read as null; the checks below use TextUtils.isEmpty, and
     * apkPath.equals is reached only once the path is known to be non-empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appId = getIntent().getStringExtra("extra.svnappid");
        versionName = getIntent().getStringExtra("extra.versname");
        description = getIntent().getStringExtra("extra.desc");
        // Lets a long description scroll inside the message view.
        text_msg.setMovementMethod(ScrollingMovementMethod.getInstance());
        forceDownload = getIntent().getStringExtra("extra.forcedownload");

        apkPath = getIntent().getStringExtra("extra.path");

        fileSize = getIntent().getStringExtra("extra.fileSize");


        // A forced update hides Cancel; together with onBackPressed this leaves OK as the only way
        // forward.
        if ("1".equals(forceDownload)) {
            btnCancel.setVisibility(View.GONE);
        }

        // Normalised so the concatenation below never prints "null".
        if (TextUtils.isEmpty(description))
            description = "";

        if (TextUtils.isEmpty(apkPath)) {//未下载完成
            tvTitle.setText("版本更新");
            String msg = "";
            if (TextUtils.isEmpty(fileSize)) {
                msg = description;
            } else {
                // For example, description "Bug fixes" and fileSize "12.5" give "Bug
                // fixes\n更新包大小：12.5M"; the size is shown as given, with only the M suffix
                // appended.
                msg = description + "\n更新包大小：" + fileSize + "M";
            }

            text_msg.setText(msg);
        } else {//下载完成
            // The literal "fail" marks a failed download; readyToInstall stays false so OK
            // downloads again.
            if (apkPath.equals("fail")) {
                tvTitle.setText("版本更新");
                text_msg.setText("更新失败，请重新下载");
                linear_bottom.setVisibility(View.VISIBLE);
                btn_ok.setText("重新下载");
                readyToInstall = false;
            } else {
                tvTitle.setText("安装");
                text_msg.setText("已经给您准备了新版本的安装包，请安装");
                linear_bottom.setVisibility(View.VISIBLE);
                btn_ok.setText("安装");
                // OK will now install apkPath instead of downloading.
                readyToInstall = true;
            }

        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_downloadapk;
    }
}
