package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's InitListener (the SDK is not served by any registry): told
 * once whether an engine is ready, with ErrorCode.SUCCESS or an error code.
 */
public interface InitListener {
    void onInit(int code);
}
