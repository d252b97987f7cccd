/*
 * Builds a BaseException from an ErrorCode, with its message looked up through
 * ErrorCode.getErrorMessage using the given Context.
 */
package com.selvovel.glass3.platform;

import android.content.Context;

import com.selvovel.glxss.common.exception.BaseException;

/**
 * An ErrorCode with its message.
 */
public class GlassException extends BaseException {
    public GlassException(Context context, int errorCode) {
        super(errorCode, ErrorCode.getErrorMessage(context, errorCode));
    }
}
