package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs its native libraries and
 * the vendor's servers, neither of which runs here. Only the members the app calls are written.
 * Result of an operation with no value.
 */
public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
