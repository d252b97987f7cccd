/*
 * Follows the in-app update from a versionUpdate event sent by a Flutter settings page. The event
 * leads to a version check against the local server. When the server offers a newer version,
 * DownloadApkActivity offers it, downloads the package, passes it to the installer through a file
 * provider and then reopens itself ready to install. Other tests cover a refused storage
 * permission, a failed download that reopens the offer for a retry, and the cases where an update
 * is already running or the installed version is current. MApplication.isUpdating is static and
 * shared across tests, so the test that sets it restores it in finally.
 */
package com.rallefen.ihpatient.common.activity;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.LocalServer;
import com.rallefen.ihpatient.MApplication;
import com.rallefen.ihpatient.flutter.activity.FlutterMainActivity;
import com.rallefen.ihpatient.main.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import static com.rallefen.ihpatient.LocalServer.await;
import static com.rallefen.ihpatient.LocalServer.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check, the download and the hand-off to the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadApkActivityTest {

    @Rule
    public LocalServer local = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();

    /** A Flutter page (the settings page) sends versionUpdate, after the splash registered its handler. */
    private void versionUpdateEvent() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A settings page is open when the event is sent, as it would be in the app.
        Robolectric.buildActivity(FlutterMainActivity.class, new Intent().putExtra("url", "rallefen://flutterPage/settingPage")).setup();
        e.i.a.f_2.c().b("rallefen://flutterEvent/versionUpdate", new HashMap<>());
    }

    private DownloadApkActivity offer() {
        versionUpdateEvent();
        // The event's only expected effect is to start DownloadApkActivity, which is checked
        // before the test builds it.
        Intent offer = nextStarted();
        assertEquals(DownloadApkActivity.class.getName(), offer.getComponent().getClassName());
        return Robolectric.buildActivity(DownloadApkActivity.class, offer).setup().get();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        DownloadApkActivity offer = offer();
        assertEquals("版本更新", offer.tvTitle.getText().toString());
        // The message is the release notes followed by the package size in megabytes, shown to two
        // decimals.
        assertEquals("修复已知问题，优化问诊体验。\n更新包大小：0.00M", offer.text_msg.getText().toString());
        // Storage is granted before the click, so accepting goes straight to the download without
        // a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        offer.btn_ok.performClick();
        // Accepting closes the offer while the download continues.
        assertTrue(offer.isFinishing());

        // The download starts two activities in this order: first the installer, then
        // DownloadApkActivity again, carrying the saved file's path.
        Intent install = nextStarted();
        Intent done = nextStarted();
        File apk = new File(done.getStringExtra("extra.path"));
        assertEquals("19.apk", apk.getName());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The read grant lets the installer open the content URI that the file provider hands out.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = install.getData();
        assertEquals("com.rallefen.eypatient.fileprovider", uri.getAuthority());
        // Querying the shared URI through the resolver must report the same name and byte size as
        // the file on disk.
        try (Cursor shared = app.getContentResolver().query(uri, null, null, null, null)) {
            shared.moveToFirst();
            assertEquals("19.apk", shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(apk.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
        // An APK is a ZIP archive, so its first byte is 'P'.
        assertEquals('P', Files.readAllBytes(apk.toPath())[0]);
        // the progress notification's channel was made while loading; both are gone once done
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The channel whose id matches the package name's stem has been deleted, and no
        // notification is left.
        assertTrue(notifications.isChannelDeleted("19") && notifications.getAllNotifications().isEmpty());
        // The flag is cleared once the download ends, so a later event is not refused.
        assertFalse(MApplication.isUpdating);

        // Reopened with a real path, the activity offers the install instead of the download.
        DownloadApkActivity ready = Robolectric.buildActivity(DownloadApkActivity.class, done).setup().get();
        assertEquals("安装", ready.btn_ok.getText().toString());
    }

    @Test
    public void refusedStoragePermissionOnlyToasts() {
        DownloadApkActivity offer = offer();
        // Without the storage grant, the click asks for permission and does not download.
        offer.btn_ok.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(offer).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The request is answered as denied, using the same code and permissions that were
        // requested.
        offer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permi_storage), ShadowToast.getTextOfLatestToast());
        // A refusal only shows the storage toast; the offer stays open.
        assertFalse(offer.isFinishing());
    }

    @Test
    public void failedDownloadOffersItAgain() {
        DownloadApkActivity offer = offer();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the server stopped, the download fails after the click.
        local.server.stop();
        offer.btn_ok.performClick();
        Intent failed = nextStarted();
        // On failure the path extra is the literal "fail", and that value switches the reopened
        // activity to its retry text.
        assertEquals("fail", failed.getStringExtra("extra.path"));
        assertFalse(MApplication.isUpdating);
        DownloadApkActivity again = Robolectric.buildActivity(DownloadApkActivity.class, failed).setup().get();
        assertEquals("更新失败，请重新下载", again.text_msg.getText().toString());
        assertEquals("重新下载", again.btn_ok.getText().toString());
    }

    @Test
    public void currentVersionOrARunningUpdateOpensNothing() {
        // Setting the flag makes the event stop at the in-progress toast.
        MApplication.isUpdating = true;
        try {
            versionUpdateEvent();
            assertEquals("正在更新，请稍后", ShadowToast.getTextOfLatestToast());
        } finally {
            // The static flag is restored even if the assertion fails, so it cannot leak into
            // other tests.
            MApplication.isUpdating = false;
        }
        // Raising the installed versionCode to 2 makes the server's answer count as no newer
        // version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        // The event is sent again without rebuilding any screen; the handler registered by the
        // first call is still in place.
        e.i.a.f_2.c().b("rallefen://flutterEvent/versionUpdate", new HashMap<>());
        // The latest-version toast comes from the asynchronous check, so it is polled.
        await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Neither case started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
