package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the iFlytek speech SDK's SpeechUtility (the SDK is not served by any registry): the
 * SDK's set-up. The stand-in engines need no app id or service, so it only keeps the parameters.
 */
public class SpeechUtility {
    private static SpeechUtility utility;

    public final Context context;
    public final String params;

    private SpeechUtility(Context context, String params) {
        this.context = context.getApplicationContext();
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(context, params);
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }
}
