/*
 * Checked exception that carries an optional integer error code alongside the usual message and
 * cause, and getErrorCode returns that code.
 */
package com.selvovel.glxss.common.exception;

public class BaseException extends Exception {
    public int errorCode;

    public BaseException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public BaseException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Constructors without an error code leave errorCode at its default of 0.
     */
    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public BaseException(String message) {
        super(message);
    }

    public BaseException(Throwable cause) {
        super(cause);
    }
}
