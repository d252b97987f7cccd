package com.valvirex.sdk.otf;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): told of a call that comes in
 * while no other call is on.
 */
public interface IncomingCallListener {
    void onIncomingCall(int callIndex, String callerNumber, String callerName);
}
