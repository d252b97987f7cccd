package com.iflytek.sunflower;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the iFlytek SDK's usage statistics (FlowerCollector; the SDK is not served by any
 * registry): an analytics service, not rebuilt. Events are only written to the log.
 */
public class FlowerCollector {
    public static final String TAG = "FlowerCollector";

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }
}
