package com.valvirex.sdk.utils;

import android.util.Base64;

/**
 * Stand-in for the video SDK's Base64 helper (the vendor SDK can't be had here): hands on to
 * android.util.Base64. The second argument is the SDK's separator, which the app passes empty.
 */
public class Base64Utils {

    public static String encode(byte[] data, String separator) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
