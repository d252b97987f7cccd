package com.valvirex.sdk.otf;

import android.content.Context;

/**
 * Stand-in for the video SDK's entry point (the vendor SDK needs its native libraries and servers,
 * which can't be had here). init keeps the context and settings, so that the app starts as it
 * would with the SDK.
 */
public class NemoSDK {

    private static final NemoSDK INSTANCE = new NemoSDK();

    private Context context;
    private Settings settings;

    public static NemoSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Settings settings) {
        this.context = context.getApplicationContext();
        this.settings = settings;
    }
}
