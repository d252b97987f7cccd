package com.selvovel.glass3.library;

import android.content.Context;

/**
 * Messages of the result codes that the device libraries and services return.
 */
public class ResultCode {

    public static String getErrorMessage(Context context, int code) {
        return "error code : " + code;
    }
}
