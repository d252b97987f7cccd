package com.valvirex.sdk.otf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;

import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CallSession;
import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.LayoutInfoEvent;
import com.valvirex.module.call.data.SDKLayoutInfo;
import com.valvirex.module.call.video.layout.DefaultLayoutPolicy;
import com.valvirex.rxbus.BusEvent;
import com.valvirex.rxbus.RxBus;
import com.valvirex.sdk.module.CallModule;
import com.valvirex.sdk.module.NetworkReceiver;
import com.valvirex.sdk.module.config.ProvisionConfig;
import com.valvirex.sdk.module.rest.model.ServerConfig;
import com.valvirex.sdk.model.AICaptionInfo;
import com.valvirex.sdk.model.AIParam;
import com.valvirex.sdk.model.FaceInfo;
import com.valvirex.util.Booleans;
import com.valvirex.util.JsonUtil;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import net.ixtemex.mapper.AiUserInfoListMapper;
import vulture.module.call.sdk.CallSdkImpl;
import vulture.module.call.sdk.CallSdkJniListener;
import vulture.module.call.sdk.ConferenceServer;

/**
 * Stand-in for the video SDK's entry point (the vendor SDK needs its native libraries and servers,
 * which can't be had here). It hands on to the SDK's own modules of the app: init builds the bus
 * (RxBus), the call module (CallModule, which drives the native engine's stand-in through
 * CallModuleProcessor) and the network receiver; each call posts the bus event that the call
 * module handles, and the events that the call module posts back reach the app's listeners. The
 * log-in is a sign-in service: a plain stand-in that takes the account it is given. The
 * conference server is the application's meta-data "video.server" (the manifest points it at
 * ipHttps).
 */
public class NemoSDK {

    /** makeCall's codes: not signed in, and the call ended before it connected. */
    public static final int NOT_SIGNED_IN = 1;
    public static final int CALL_ENDED = 2;

    private static final NemoSDK INSTANCE = new NemoSDK();
    private static final Integer[] SCREEN_EVENTS = {3004, 3005, 3025, 3103, 3106, 3108, 3112, 3115, 3116, 3117, 3119, 3201};

    private RxBus bus;
    private ProvisionConfig config;
    private CallModule callModule;
    private ConferenceServer server;
    private String userName;
    private String externalUserId;
    private long userId;
    private volatile MakeCallResponse pendingCall;
    private volatile String callNumber;
    private volatile int callIndex;
    private final Map<Integer, CallInfo> invites = new ConcurrentHashMap<>();
    private IncomingCallListener incomingCallListener;
    private NemoSDKListener listener;
    private Disposable listenerEvents;
    private WhiteboardChangeListener whiteboardListener;
    private final LayoutPolicy layoutPolicy = new DefaultLayoutPolicy();

    public static NemoSDK getInstance() {
        return INSTANCE;
    }

    /** The front camera. */
    public static int defaultCameraId() {
        return 1;
    }

    /** The data source of the local preview. */
    public static String getLocalVideoStreamID() {
        return "LocalPreviewID";
    }

