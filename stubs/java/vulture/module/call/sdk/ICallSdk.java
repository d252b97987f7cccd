package vulture.module.call.sdk;

import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.sdk.otf.CustomLayout;

import java.util.List;
import java.util.Map;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): the native media engine as
 * the SDK's call processor drives it. CallSdkImpl is the stand-in that implements it.
 */
public interface ICallSdk {
    int generateCallIndex();

    void startCall(int callIndex, String callNumber, String callerName, int callMode, String password, String extJson,
                   String source);

    void acceptCall(int callIndex, String remoteUri, int callMode, boolean multiStream);

    void endCall(int callIndex, String reason);

    void changeCallMode(int callIndex, int callMode);

    void mute(int callIndex, String mediaType, boolean mute);

    void setAudioEvent(String event);

    void setConfig(String config);

    void setAudioConfig(String key, int value);

    void setAudioFeature(int feature, int value, int level);

    void setAudioPeakMeterEnabled(boolean enabled);

    void setLayoutConfig(String config);

    void setContentSupport(boolean support);

    void notifyNetworkChanged(android.util.a_2 networkState);

    void notifyCallMsgReceived(String text);

    void notifyCallMsgReceived(byte[] data);

    void notifyCDRResult(boolean pushSuccess, int callIndex);

    Map<String, Object> getStatistics();

    NewStatisticsInfo getStatisticsInfo();

    String getSigVersion();

    void sendDtmf(int callIndex, String key, String tag);

    void farEndHardwareControl(int participantId, FECCCommand command, int angle);

    void customLayout(CustomLayout customLayout);

    void setLayoutForceTarget(int participantId);

    void requestRoster(int count, int startPosition);

    void subscribeRoster(List<String> users);

    void whiteboardStart(int callIndex);

    void whiteboardStop(int callIndex);

    void dualStreamStart(int callIndex, int streamId, int bitrate);

    void dualStreamStop(int callIndex, int streamId, int bitrate);

    void startRecording(int callIndex, String callNumber, boolean audioOnly);

    void stopRecording(int callIndex, String callId);
}
