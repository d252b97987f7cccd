package vulture.module.call.sdk;

import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CdrEvent;
import com.valvirex.module.call.data.ContentStateInfo;
import com.valvirex.module.call.data.SDKLayoutInfo;
import com.valvirex.module.call.model.CallReplaceEvent;
import com.valvirex.sdk.model.AICaptionInfo;
import com.valvirex.sdk.otf.RecordingState;

import java.util.ArrayList;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): what the native media engine
 * reports to the SDK's call processor (vulture.module.call.CallModuleProcessor).
 */
public interface ICallSdkObserver {
    void onAudioStreamReceived(String userID, int streamID);

    void onVideoStreamReleased(String userID);

    void onAudioStreamReleased(String userID, int streamID);

    void onAudioStreamRemoved(String userID, int streamID);

    void onVideoStreamRequested(String userID, int videoResolution, int videoFps, float pts);

    void onAudioStreamRequested(String userID, int streamID);

    void setSpeakerMute(boolean flag);

    void switchSpeakerOnMode(boolean speakerOnMode);

    void onCallException(int callIndex, String[] callIds, String exception);

    void onCallReplace(CallReplaceEvent event);

    void onAiCaptionInfo(AICaptionInfo info);

    void onAiFaceRecv(String data);

    void onLocalFaceDetected(String data);

    void onIMNotification(int confId, String type, String values);

    void onIncommingCall(int callIndex, CallInfo callInfo, boolean multiStream);

    void onConfMgmtStateChanged(int callIndex, String operation, boolean chairmanMode, boolean muteDisable,
                                boolean feccDisable, boolean contentDisable);

    void onContentStateChanged(ContentStateInfo info);

    void onDualStreamStateChanged(int callIndex, int state, int mode, String reason, int type);

    void onEventReport(String event);

    void onCallEventReport(int callIndex, String callId, String statusString);

    void onCDRReport(CdrEvent cdrEvent);

    void onConfCall(int callIndex, CallInfo callInfo);

    void onConfereeStateChanged(String data, boolean isSelf, String confId);

    void onCallStateChanged(int callIndex, String state, String callId, String username, String media, String reason);

    void onVideoStatusChange(int videoStatus);

    void onNetworkIndicatorLevel(int level);

    void onRecordingStateChanged(String reason, RecordingState state, String displayname);

    void onRecordStatusNotification(int index, boolean start, String callId);

    void onWhiteboardStateChanged(String data);

    void onRosterChanged(CallSdkJniListener.PostRosterInfo rosterInfo);

    void onLayoutChanged(boolean showHorizontalBar, boolean leadingSpeaker, boolean followVideoMute, int layout,
                         ArrayList<SDKLayoutInfo> layoutInfoList);
}
