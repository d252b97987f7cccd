package com.valvirex.sdk.otf;

/**
 * Stand-in for the video SDK's settings (the vendor SDK needs its native libraries and servers,
 * which can't be had here): holds the SDK key that NemoSDK.init is given.
 */
public class Settings {

    private final String sdkKey;

    public Settings(String sdkKey) {
        this.sdkKey = sdkKey;
    }
}
