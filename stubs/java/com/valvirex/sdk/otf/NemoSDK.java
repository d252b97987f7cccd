package com.valvirex.sdk.otf;

import android.content.Context;

/**
 * Stand-in for the video SDK's entry point (the vendor SDK needs its native libraries and servers,
 * which can't be had here). init accepts the app's context and settings, so that the app starts
 * as it would with the SDK; no call is made.
 */
public class NemoSDK {

    private static final NemoSDK INSTANCE = new NemoSDK();

    public static NemoSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Settings settings) {
    }
}
