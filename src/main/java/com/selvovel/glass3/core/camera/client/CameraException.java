/*
 * Passes a camera failure's error code to BaseException, with a given message or one built from
 * the code or the cause.
 */
package com.selvovel.glass3.core.camera.client;

import com.selvovel.glxss.common.exception.BaseException;

/**
 * A glasses camera's failure, with its code.
 */
public class CameraException extends BaseException {

    public CameraException(int errorCode, String message) {
        super(errorCode, message);
    }

    public CameraException(int errorCode) {
        // Code 3, for example, gives the message "camera error 3".
        super(errorCode, "camera error " + errorCode);
    }

    public CameraException(int errorCode, Throwable cause) {
        super(errorCode, String.valueOf(cause), cause);
    }
}