    public void init(Context context, Settings settings) {
        String address = null;
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            address = meta == null ? null : meta.getString("video.server");
        } catch (PackageManager.NameNotFoundException e) {
            // no conference server: calls are refused
        }
        config = new ProvisionConfig();
        config.setServerConfig(new ServerConfig(address));
        server = address == null ? null : new ConferenceServer(address);
        bus = new RxBus.Builder().build();
        callModule = new CallModule(context.getApplicationContext(), bus, config);
        new NetworkReceiver(context.getApplicationContext(), bus);
        bus.subscribe(new Integer[]{3004, 3104, 3201}, this::onCallEvent);
        bus.subscribe(new Integer[]{3093}, this::onWhiteboardEvent);
        bus.subscribe(new Integer[]{3026}, this::onRoster);
    }

    /** The call's roster (event 3026): the layout is built again with it. */
    private synchronized void onRoster(BusEvent event) {
        layoutPolicy.setRosterInfo((CallSdkJniListener.PostRosterInfo) event.getObj());
        applyLayout();
    }

    /** Asks the engine for the layout that the policy builds with the app's builder, once both are known. */
    private synchronized void applyLayout() {
        if (layoutPolicy.getLayoutBuilder() != null && layoutPolicy.getRosterInfo() != null) {
            callModule.setCustomLayout(layoutPolicy.build());
        }
    }

    private void onCallEvent(BusEvent event) {
        if (event.getId() == 3004) {
            CallSession session = (CallSession) event.getObj();
            String state = session.getState();
            if ("CALL_STATE_CONNECTED".equals(state)) {
                callNumber = session.getRemoteUri();
                callIndex = session.callIndex;
            }
            MakeCallResponse pending = pendingCall;
            if (pending != null && !"CALL_STATE_OFFERING".equals(state)) {
                pendingCall = null;
                if ("CALL_STATE_DISCONNECTED".equals(state)) {
                    pending.onCallFail(CALL_ENDED, session.getSignalState());
                } else {
                    pending.onCallSuccess();
                }
            }
            // with no call left, nothing of the ended one is kept for the next call's screen
            if ("CALL_STATE_DISCONNECTED".equals(state) && !Booleans.i2b(event.getArg1())) {
                bus.clearStickies();
                invites.clear();
                callNumber = null;
            }
        } else {
            CallInfo info = (CallInfo) event.getObj();
            invites.put(event.getArg2(), info);
            if (event.getId() == 3104 && incomingCallListener != null) {
                incomingCallListener.onIncomingCall(event.getArg2(), info.getRemoteURI(), info.getDisplayName());
            }
        }
    }

    /** Takes the account: the sign-in stand-in refuses only before init. */
    public void loginExternalAccount(String displayName, String externalUserId, ConnectNemoCallback callback) {
        Schedulers.io().scheduleDirect(() -> {
            if (callModule == null) {
                callback.onFailed(NOT_SIGNED_IN);
                return;
            }
            this.userName = displayName;
            this.externalUserId = externalUserId;
            this.userId = CallSdkImpl.participantId(externalUserId);
            config.setAccount(externalUserId, externalUserId);
            bus.post(BusEvent.obtain(4000));
            callback.onSuccess(new LoginResponseData(userId, displayName, externalUserId), false);
        });
    }

    /** Signs out: calls are refused until the next log-in. */
    public void logout() {
        userName = null;
        externalUserId = null;
        userId = 0;
    }

    /** The user's feedback on the SDK: its vendor's log service can't be had, so it goes to the log. */
    public void sendFeedbackLog(String feedback) {
        android.log.L.i("NemoSDK", "feedback: " + feedback);
    }

    /** Places a call to the room; the response tells whether it was placed. */
    public void makeCall(String number, String password, MakeCallResponse response) {
        if (externalUserId == null) {
            response.onCallFail(NOT_SIGNED_IN, "not signed in");
            return;
        }
        pendingCall = response;
        HashMap<String, Object> participant = new HashMap<>();
        participant.put("callee_uri", number);
        participant.put("password", password);
        bus.post(BusEvent.create(3000, participant));
    }

    /** Where the room's recordings are kept on the conference server. */
    public String getRecordingUri(String number) {
        return config.getServerConfig().getMatrixApplicationServer() + "/video/record/" + number;
    }

    public String getUserName() {
        return userName;
    }

    public long getUserId() {
        return userId;
    }

    /** The data source that the far end asked for the call's local video, or null. */
    public String getDataSourceId() {
        return callModule.getCallId();
    }

    public void setIncomingCallListener(IncomingCallListener listener) {
        this.incomingCallListener = listener;
    }

    /** The call screen's listener: it first hears the call's current state, then each change. */
    public synchronized void setNemoSDKListener(NemoSDKListener listener) {
        if (listener == this.listener) {
            return;
        }
        if (listenerEvents != null) {
            listenerEvents.dispose();
        }
        this.listener = listener;
        listenerEvents = listener == null ? null : bus.subscribe(SCREEN_EVENTS, event -> dispatch(listener, event));
    }

    private void dispatch(NemoSDKListener listener, BusEvent event) {
        // most events carry a Message whose data the processor filled
        Bundle data = event.getObj() instanceof Message ? ((Message) event.getObj()).getData() : null;
        switch (event.getId()) {
            case 3004:
                CallSession session = (CallSession) event.getObj();
                // a call that ends while another goes on is not the screen's end
                if (!"CALL_STATE_DISCONNECTED".equals(session.getState()) || !Booleans.i2b(event.getArg1())) {
                    listener.onCallStateChange(session.getState(), session.getSignalState());
                }
                break;
            case 3005:
                listener.onRecordingStateChanged(data.getBoolean("isStart"), data.getString("displayname"));
                break;
            case 3025:
                List<VideoInfo> videoInfos = new ArrayList<>();
                for (SDKLayoutInfo layoutInfo : ((LayoutInfoEvent) event.getObj()).layoutInfos) {
                    VideoInfo info = new VideoInfo();
                    info.setParticipantId(layoutInfo.getParticipantId());
                    info.setRemoteName(layoutInfo.getRemoteName());
                    info.setDataSourceID(layoutInfo.getDataSourceId());
                    info.setLayoutVideoState(layoutInfo.getLayoutVideoState());
                    info.setVideoMute(layoutInfo.isVideoMute());
                    info.setAudioMute(layoutInfo.isAudioMute());
                    info.setFeccOri(layoutInfo.getFeccOri());
                    videoInfos.add(info);
                }
                listener.onVideoDataSourceChange(videoInfos);
                break;
            case 3103:
                listener.onConfMgmtStateChanged(data.getString("opeartion"), data.getBoolean("muteDisable"));
                break;
            case 3106:
                listener.onNetworkIndicatorLevel((Integer) event.getObj());
                break;
            case 3108:
                RecordingState state = data.getParcelable("record_state");
                listener.onRecordingStateChanged(state != null && "RECORDING".equals(state.state), data.getString("record_mode"));
                break;
            case 3112:
                listener.onIMNotification(data.getString("nofitication_type"), data.getString("nofitication_values"));
                break;
            case 3115:
                listener.onDualStreamStateChanged(data.getInt("dualStreamState"), data.getInt("dualStreamType"));
                break;
            case 3116:
            case 3117:
                boolean local = event.getId() == 3117;
                listener.onAiParam(JsonUtil.toObject(data.getString(local ? "localAiParam" : "aiParam"), AIParam.class), local);
                break;
            case 3119:
                listener.onAiCaption((AICaptionInfo) event.getObj());
                break;
            case 3201:
                CallInfo info = (CallInfo) event.getObj();
                listener.onCallInvite(event.getArg2(), info.getRemoteURI(), info.getDisplayName());
                break;
        }
    }

    /** Answers (accept) or declines an incoming call. */
    public void answerCall(int callIndex, boolean accept) {
        CallInfo info = invites.get(callIndex);
        if (info != null) {
            bus.post(BusEvent.create(3095, Booleans.b2i(accept), callIndex, info));
        }
    }

    /** Ends the calls; the screen's listener hears no more. */
    public void hangup() {
        setNemoSDKListener(null);
        bus.post(BusEvent.create(3085, "CANCEL"));
    }

    public synchronized void releaseLayout() {
        layoutPolicy.resetLayout();
    }

    public synchronized void setLayoutBuilder(LayoutPolicy.LayoutBuilder layoutBuilder) {
        layoutPolicy.setLayoutBuilder(layoutBuilder);
        applyLayout();
    }

    /** Locks the layout on the participant (0 unlocks it): the engine is told, and the layout is built again. */
    public synchronized void forceLayout(int participantId) {
        layoutPolicy.setLockLayout(participantId);
        bus.post(BusEvent.create(3096, participantId, null));
        applyLayout();
    }

    public boolean isMicMuted() {
        return callModule.isAudioMuted();
    }

    /** Mutes or unmutes the microphone; local: the user asked for it. */
    public void enableMic(boolean mute, boolean local) {
        bus.post(BusEvent.create(5000, Booleans.b2i(mute), Booleans.b2i(local), "MeidaType_Audio"));
    }

    public void setVideoMute(boolean mute) {
        bus.post(BusEvent.create(5000, Booleans.b2i(mute), 1, "MeidaType_PeopleVideo"));
    }

    /** 1 front, 0 back, 2 the outside source whose frames the app puts into NativeDataSourceManager. */
    public void switchCamera(int cameraId) {
        bus.post(BusEvent.create(4160, cameraId, null));
    }

    public void releaseCamera() {
        callModule.printThreadState();
    }

    /** 0 portrait, 2 reverse landscape, 3 landscape. */
    public void setOrientation(int orientation) {
        callModule.setVideoMode(orientation);
    }

    public void handUp() {
        tellHost("HAND_UP");
    }

    public void handDown() {
        tellHost("HAND_DOWN");
    }

    public void endSpeech() {
        tellHost("END_SPEACH");
    }

    /**
     * Tells the room's host (the conference server's account of the room) the user's hand, from one
     * thread, so that the hands reach it in the order given.
     */
    private void tellHost(String hand) {
        String room = callNumber;
        if (server != null && room != null) {
            Schedulers.single().scheduleDirect(() -> {
                try {
                    server.send(externalUserId, room, new org.json.JSONObject().put("type", "hand").put("hand", hand));
                } catch (Exception e) {
                    android.log.L.w("NemoSDK", "hand: " + e.getMessage());
                }
            });
        }
    }

    public boolean isSpeakerOnModeDefault() {
        return true;
    }

    public void setSpeakerMute(boolean mute) {
        callModule.setSpeakerMute2(mute);
    }

    public void registerWhiteboardChangeListener(WhiteboardChangeListener listener) {
        this.whiteboardListener = listener;
    }

    /** Starts the call's shared whiteboard; the listener hears when it starts. */
    public void startWhiteboard() {
        callModule.startWhiteboard(callIndex);
    }

    public void stopWhiteboard() {
        callModule.stopWhiteboard(callIndex);
    }

    /** The engine's whiteboard state (event 3093): it started, stopped, or a message of the far end. */
    private void onWhiteboardEvent(BusEvent event) {
        String data = ((Message) event.getObj()).getData().getString("whiteboardData");
        WhiteboardChangeListener listener = whiteboardListener;
        if (listener == null || data == null) {
            return;
        }
        if ("start".equals(data)) {
            listener.onWhiteboardStart();
        } else if ("stop".equals(data)) {
            listener.onWhiteboardStop();
        } else {
            listener.onWhiteboardMessage(data);
        }
    }

    public void sendWhiteboardData(String data) {
        bus.post(BusEvent.create(2005, data));
    }

    /** Starts sending content in the call: 0 the screen, 3 pictures that the app puts into its data source. */
    public void dualStreamStart(int type) {
        callModule.startDualStream(callIndex, type, 0);
    }

    public void dualStreamStop(int type) {
        callModule.stopDualStream(callIndex, type, 0);
    }

    /** The users that the conference's face recognition knows by these face ids. */
    public Observable<List<FaceInfo>> getAiUserInfo(List<Integer> faceIds) {
        StringBuilder ids = new StringBuilder();
        for (int faceId : faceIds) {
            ids.append(ids.length() > 0 ? "," : "").append(faceId);
        }
        return Observable.fromCallable(() -> ByteBuffer.wrap(server.faces(ids.toString()).getBytes(StandardCharsets.UTF_8)))
                .map(AiUserInfoListMapper.INSTANCE)
                .subscribeOn(Schedulers.io());
    }

    /** Sends a DTMF key in the call. */
    public void sendDtmf(String key) {
        bus.post(BusEvent.create(3113, key));
    }

    public void farEndHardwareControl(int participantId, FECCCommand command, int speed) {
        bus.post(BusEvent.create(3044, participantId, speed, command));
    }
}
