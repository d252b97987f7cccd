package com.valvirex.sdk.otf;

import com.valvirex.sdk.model.AICaptionInfo;
import com.valvirex.sdk.model.AIParam;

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

    /** The content that the call sends (type 0 the screen, 3 pictures) started (state 1) or stopped (0). */
    void onDualStreamStateChanged(int state, int type);

    /** The call is recorded (recording), or no longer, at the request of the one named. */
    void onRecordingStateChanged(boolean recording, String displayName);

    /** The faces that the conference recognised in a participant's video (local: the user's own). */
    void onAiParam(AIParam aiParam, boolean local);

    /** The conference's caption of what a participant says. */
    void onAiCaption(AICaptionInfo caption);

    /** A notice of the conference (ccs_transfer: the call is transferred to the names listed). */
    void onIMNotification(String type, String values);

    /** Another call comes in during this one. */
    void onCallInvite(int callIndex, String callerNumber, String callerName);
}
