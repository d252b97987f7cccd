package com.valvirex.sdk.otf;

import java.util.List;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): what the SDK tells the call
 * screen of its call.
 */
public interface NemoSDKListener {
    /** The call's state (CALL_STATE_PROCESSING, CALL_STATE_CONNECTED, CALL_STATE_DISCONNECTED ...) and its reason. */
    void onCallStateChange(String state, String reason);

    /** The far end's videos in the layout. */
    void onVideoDataSourceChange(List<VideoInfo> videoInfos);

    /** 1 (poor) to 4 (good). */
    void onNetworkIndicatorLevel(int level);

    /** The host muted ("mute") or unmuted ("unmute") the microphone; forced: the user may not unmute. */
    void onConfMgmtStateChanged(String operation, boolean forced);

    /** Another call comes in during this one. */
    void onCallInvite(int callIndex, String callerNumber, String callerName);
}
