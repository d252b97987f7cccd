package android.log;

import android.util.Log;

/**
 * Stand-in for the video SDK's logger (part of the vendor SDK, which can't be had here): hands on
 * to android.util.Log. Without a tag, the SDK's own tag is used.
 */
public class L {

    private static final String TAG = "NemoSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
