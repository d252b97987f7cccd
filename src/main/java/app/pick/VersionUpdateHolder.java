/*
 * Checks for a newer app build when run as a speech callback. It refuses while
 * MApplication.isUpdating is set; otherwise it sends a GET to ApiUrls.newestVersionUrl and lets
 * the response decide. The callback parses the reply into NewestVersion: an up-to-date answer ends
 * with a message, and any other answer opens DownloadApkActivity with the version's details as
 * extras. The held activity is the context for the request, the messages and the new screen.
 */
package app.pick;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihpatient.MApplication;
import com.rallefen.ihpatient.common.activity.DownloadApkActivity;
import com.rallefen.ihpatient.common.httpsutil.ParamsBuild;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;
import com.rallefen.ihpatient.main.bean.NewestVersion;

import app.pick.callback.SpeechCallback;
import app.ui.common.ApiUrls;

/**
 * 回调: the versionUpdate event asks the server for the newest version of the app (id 19, as
 * DownloadApkActivity downloads it) and offers a newer one in DownloadApkActivity.
 */
public class VersionUpdateHolder implements SpeechCallback {
    public final PhotoPickActivity activity;

    public VersionUpdateHolder(PhotoPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Checked before any request is built, so no second version query goes out while an update
        // is already in progress.
        if (MApplication.isUpdating) {
            MediaSessionCompat.v2(activity, "正在更新，请稍后");
            return;
        }
        ParamsBuild builder = new ParamsBuild(activity, ApiUrls.newestVersionUrl);
        builder.addUri("19", String.valueOf(MediaSessionCompat.Y0(activity)));
        RequestUtils.getInstance(activity).get(builder, new RequestUtils.CallBack<NewestVersion>(NewestVersion.class, activity) {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(NewestVersion version) {
                NewestVersion.DataBean data = version.getData();
                // Only an isNewest value of exactly 1 counts as current; 0 or any other value
                // leads on to the download screen.
                if (data.getIsNewest() == 1) {
                    MediaSessionCompat.v2(activity, "已是最新版本");
                    return;
                }
                Intent intent = new Intent(activity, DownloadApkActivity.class);
                intent.putExtra("extra.svnappid", data.getSvnappId());
                intent.putExtra("extra.versname", data.getSvnName());
                intent.putExtra("extra.desc", data.getSvnComment());
                intent.putExtra("extra.forcedownload", data.getForceFlag());
                intent.putExtra("extra.fileSize", data.getFileSize());
                activity.startActivity(intent);
            }
        });
    }
}
