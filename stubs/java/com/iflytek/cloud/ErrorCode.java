package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's result codes (the SDK is not served by any registry):
 * SUCCESS, and the codes that the stand-in engines report.
 */
public final class ErrorCode {
    public static final int SUCCESS = 0;
    /** No speech engine on this device (no recognition service, or text-to-speech failed to start). */
    public static final int ERROR_ENGINE_NOT_AVAILABLE = 21001;
    /** The platform engine's own error; its code is added to this base. */
    public static final int ERROR_ENGINE_BASE = 22000;
    /** A session is already running. */
    public static final int ERROR_ENGINE_BUSY = 21002;
}
