/*
 * Connects a native call SDK to the app's RxBus event bus. Requests such as start, accept, drop,
 * mute and mode changes go out to ICallSdk and to the audio and video engines. SDK callbacks come
 * back through the ICallSdkObserver methods, which update a SparseArray of CallSession keyed by
 * call index and repost the data as sticky or plain BusEvents. That session map is the shared
 * state: publishSessions posts a snapshot of it after changes, and removing the last session
 * closes audio and releases video. Methods that call checkProcessThread throw when
 * processHandler.invalidate() reports true, while roster, caption and layout callbacks are
 * reposted from the io scheduler.
 */
package vulture.module.call;

import android.content.Context;
import android.log.L;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CallSession;
import com.valvirex.module.call.data.CdrEvent;
import com.valvirex.module.call.data.ContentStateInfo;
import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.LayoutInfoEvent;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.module.call.data.Provision;
import com.valvirex.module.call.data.SDKLayoutInfo;
import com.valvirex.module.call.model.CallReplaceEvent;
import com.valvirex.module.call.resolution.VideoController;
import com.valvirex.rxbus.BusEvent;
import com.valvirex.rxbus.RxBus;
import com.valvirex.sdk.model.AICaptionInfo;
import com.valvirex.sdk.otf.CustomLayout;
import com.valvirex.sdk.otf.RecordingState;
import com.valvirex.util.Booleans;
import com.valvirex.util.JsonUtil;
import com.valvirex.util.Optionals;

import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableJust;
import io.reactivex.schedulers.Schedulers;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import vulture.module.audio.AudioModule;
import vulture.module.audio.CallConfig;
import vulture.module.call.sdk.CallSdkImpl;
import vulture.module.call.sdk.CallSdkJni;
import vulture.module.call.sdk.CallSdkJniListener;
import vulture.module.call.sdk.ICallSdk;
import vulture.module.call.sdk.ICallSdkObserver;

public class CallModuleProcessor implements ICallSdkObserver {
    private final static String TAG = "CallModuleProcessor";
    /**
     * Sessions keyed by the SDK call index. Every has*Session query walks this map, and
     * removeSession tears down audio and video once it becomes empty.
     */
    private final SparseArray<CallSession> callSessions = new SparseArray<>();
    private CallConfig callConfig;
    private ProcessHandler processHandler;
    private RxBus eventBus;
    private Context context;
    private AudioModule mediaEngine;
    private VideoController videoManager;
    /**
     * Layout list from the previous onLayoutChanged, kept so the next call can compare against it.
     * It is null until the first layout callback.
     */
    private ArrayList<SDKLayoutInfo> layoutInfos = null;
    /**
     * User id from the latest onVideoStreamRequested, returned unchanged by getVideoStreamUri.
     */
    private String videoStreamUri;
    private ICallSdk callSdk = new CallSdkImpl();
    /**
     * Set by onPushStateChanged. It decides whether updateNetworkState sends networkState or the
     * default a_2.a.
     */
    private boolean pushEnabled;
    /**
     * Last value given to setNetworkState. onPushStateChanged can replace it with a copy that
     * carries a new address.
     */
    private android.util.a_2 networkState;
    //audioOnly can change in the call, by default is false
    private boolean audioOnly;

    /**
     * Handler for bus event 4160, subscribed in the constructor. The event's int is passed
     * straight to the video controller.
     */
    private void switchCamera(BusEvent event) {
        L.e("CallModuleProcessor", "try to switch camera");
        videoManager.switchCamera(event.getInt());
    }

    /**
     * Builds the audio engine from the same CallConfig, creates the video controller, routes three
     * bus event ids to private handlers and loads the face-detect model from the app assets
     * through the JNI layer.
     */
    public CallModuleProcessor(Context context, final RxBus eventBus, ProcessHandler processHandler, CallConfig callConfig,
                               CallModuleCallback callback) {
        this.context = context;
        this.eventBus = eventBus;
        this.processHandler = processHandler;
        this.callConfig = callConfig;
        mediaEngine = new AudioModule(context, callConfig);
        videoManager = new VideoController(context);
        // Event 3078 drives setContentSupport through onContentSupportRequestEvent, and 4120
        // drives notifyCdrResult through onCdrResultEvent.
        eventBus.observe(3078)
                .subscribe(this::onContentSupportRequestEvent, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());

        eventBus.observe(4120)
                .subscribe(this::onCdrResultEvent, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());

        eventBus.observe(4160)
                .subscribe(this::switchCamera, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());

        CallSdkJni.initFaceDetectModel(context.getAssets());
    }

    /**
     * 获取统计信息
     *
     * @return
     */
    public Map<String, Object> getStatistics() {
        return callSdk.getStatistics();
    }

    /**
     * 麦克风静音mute状态
     *
     * @return
     */
    public boolean isAudioMuted() {
        return mediaEngine.isMuted();
    }

    public void requestProvision() {
        // Sends a Provision with null strings and -1 numbers, serialised to JSON by applyProvision
        // and given to the SDK as config.
        applyProvision(new Provision(null, null, -1, -1));
    }

