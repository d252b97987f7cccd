package android.support.v4.media.session;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

/**
 * The program's own static helpers, merged under this name (it is not the media-session class of
 * the support library). Helpers that stand for a library's member are called there directly.
 */
public class MediaSessionCompat {

    /** Run when a Flutter page sends the versionUpdate event (SpeechEventHandlerCallback; PhotoPickActivity sets it on resume). */
    public static app.pick.callback.SpeechCallback a_7;

    /** The photo picker that a Flutter selectPictures event opens (PhotoPickActivity sets it on resume). */
    public static app.pick.callback.CameraCallback a_6;

    /** The screen that a Flutter voiceText event starts speech input from (PhotoPickActivity sets it on resume). */
    public static app.pick.callback.SpeechTarget a_8;

    /** Dark status-bar icons, for a light screen. */
    public static void c2(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Light status-bar icons, for a dark screen. */
    public static void X1(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Lays the screen out under the status bar (full screen, the bar stays visible). */
    public static void h2(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Status-bar colour. */
    public static void W1(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** Pads a title bar by the status bar's height, for a screen laid out under the bar. */
    public static void m2(Activity activity, View titleBar) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        titleBar.setPadding(titleBar.getPaddingLeft(), height, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }

    /** Transition of a screen that opens. */
    public static void o2(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** Transition of a screen that closes. */
    public static void p0(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** Whether a network is connected. */
    public static boolean i1(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Time of the last click that f1 let through (elapsed-realtime milliseconds; 0 before any). */
    public static long lastClickTime;

    /** Fast double-click guard: true when this click follows the last one within 800 ms. */
    public static boolean f1(Context context) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < 800) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Date and time of epoch milliseconds, as yyyy-MM-dd HH:mm. */
    public static String q2(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault()).format(new java.util.Date(millis));
    }

    /** Date and time of a time given as text: epoch seconds or milliseconds as q2; other text as it is. */
    public static String r2(String time) {
        if (time == null || !time.trim().matches("\\d+")) {
            return time;
        }
        long value = Long.parseLong(time.trim());
        return q2(time.trim().length() <= 10 ? value * 1000 : value);
    }

    /** Short toast. */
    public static void v2(Context context, String text) {
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** Short toast of a string resource. */
    public static void u2(Context context, int textId) {
        android.widget.Toast.makeText(context, textId, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** The object of this JSON text (Gson). */
    public static <T> T r0(String json, Class<T> type) {
        return new com.google.gson.Gson().fromJson(json, type);
    }

    /** The JSON text of this object (Gson). */
    public static String t2(Object object) {
        return new com.google.gson.Gson().toJson(object);
    }

    /** Root folder of the app's own files (downloads go under it), on external storage when there is one. */
    public static String D0(Context context) {
        java.io.File root = context.getExternalFilesDir(null);
        return (root != null ? root : context.getFilesDir()).getAbsolutePath();
    }

    /** Folder of downloads (the update package), under the app's files. */
    public static String E0(Context context) {
        return D0(context) + "/download";
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void b0(java.io.File file) {
        java.io.File[] children = file.listFiles();
        if (children != null) {
            for (java.io.File child : children) {
                b0(child);
            }
        }
        file.delete();
    }

    /** Makes a folder with its parents; whether it is there now. */
    public static boolean T(java.io.File folder) {
        return folder != null && (folder.isDirectory() || folder.mkdirs());
    }

    /** Copies an asset to a file; whether it was copied. */
    public static boolean L(android.content.res.AssetManager assets, String assetName, String path) throws java.io.IOException {
        try (java.io.InputStream in = assets.open(assetName);
             java.io.OutputStream out = new java.io.FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        }
        return true;
    }

    /** Version code of this app (0 when the package can't be read). */
    public static int Y0(Context context) {
        return db.local.dao.PrefsHelper.getVersionCode();
    }

    /** Whether a file exists at this path. */
    public static boolean e1(String path) {
        return path != null && new java.io.File(path).exists();
    }

    /** Folder of the chat's voice clips (recordings and downloads), under the app's files. */
    public static String F0(Context context) {
        java.io.File root = context.getExternalFilesDir(null);
        return (root != null ? root : context.getFilesDir()).getAbsolutePath() + "/voice";
    }

    /** Chat text with each [name] of app.chat.EmojiTable drawn as its picture, assets emoticon/<index>.gif. */
    public static CharSequence L1(String text, Context context) {
        android.text.SpannableString spannable = new android.text.SpannableString(text);
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("\\[[^\\[\\]]+\\]").matcher(text);
        int size = (int) (25 * context.getResources().getDisplayMetrics().density + 0.5f);
        while (matcher.find()) {
            int index = java.util.Arrays.asList(app.chat.EmojiTable.emojiNames).indexOf(matcher.group());
            if (index < 0) {
                continue;
            }
            try (java.io.InputStream in = context.getAssets().open("emoticon/" + index + ".gif")) {
                android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    android.graphics.drawable.Drawable drawable = new android.graphics.drawable.BitmapDrawable(context.getResources(), bitmap);
                    drawable.setBounds(0, 0, size, size);
                    spannable.setSpan(new android.text.style.ImageSpan(drawable, android.text.style.ImageSpan.ALIGN_BASELINE),
                            matcher.start(), matcher.end(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (java.io.IOException e) {
                // without its picture the name stays as text
            }
        }
        return spannable;
    }

    /**
     * Enters the video room: MakeCallActivity logs in to the video SDK and places the call, and
     * the call screen takes on the extras (callScreen) of the consultation's call.
     */
    public static void p(Context context, String roomNumber, String roomPwd, String displayName,
                         com.jalrovik.sdk.sample.bean.VideoCallItem callItem) {
        android.content.Intent intent = new android.content.Intent(context,
                com.rallefen.ihpatient.chat.activity.MakeCallActivity.class);
        intent.putExtra("extra.room.number", roomNumber);
        intent.putExtra("extra.room.pwd", roomPwd);
        // the call screen, which takes on this intent, shows the number it calls
        intent.putExtra("number", roomNumber);
        intent.putExtra(com.jalrovik.sdk.sample.XyCallActivity.IS_MAKE_CALL, true);
        context.startActivity(callScreen(context, intent, callItem));
    }

    /**
     * The call screen's extras for a call of the consultation (callItem, or none): the chat's
     * listener of the call (its duration goes to the chat), the consultation's materials, the
     * host's broadcast (ChatConstants.sessionKey) and the question before hanging up.
     */
    public static android.content.Intent callScreen(Context context, android.content.Intent intent,
                                                    com.jalrovik.sdk.sample.bean.VideoCallItem callItem) {
        String rid = callItem == null ? null : callItem.getRid();
        intent.putExtra(com.jalrovik.sdk.sample.XyCallActivity.CONNECTION_EVENT,
                new com.rallefen.ihpatient.chat.callback.ConnectEvent(context.getApplicationContext(), null, null, null,
                        null, null, 0, null, rid, "1"));
        if (callItem != null) {
            intent.putExtra(com.jalrovik.sdk.sample.XyCallActivity.DATA_BEAN, new com.jalrovik.sdk.sample.bean.VideoCallBean(
                    true, context.getPackageName() + ".action.videodata", "extra.videodata", t2(callItem)));
        }
        intent.putExtra(com.jalrovik.sdk.sample.XyCallActivity.COMMON_BROADCAST, app.chat.ChatConstants.sessionKey);
        intent.putExtra(com.jalrovik.sdk.sample.XyCallActivity.HANG_UP,
                new com.jalrovik.sdk.sample.bean.VideoHangUpItem(true, "确定退出视频问诊吗？"));
        return intent;
    }

    /** Whether the activity is the top one of the app. */
    public static boolean c1(Activity activity) {
        return app.chat.ImSessionManager.isTopActivity(activity, activity.getClass().getName());
    }

    /** Brings the activity's task to the front. */
    public static void u1(Activity activity) {
        ((android.app.ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .moveTaskToFront(activity.getTaskId(), 0);
    }

    /** One key for a device and one of its cameras. */
    public static int X(int deviceId, int cameraId) {
        return 31 * deviceId + cameraId;
    }

    /** A named task submitter over a pool that queues what it can't run yet. */
    public static app.thread.pool.TaskSubmitter v1(int corePoolSize, int maxPoolSize, long keepAliveTime,
                                                   java.util.concurrent.TimeUnit timeUnit, String name) {
        return new app.thread.pool.NamedTaskSubmitter(
                new app.thread.pool.ExceedWaitThreadPool(corePoolSize, maxPoolSize, keepAliveTime, timeUnit, name));
    }

    /** The device's encoders of a MIME type, in the order the device lists them. */
    public static java.util.List<android.media.MediaCodecInfo> s0(String mimeType) {
        return encoders(mimeType, null);
    }

    /** The device's hardware encoders of a MIME type. */
    public static java.util.List<android.media.MediaCodecInfo> t0(String mimeType) {
        return encoders(mimeType, false);
    }

    /** The device's software encoders of a MIME type. */
    public static java.util.List<android.media.MediaCodecInfo> u0(String mimeType) {
        return encoders(mimeType, true);
    }

    private static java.util.List<android.media.MediaCodecInfo> encoders(String mimeType, Boolean software) {
        java.util.List<android.media.MediaCodecInfo> found = new java.util.ArrayList<>();
        for (android.media.MediaCodecInfo info : new android.media.MediaCodecList(android.media.MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder() || !java.util.Arrays.asList(info.getSupportedTypes()).contains(mimeType)) {
                continue;
            }
            // software-only codecs are told by name before Android 10
            boolean isSoftware = android.os.Build.VERSION.SDK_INT >= 29 ? info.isSoftwareOnly() : info.getName().startsWith("OMX.google.");
            if (software == null || software == isSoftware) {
                found.add(info);
            }
        }
        return found;
    }

    /** The WebView provider's factory for the androidx.webkit boundary, as the WebView package makes it. */
    public static java.lang.reflect.InvocationHandler m0() throws IllegalAccessException,
            java.lang.reflect.InvocationTargetException, ClassNotFoundException, NoSuchMethodException {
        Class<?> glue = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false,
                androidx.webkit.internal.WebViewGlueCommunicator.getWebViewClassLoader());
        return (java.lang.reflect.InvocationHandler) glue.getDeclaredMethod("createWebViewProviderFactory").invoke(null);
    }
}
