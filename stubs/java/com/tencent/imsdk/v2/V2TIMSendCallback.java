package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs its native libraries and
 * the vendor's servers, neither of which runs here. Only the members the app calls are written.
 * Result of sending a message.
 */
public interface V2TIMSendCallback<T> {
    void onProgress(int progress);

    void onSuccess(T message);

    void onError(int code, String desc);
}