    /**
     * When push is off, the SDK always gets the default a_2.a, whatever networkState holds. Only
     * when push is on is the stored networkState sent.
     */
    public void updateNetworkState() {
        android.util.a_2 netWorkState = android.util.a_2.a;
        if (pushEnabled) {
            netWorkState = networkState;
        }
        callSdk.notifyNetworkChanged(netWorkState);
    }
    /**
     * 是否在连接状态
     *
     */
    public boolean hasConnectedSession() {
        // Logs each session visited and returns at the first one in CALL_STATE_CONNECTED. An empty
        // map gives false.
        for (int i = 0, size = callSessions.size(); i < size; i++) {
            CallSession callSession = callSessions.valueAt(i);
            L.i(TAG, "session[" + i + "]: " + callSession.getState());
            if ("CALL_STATE_CONNECTED".equals(callSession.getState())) {
                return true;
            }
        }
        return false;
    }
    /**
     * 正在会话状态
     *
     */
    public boolean hasLiveSession() {
        // Idle, offering, processing and connected count as live. CALL_STATE_INIT, which
        // startCall's new sessions start in, and CALL_STATE_DISCONNECTED do not.
        for (int i = 0, size = callSessions.size(); i < size; i++) {
            CallSession callSession = callSessions.valueAt(i);
            if ("CALL_STATE_CONNECTED".equals(callSession.getState())
                    || "CALL_STATE_PROCESSING".equals(callSession.getState())
                    || "CALL_STATE_OFFERING".equals(callSession.getState())
                    || "CALL_STATE_IDLE".equals(callSession.getState())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有媒体会话在连接
     *
     */
    public boolean hasMediaSession() {
        for (int i = 0, size = callSessions.size(); i < size; i++) {
            CallSession callSession = callSessions.valueAt(i);
            if (callSession != null && callSession.isMediaActive()) {
                return true;
            }
        }
        return false;
    }

    public void startVideoCapture() {
        videoManager.startCapture();
    }

    public void releaseVideo() {
        if (videoManager != null) {
            videoManager.stopCapture();
        }
    }

    public String getVideoStreamUri() {
        return videoStreamUri;
    }

    /**
     * 开始采集数据
     */
    public void startMediaEngine() {
        mediaEngine.startCapture();
    }

    /**
     * 停止采集数据
     */
    public void stopMediaEngine() {
        mediaEngine.stopCapture();
    }

    @Override
    public void onAudioStreamReceived(String userID, int streamID) {
        // The stream id and user are posted as sticky event 3105 before the audio engine is told
        // of the stream.
        eventBus.postSticky(BusEvent.create(3105, streamID, userID));
        mediaEngine.onAudioStreamReceived(userID, streamID);
    }

    @Override
    public void onVideoStreamReleased(String userID) {

    }

    @Override
    public void onAudioStreamReleased(String userID, int streamID) {
        mediaEngine.onAudioStreamReleased(userID, streamID);
    }

    @Override
    public void onAudioStreamRemoved(String userID, int streamID) {
        mediaEngine.onAudioStreamRemoved(userID, streamID);
    }

    @Override
    public void onVideoStreamRequested(String userID, int videoResolution, int videoFps, float pts) {
        // Stored before the resolution choice, so getVideoStreamUri reflects the latest request
        // even when it is overridden.
        this.videoStreamUri = userID;
        String maxResolution = callConfig.getVideoMaxResolutionTx();
        L.i("CallModuleProcessor", "onVideoStreamRequested videoMaxResolutionTx: " + maxResolution);
        // Only an exact config value of "1280_720" replaces the SDK's three numbers with the fixed
        // arguments 1280, 720 and 30f. Any other value, including null, passes the SDK's values
        // through.
        if ("1280_720".equals(maxResolution)) {
            videoManager.requestStream(userID, 1280, 720, 30f);
        } else {
            videoManager.requestStream(userID, videoResolution, videoFps, pts);
        }
    }

    @Override
    public void onAudioStreamRequested(String userID, int streamID) {
        mediaEngine.onAudioStreamRequested(userID, streamID);
    }

    public void stopDualStream(int callIndex, int streamID, int vbr) {
        callSdk.dualStreamStop(callIndex, streamID, vbr);

    }

    /**
     * Called from onCallStateChanged after the disconnected event is posted. It removes the
     * session, publishes the new list and may restore the microphone.
     */
    private void onCallDisconnect(int callIndex, String callId, CallSession callSession) {
        L.i(TAG, "onCallDisconnect called, callIndex=" + callIndex);
        // end call module
        removeSession(callIndex);
        publishSessions();

        // Computed after removal, so the disconnected session itself is not counted. If other
        // calls remain live, the microphone mute is left as is.
        boolean noLiveSessions = !hasMediaSession() && !hasConnectedSession();
        // wasAudioMuted reflects the flag set through requestMediaMute. The engine is unmuted so
        // the mute does not carry over once every call has ended.
        if (noLiveSessions && callSession.wasAudioMuted()) {
            mediaEngine.setMuted(false);
        }
    }

    public void releaseMedia() {
        mediaEngine.onContentWithAudio();
    }

    /**
     * 静音扬声器
     *
     * @param flag true 设置静音，false恢复
     */
    @Override
    public void setSpeakerMute(boolean flag) {
        mediaEngine.setSpeakerMute(flag);
    }

    /**
     * 通知媒体引擎当前的扬声器模式
     *
     * @param speakerOnMode true扬声器， false听筒
     */
    @Override
    public void switchSpeakerOnMode(boolean speakerOnMode) {
        L.e("CallModuleProcessor", "switchSpeakerOnMode flag = " + speakerOnMode);
        mediaEngine.switchSpeakerOnMode(speakerOnMode);
    }

    @Override
    public void onCallException(final int callIndex, final String[] callIds, final String exception) {
        checkProcessThread();
        CallSession callSession = callSessions.get(callIndex);
        if (callSession == null) {
            L.i(TAG, "session is null");
            return;
        }
        if ("NO_MEDIA_EXCEPTION".equalsIgnoreCase(exception)) {
            L.i(TAG, "CMP, handleCallException, NO_MEDIA_EXCEPTION");
        } else {
            if ("EXCEPTION_CONFIG_ERROR".equals(exception)) {
                L.i(TAG, "onCallException, EXCEPTION_CONFIG_ERROR");
                eventBus.postSticky(BusEvent.create(3024, exception));
            } else if ("SIGNAL_TIMEOUT".equals(exception)) {
                L.i(TAG, "onCallException, EXCEPTION_SIGNAL_TIMEOUT");
                eventBus.postSticky(BusEvent.create(3024, exception));
            } else if ("MEDIA_TIMEOUT".equals(exception)) {
                L.i(TAG, "onCallException, EXCEPTION_MEDIA_TIMEOUT");
                eventBus.postSticky(BusEvent.create(3024, exception));
            } else {
                eventBus.postSticky(BusEvent.create(3024, exception));
                L.i(TAG, "onCallException, callIndex=" + callIndex);
            }

            // Only sessions with active media are removed here. The state is set on the session
            // object after it has left the map, so hasLiveSession no longer sees it.
            if (callSession.isMediaActive()) {
                removeSession(callIndex);
                callSession.setState("CALL_STATE_DISCONNECTED");
            }
        }
    }

    @Override
    public void onCallReplace(CallReplaceEvent event) {
        CallSession callSession = callSessions.get(event.oldCallIndex);
        if (callSession != null) {
            L.i(TAG, "oldSession: " + callSession);
            callSessions.remove(event.oldCallIndex);
            callSession.setState("CALL_STATE_CONNECTED");
            L.i(TAG, "newSession: " + callSession);
            callSessions.put(event.callIndex, callSession);
            eventBus.postSticky(BusEvent.create(3076, event.callIndex));
            mediaEngine.onCallStateChanged("CALL_STATE_CONNECTED");
        }
    }

    /**
     * Removing an index that is not present still runs the size check. So with an empty map, audio
     * is closed and video stopped and released anyway.
     */
    private void removeSession(int callIndex) {
        L.i(TAG, "onSessionRemove called, callIndex=" + callIndex);
        callSessions.remove(callIndex);

        if (callSessions.size() == 0) {
            mediaEngine.close();
            videoManager.stopCall();
            videoManager.release();
        }
    }


    public void enableAudioFeature() {
        callSdk.setAudioFeature(1, 478, 100);

    }

    /**
     * 获取统计信息
     *
     * @return
     */
    public NewStatisticsInfo getStatisticsInfo() {
        return callSdk.getStatisticsInfo();
    }

    /**
     * 设置会话类型
     *
     * @param audioOnly 是否仅仅音频会话
     */
    public void setAudioOnly(boolean audioOnly) {
        // Returns before storing the flag when there is no video controller.
        if (videoManager == null) {
            return;
        }
        // This flag is read later by changeCallMode, acceptCall and requestMediaMute. It keeps
        // video muted even when a call's own mode says video.
        this.audioOnly = audioOnly;
        if (audioOnly) {
            videoManager.muteVideo();
            videoManager.stopCapture();

        } else {
            videoManager.unmuteVideo();
            videoManager.startCapture();

        }
    }

    public void setVideoMode(int mode) {
        // Only modes 0, 2 and 3 reach the controller. Any other value, for example 1, is ignored
        // without a log.
        switch (mode) {
            case 0:
                videoManager.setMode(0);
                break;
            case 2:
                videoManager.setMode(2);
                break;
            case 3:
                videoManager.setMode(3);
                break;
        }
    }


    public void setLayoutNemoApp() {
        checkProcessThread();
        callSdk.setLayoutConfig("kLayoutModeNemoApp");
    }

    public void setContentSupport(boolean support) {
        callSdk.setContentSupport(support);
    }

    public void stopRecording(int callIndex, String callId) {
        checkProcessThread();
        callSdk.stopRecording(callIndex, callId);
    }

    public void setNewFcEnabled(int enabled) {
        callSdk.setAudioConfig("enableNewFc", enabled);
    }

    /**
     * Gets a fresh index from the SDK, creates a local session in CALL_STATE_INIT with type 0 and
     * mode 0, starts the SDK call and publishes the list. The index is returned so the caller can
     * later drop or mute that call.
     */
    public int startCall(String callNumber, String aiSessionID, String disableAec) {
        checkProcessThread();
        int callIndex = callSdk.generateCallIndex();
        // The session must exist before the SDK call starts, because onCallStateChanged ignores
        // indexes that are not in the map.
        onSessionCreated(callIndex, 0, 0, callNumber);
        callSdk.startCall(callIndex, callNumber, null, 0, aiSessionID, disableAec, "app_contact");
        publishSessions();
        return callIndex;
    }

    public void startRecording(int callIndex, String callNumber) {
        L.i(TAG, "user drop callModuleProcessor index == " + callIndex + "remoteUri==" + callNumber);
        checkProcessThread();
        callSdk.startRecording(callIndex, callNumber, false);
    }

    private void onSessionCreated(int callIndex, int callType, int callMode, String callTitle) {
        // CallSession arguments are index, title, type, mode and state. Outgoing sessions use type
        // 0, while addSession uses type 1 for incoming ones.
        CallSession session = new CallSession(callIndex, callTitle, callType, callMode, "CALL_STATE_INIT");

        callSessions.put(callIndex, session);

        // Video is prepared for every outgoing session regardless of audioOnly. acceptCall checks
        // that flag first.
        videoManager.prepare();
        L.i(TAG, "onSessionCreated callMode " + callMode + ", session size: " + callSessions.size());
    }

    public void setNetConfig(String newConfig) {
        L.i(TAG, "set net config call, config: " + newConfig);
        callSdk.setConfig(newConfig);
    }

    @Override
    public void onAiCaptionInfo(final AICaptionInfo info) {
        Objects.requireNonNull(info, "The item is null");
        // A null info fails at once with NullPointerException. Otherwise the caption is reposted
        // from the io scheduler as sticky event 3119.
        new ObservableJust<>(info)
                .subscribeOn(Schedulers.io())
                .subscribe(item -> sendCaptionEvent(info, item), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }

    @Override
    public void onAiFaceRecv(String data) {
        L.i(TAG, "onAiFaceRecv:" + data);
        // The Message comes from Android's pool, and its data Bundle carries the JSON-like string
        // under "aiParam". It is posted as non-sticky event 3116.
        Message message = Message.obtain();
        message.what = 3116;
        Bundle outData = message.getData();
        outData.putString("aiParam", data);
        L.i(TAG, "onAiFaceRecv, " + (outData == null));
        eventBus.post(BusEvent.create(3116, message));

    }

    @Override
    public void onLocalFaceDetected(String data) {
        L.i(TAG, "onLocalFaceDetected:" + data);
        // Same pattern as onAiFaceRecv, with key "localAiParam" and event 3117.
        Message message = Message.obtain();
        message.what = 3117;
        Bundle outData = message.getData();
        outData.putString("localAiParam", data);
        L.i(TAG, "onLocalFaceDetected, " + (outData == null));
        eventBus.post(BusEvent.create(3117, message));

    }

    @Override
    public void onIMNotification(int confId, String type, String values) {
        // Consumers of event 3112 must read these exact Bundle keys, including their spelling.
        Message message = Message.obtain();
        message.what = 3112;
        Bundle outData = message.getData();
        outData.putInt("callIndex", confId);
        outData.putString("nofitication_type", type);
        outData.putString("nofitication_values", values);
        eventBus.postSticky(BusEvent.create(3112, message));
    }

    @Override
    public synchronized void onIncommingCall(int callIndex, CallInfo callInfo, boolean multiStream) {
        L.i(TAG, "onIncommingCall: " + callIndex);
        // Sampled before adding, since the new session's own state from callInfo might already
        // count as live.
        boolean hadLiveSession = hasLiveSession();
        addSession(callIndex, callInfo);
        // A new call that arrives while another call is set up but not connected is rejected as
        // "busy". For example, one session in CALL_STATE_OFFERING and none connected leads to
        // dropCall(callIndex, "busy").
        if (hadLiveSession && !hasConnectedSession()) {
            dropCall(callIndex, "busy");
            return;
        }
        if (hasConnectedSession()) {
            L.i(TAG, "in call coming call");
            // With a connected call, sticky 3201 is posted with the multiStream flag inverted.
            // Otherwise sticky 3104 carries it unchanged.
            eventBus.postSticky(BusEvent.create(3201, Booleans.b2i(!multiStream), callIndex, callInfo));
        } else {
            L.i(TAG, "normal coming call");
            eventBus.postSticky(BusEvent.create(3104, Booleans.b2i(multiStream), callIndex, callInfo));
        }
    }

    @Override
    public void onConfMgmtStateChanged(int callIndex, String operation, boolean chairmanMode, boolean muteDisable,
                                       boolean feccDisable, boolean contentDisable) {
        // The current microphone mute is read when the callback fires and is sent along with the
        // conference flags.
        boolean muteInput = mediaEngine.isMuted();
        Message message = Message.obtain();
        message.what = 3103;
        Bundle outData = message.getData();
        outData.putInt("callIndex", callIndex);
        // Consumers must use the key "opeartion" exactly as spelled.
        outData.putString("opeartion", android.utils.a_2.a(operation, ""));
        outData.putBoolean("muteDisable", muteDisable);
        outData.putBoolean("feccDisable", feccDisable);
        outData.putBoolean("contentDisable", contentDisable);
        outData.putBoolean("chairmanMode", chairmanMode);
        outData.putBoolean("muteInput", muteInput);
        L.i(TAG, "isMuteDisable:" + muteDisable);
        eventBus.postSticky(BusEvent.create(3103, message));
    }

    @Override
    public void onContentStateChanged(ContentStateInfo info) {
        L.e(TAG, "content info = " + info.toString());
        // A non-sticky post, so a subscriber that attaches later does not see the last content
        // state.
        eventBus.post(BusEvent.create(3067, info));
    }

    @Override
    public void onDualStreamStateChanged(int callIndex, int state, int mode, String reason, int type) {
        L.i("onDualStreamStateChange: callIndex " + callIndex + " state " + state + " mode " + mode
                + " reason " + reason);
        // All dual-stream values go into one Bundle under fixed keys and are posted as sticky
        // event 3115.
        Message message = Message.obtain();
        message.what = 3115;
        Bundle outData = message.getData();
        outData.putInt("callIndex", callIndex);
        outData.putInt("dualStreamState", state);
        outData.putInt("dualStreamMode", mode);
        outData.putString("dualStreamReason", reason);
        outData.putInt("dualStreamType", type);
        eventBus.postSticky(BusEvent.create(3115, message));
    }

    @Override
    public void onEventReport(String event) {
        // The raw event string is forwarded as non-sticky event 3029.
        eventBus.post(BusEvent.create(3029, event));
    }

    @Override
    public void onCallEventReport(int callIndex, String callId, String statusString) {

    }

    @Override
    public void onCDRReport(CdrEvent cdrEvent) {

    }

    @Override
    public void onConfCall(int callIndex, CallInfo callInfo) {

    }

    @Override
    public void onConfereeStateChanged(String data, boolean isSelf, String confId) {

    }

    @Override
    public void onCallStateChanged(final int callIndex, final String state, final String callId, final String username, final String media,
                                   final String reason) {
        checkProcessThread();

        final CallSession callSession = callSessions.get(callIndex);
        L.i(TAG, "onCallStateChanged session: " + callSession);
        L.i(TAG, "onCallStateChanged callIndex: " + callIndex + ", state: " + state);
        if (callSession != null) {
            callSession.setDisplayName(username);
            callSession.setState(state);
            callSession.setRemoteUri(callId);
            callSession.setSignalState(reason);
            L.i(TAG, "onCallStateChanged call session: " + callSession.toString());

            if ("CALL_STATE_DISCONNECTED".equals(state)) {
                BusEvent disconnectedEvent = BusEvent.create(
                        3004, Booleans.b2i(hasLiveSession()), callSession);

                eventBus.postSticky(disconnectedEvent);

                // onCallDisconnect publishes the list itself, so a disconnect publishes twice:
                // once there and once below.
                onCallDisconnect(callIndex, callId, callSession);
                L.i(TAG, "onCallStateChanged: session size " + callSessions.size());
            } else {
                // Only non-disconnected states reach the audio engine here. Teardown on disconnect
                // goes through removeSession instead.
                mediaEngine.onCallStateChanged(state);
                L.i(TAG, "not disconnected state: " + callSession.toString());
                eventBus.postSticky(BusEvent.create(3004, callSession));
            }
            publishSessions();
        }
    }

    @Override
    public void onVideoStatusChange(int videoStatus) {
        L.e("CallModuleProcessor", "onVideoStatusChange videoStatus=" + videoStatus);
        eventBus.post(BusEvent.create(3107, videoStatus));
    }

    @Override
    public void onNetworkIndicatorLevel(int level) {
        L.e("CallModuleProcessor", "onNetworkIndicatorLevel level=" + level);
        eventBus.post(BusEvent.create(3106, level));

    }

    @Override
    public void onRecordingStateChanged(String reason, RecordingState state, String displayname) {
        // The recording state object travels as a Parcelable under "record_state". The displayname
        // argument is stored under "record_mode".
        Message message = Message.obtain();
        message.what = 3108;
        Bundle outData = message.getData();
        outData.putString("recordreason", android.utils.a_2.a(reason, ""));
        outData.putParcelable("record_state", state);
        outData.putString("record_mode", android.utils.a_2.a(displayname, ""));
        eventBus.postSticky(BusEvent.create(3108, message));
    }

    @Override
    public void onRecordStatusNotification(int index, boolean start, String callId) {
        Message message = Message.obtain();
        message.what = 3005;
        Bundle outData = message.getData();
        // The callId argument is stored under the "displayname" key, and the event goes out as
        // sticky 3005.
        outData.putInt("callIndex", index);
        outData.putBoolean("isStart", start);
        outData.putString("displayname", callId);
        eventBus.postSticky(BusEvent.create(3005, message));
    }

    public void startWhiteboard(int callId) {
        callSdk.whiteboardStart(callId);
    }

    @Override
    public void onWhiteboardStateChanged(String data) {
        Message message = Message.obtain();
        message.what = 3093;
        Bundle outData = message.getData();
        outData.putString("whiteboardData", data);
        eventBus.postSticky(BusEvent.create(3093, message));
    }

    public void stopWhiteboard(int callId) {
        callSdk.whiteboardStop(callId);
    }

    public String getSigVersion() {
        return callSdk.getSigVersion();
    }

    /**
     * A known session with no remote URI yet is removed locally without involving the SDK.
     * Otherwise, including for an unknown index, the SDK ends the call, and the session stays in
     * the map until onCallStateChanged reports CALL_STATE_DISCONNECTED.
     */
    public void dropCall(int callIndex, String reason) {
        L.i(TAG, "user drop call index == " + callIndex);
        CallSession callSession = callSessions.get(callIndex);
        if (callSession != null && TextUtils.isEmpty(callSession.getRemoteUri())) {
            removeSession(callIndex);
        } else {
            callSdk.endCall(callIndex, reason);

            if (callSession != null) {
                callSession.setState("CALL_STATE_DISCONNECTED");
            }
        }
    }

    /**
     * The session must exist, since getCallMode is called on it directly. Mode 1 is treated as
     * audio and 0 as video. A request matching those is ignored, but any other mode such as 3
     * proceeds. For example, mode 3 with audioOnly false unmutes video and sets mode 0.
     */
    public void changeCallMode(int callIndex, boolean audioOnly) {
        CallSession session = callSessions.get(callIndex);
        int callMode = session.getCallMode();
        int newMode = 0;
        if (audioOnly) {
            newMode = 1;
            if (1 == callMode) {
                L.e(TAG, "ignore this request because is already in audioMode and callMode is " + callMode);
                return;
            }
            videoManager.muteVideo();
        } else {
            if (callMode == 0) {
                L.e(TAG, "ignore this request because is already in videoMode and callMode is " + callMode);
                return;
            }
            // The processor-wide audioOnly flag wins, so switching a call back to mode 0 keeps
            // local video muted while that flag is set.
            if (this.audioOnly) {
                videoManager.muteVideo();
            } else {
                videoManager.unmuteVideo();
            }
        }

        callSdk.changeCallMode(callIndex, newMode);
        // The local mode is updated right after the SDK request, without waiting for any callback.
        session.setCallMode(newMode);
    }

    public void dropCurrentCall(String reason) {
        // The size is read before cloning. The clone starts with the same entries, so the indexes
        // line up with sessions.keyAt.
        int size = callSessions.size();
        L.i(TAG, "dropCurrentCall sessions size == " + size);
        // 遍历副本，循环中可能移除会话
        SparseArray<CallSession> sessions = callSessions.clone();
        for (int i = 0; i < size; i++) {
            CallSession callSession = sessions.get(sessions.keyAt(i));
            L.i(TAG, "dropCurrentCall callSession: " + callSession);
            if (callSession != null && TextUtils.isEmpty(callSession.getRemoteUri())) {
                // Sessions with no remote URI are removed locally. The rest are ended through the
                // SDK and leave the map later on their disconnected callback.
                removeSession(sessions.keyAt(i));
            } else {
                callSdk.endCall(sessions.keyAt(i), reason);
            }
            L.e(TAG, "drop call at index:" + sessions.keyAt(i));
        }
    }

    public void sendCallMessageText(String text) {
        callSdk.notifyCallMsgReceived(text);
    }

    public void sendCallMessageBytes(byte[] data) {
        callSdk.notifyCallMsgReceived(data);
    }

    /**
     * The provision is serialised twice, once for the log and once for the SDK config string.
     */
    public void applyProvision(Provision provision) {
        L.i(TAG, "onProvisionChanged:" + JsonUtil.toJson(provision));
        callSdk.setConfig(JsonUtil.toJson(provision));
    }

    public void setCustomLayout(CustomLayout customLayout) {
        callSdk.customLayout(customLayout);
    }

    public void acceptCall(int confIndex, CallInfo callInfo, boolean multiStream) {
        // Video is prepared only when the processor is not audio-only. The remote URI and call
        // mode come from the incoming CallInfo.
        if (!audioOnly) {
            videoManager.prepare();
        }
        callSdk.acceptCall(confIndex, callInfo.getRemoteURI(), callInfo.getCallMode(), multiStream);
    }

    /**
     * type must not be null, because a switch on a null String throws. An unknown session index is
     * only logged: the engine and SDK calls below still run.
     */
    public void requestMediaMute(final int confId, final boolean isMute, boolean isLocal, String type) {
        final CallSession callSession = callSessions.get(confId);
        L.i(TAG, "requestMediaMute: " + callSession + "   mediaType:" + type);
        if (callSession == null) {
            L.e(TAG, "ignore requestMediaMute: session is null, callIndex: " + confId);
        }
        switch (type) {
            case "MeidaType_Audio":
                // The session flag recorded here is what onCallDisconnect later checks to unmute
                // the microphone.
                if (callSession != null) {
                    callSession.setAudioMuted(isMute);
                }
                mediaEngine.setMuted(isMute);
                L.i(TAG, "request audio mute call, mute == " + isMute);
                String status = isMute ? "microphone mute" : "microphone unmute";
                callSdk.setAudioEvent(status);
                // The SDK mute request for audio is sent only for local requests, while the engine
                // mute and audio event always happen.
                if (isLocal) {
                    callSdk.mute(confId, type, isMute);
                }
                eventBus.post(BusEvent.create(3084, Booleans.b2i(isMute), type));
                break;
            case "MeidaType_PeopleVideo":
                L.i(TAG, "request video mute call, mute == " + isMute);
                // In audio-only mode local video stays muted even for an unmute request. The
                // session and SDK are still told the requested isMute, and the SDK mute is always
                // sent for video.
                if (!audioOnly) {
                    if (isMute) {
                        videoManager.muteVideo();
                    } else {
                        videoManager.unmuteVideo();
                    }
                } else {
                    videoManager.muteVideo();
                }
                if (callSession != null) {
                    callSession.setVideoMuted(isMute);
                }

                callSdk.mute(confId, type, isMute);

                eventBus.post(BusEvent.create(3084, Booleans.b2i(isMute), type));
                break;
            default:
                L.i(TAG, "requestMediaMute: unknown media type: " + type);
                break;
        }

    }

    public void startDualStream(int callIndex, int streamId, int bitrate) {
        callSdk.dualStreamStart(callIndex, streamId, bitrate);
    }

    public void addSession(int callIndex, CallInfo callInfo) {
        // Incoming sessions are created here with type 1 and the state reported in callInfo.
        // Unlike onSessionCreated, this neither prepares video nor publishes the list.
        checkProcessThread();
        CallSession session = callSessions.get(callIndex);

        if (session != null) {
            // A second session for the same index is a hard error rather than an overwrite.
            throw new IllegalStateException("call index is duplicated: " + callIndex);
        }

        String uri = callInfo.getRemoteURI();
        int mode = callInfo.getCallMode();
        String state = callInfo.getCallState();
        session = new CallSession(callIndex, uri, 1, mode, state);
        callSessions.put(callIndex, session);
    }

    private void publishSessions() {
        // 通知UI列表更新
        eventBus.postSticky(BusEvent.create(3080, callSessions.clone()));
    }

    public void subscribeRoster(List<String> users) {
        callSdk.subscribeRoster(users);
    }

    @Override
    public void onRosterChanged(final CallSdkJniListener.PostRosterInfo rosterInfo) {
        Objects.requireNonNull(rosterInfo, "The item is null");
        // Same pattern as onAiCaptionInfo: a null info is rejected at once, and otherwise the
        // roster is reposted from the io scheduler as sticky event 3026.
        new ObservableJust<>(rosterInfo)
                .subscribeOn(Schedulers.io())
                .subscribe(item -> sendRosterEvent(rosterInfo, item), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }

    public void setAudioPeakMeter(boolean isOn) {
        callSdk.setAudioPeakMeterEnabled(isOn);
    }

    public void sendFarEndControl(int callIndex, FECCCommand command, int angle) {
        L.i(TAG, " farEndHardwareControl user drop callModuleProcessor index == " + callIndex + "command==" + command
                + "angle==" + angle);
        callSdk.farEndHardwareControl(callIndex, command, angle);
    }

    public void sendDtmf(int callIndex, String oneContent, String tag) {
        callSdk.sendDtmf(callIndex, oneContent, tag);
    }

    public void setMediaMuted(boolean isMuted) {
        // Only the engine is changed here. The session's audio-muted flag and the SDK are left
        // untouched.
        mediaEngine.setMuted(isMuted);
    }
    public void setNetworkState(android.util.a_2 state) {
        // Must run on the process thread. The new state reaches the SDK only while pushEnabled is
        // true, otherwise a_2.a is sent.
        checkProcessThread();
        networkState = state;
        updateNetworkState();
    }

    public void forceLayoutTarget(int participantID) {
        L.i(TAG, "setLayoutForceTarget called, participantID=" + participantID);
        callSdk.setLayoutForceTarget(participantID);
    }

    public void requestRoster(int count, int startPosition) {
        callSdk.requestRoster(count, startPosition);
    }

    @Override
    public void onLayoutChanged(boolean showHorizontalBar, boolean leadingSpeaker, boolean followVideoMute, int layout,
                                ArrayList<SDKLayoutInfo> layoutInfoList) {
        // 布局由全部观察状态切出时，重置已连接会话的呼叫模式
        if (!Optionals.isEmtpy(layoutInfoList)) {
            // On the first callback layoutInfos is null, so before is false and no reset happens.
            boolean before = !Optionals.isEmtpy(layoutInfos) && isAllObserving(layoutInfos);
            boolean now = isAllObserving(layoutInfoList);
            // Only when the layout goes from all observing to not all observing is the first
            // connected session in mode 3 set to mode 0, published and announced with event 3083.
            // For example, [Observing, Observing] followed by [Observing, Active] triggers it. At
            // most one session changes per callback.
            if (before && !now) {
                for (int i = 0; i < callSessions.size(); i++) {
                    CallSession session = callSessions.valueAt(i);
                    if ("CALL_STATE_CONNECTED".equals(session.getState()) && 3 == session.getCallMode()) {
                        session.setCallMode(0);
                        publishSessions();
                        eventBus.post(BusEvent.create(3083, session.callIndex));
                        break;
                    }
                }
            }
        }
        // Stored before the async post, so the next callback compares against this list.
        this.layoutInfos = layoutInfoList;
        L.i(TAG, "layout info is " + layoutInfoList.toString());
        Observable.just(layoutInfos)
                .subscribeOn(Schedulers.io())
                .subscribe(item -> sendLayoutEvent(showHorizontalBar, leadingSpeaker, followVideoMute, layout, layoutInfoList, item), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());

    }

    /**
     * Returns false at the first entry whose video state is not "kLayoutStateObserving". An empty
     * list returns true, because the loop never rejects anything.
     */
    public static boolean isAllObserving(ArrayList<SDKLayoutInfo> layoutInfoList) {
        Iterator<SDKLayoutInfo> iterator = new ArrayList<SDKLayoutInfo>(layoutInfoList).iterator();
        while (iterator.hasNext()) {
            SDKLayoutInfo info = iterator.next();
            if (!"kLayoutStateObserving".equals(info.getLayoutVideoState())) {
                return false;
            }
        }
        return true;
    }

    public void onPushStateChanged(boolean isPush, InetAddress address) {
        // networkState must already be set through setNetworkState before a push with an address
        // arrives, since its c field's host address is read.
        checkProcessThread();
        pushEnabled = isPush;
        L.i(TAG, "onPushStateChanged mNetworkState: " + networkState);
        // Only a non-empty host address that differs from the stored one rebuilds networkState.
        // Fields b and d are kept, and c is replaced with the pushed address.
        if (pushEnabled && address != null && !TextUtils.isEmpty(address.getHostAddress())
                && !address.getHostAddress().equalsIgnoreCase(networkState.c.getHostAddress())) {
            L.i(TAG, "onPushStateChanged: reset localAddress according to websocket callback. original is "
                    + networkState.c.getHostAddress() + ", current is " + address.getHostAddress());
            networkState = new android.util.a_2(networkState.b, address, networkState.d);
        }
        // Runs whether or not the address changed, so turning push off also sends the default
        // a_2.a to the SDK.
        updateNetworkState();
    }

    public void notifyCdrResult(boolean pushSuccess, int callIndex) {
        callSdk.notifyCDRResult(pushSuccess, callIndex);
    }

    private void onContentSupportRequestEvent(BusEvent event) {
        setContentSupport(Booleans.i2b(event.getInt()));
    }

    private void onCdrResultEvent(BusEvent event) {
        // The event's first int is the success flag and its second int is the call index.
        notifyCdrResult(Booleans.i2b(event.getInt()), event.getInt2());
    }

    private void checkProcessThread() {
        // Without a handler no thread check is made. With one, a true result from invalidate()
        // raises IllegalArgumentException.
        if (processHandler != null) {
            if (processHandler.invalidate()) {
                throw new IllegalArgumentException("Method must be called in process handler thread");
            }
        }
    }

    private void sendLayoutEvent(boolean showHorizontalBar, boolean matrix, boolean leadingSpeaker, int layout, ArrayList<SDKLayoutInfo>
            layoutInfos, ArrayList<SDKLayoutInfo> item) {
        // Posts sticky event 3025 with a LayoutInfoEvent built from the arguments in the order
        // they are received.
        eventBus.postSticky(BusEvent.create(
                3025,
                new LayoutInfoEvent(showHorizontalBar, matrix, leadingSpeaker, layout, layoutInfos))
        );
    }

    private void sendRosterEvent(CallSdkJniListener.PostRosterInfo rosterInfo, CallSdkJniListener.PostRosterInfo item) {
        eventBus.postSticky(BusEvent.create(3026, rosterInfo)
        );
    }

    private void sendCaptionEvent(AICaptionInfo info, AICaptionInfo item) {
        eventBus.postSticky(BusEvent.create(3119, info)
        );
    }

    public interface CallModuleCallback {
    }
}
