package com.valvirex.sdk.otf;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): the outcome of placing a
 * call.
 */
public interface MakeCallResponse {
    void onCallFail(int code, String msg);

    void onCallSuccess();
}
