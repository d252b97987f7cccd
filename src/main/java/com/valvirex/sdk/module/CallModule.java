/*
 * Connects the SDK's call API and the RxBus message bus to a CallModuleProcessor, which does the
 * media and signaling work. The constructor creates two ThreadedHandler threads. The JNI listener
 * gets CallModuleThread, and CALL_THREAD's looper backs the scheduler that delivers every id from
 * getMessageIds to handleMessage. handleMessage hands each id to the processor. It stores the
 * index of a dialed or answered call in callIndex and reuses it for later DTMF, drop, recording
 * and mute requests. The public setters and getters call the processor directly, on whatever
 * thread calls them.
 */
package com.valvirex.sdk.module;

import android.content.Context;
import android.log.L;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.ThreadedHandler;

import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CallSession;
import com.valvirex.module.call.data.ContentStateInfo;
import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.module.call.data.Provision;
import com.valvirex.rxbus.BusEvent;
import com.valvirex.rxbus.RxBus;
import com.valvirex.sdk.listener.ConferenceListener;
import com.valvirex.sdk.module.config.ProvisionConfig;
import com.valvirex.sdk.module.rest.model.UserConfig;
import com.valvirex.sdk.otf.CustomLayout;
import com.valvirex.util.Booleans;
import com.valvirex.util.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

import vulture.module.call.CallModuleProcessor;
import vulture.module.call.ProcessHandler;
import vulture.module.call.sdk.CallSdkJniListener;

/**
 * Function: CallModule 调用提供接口
 * <p/>
 */
public class CallModule implements CallModuleProcessor.CallModuleCallback {

    private static final String TAG = "CallModule";
    /**
     * Thread whose looper goes to CallSdkJniListener; isOffCallThread compares the current thread
     * against this one.
     */
    private ThreadedHandler callModuleThread;
    @Inject
    public ConferenceListener conferenceListener;
    private RxBus messageBus;
    private CallModuleProcessor callModuleImpl;
    public CallSdkJniListener jniListener;
    /**
     * Scheduler on CALL_THREAD's looper that every subscribed bus event is observed on, so
     * handleMessage cases run one at a time on that single thread.
     */
    private final Scheduler subscription;
    /**
     * Index of the current call. Event 3000 sets it from startCall's return value and event 3095
     * sets it from the answered index. DTMF, drop, mode change, recording and media-mute requests
     * reuse it. It is 0 until one of those events arrives.
     */
    private int callIndex;
    /**
     * Receives session maps from event 3080; while null, those updates are dropped.
     */
    private CallSessionListener sessionListener;
    private boolean threadCheckEnabled;
    /**
     * Thread reserved for bus-event handling; only its looper is used, wrapped into the
     * subscription scheduler.
     */
    private ThreadedHandler callThread;
    /**
     * Source of credentials, media limits and server settings for updateProvision and dial-out;
     * logSigVersion also writes the SIG version back into it.
     */
    private final ProvisionConfig provisionConfig;

    @Inject
    public CallModule(Context context, RxBus messageBus, ProvisionConfig provisionConfig) {
        this.provisionConfig = provisionConfig;
        this.messageBus = messageBus;
        // Both threads are created first, because the JNI listener and the scheduler below need
        // their loopers.
        callModuleThread = ThreadedHandler.create("CallModuleThread", 0);
        callThread = ThreadedHandler.create("CALL_THREAD", 0);

        // With a null handler the processor gets no thread-check callback; otherwise
        // isOffCallThread is passed as a method reference.
        ProcessHandler processHandler = null;
        if (threadCheckEnabled) {
            processHandler = this::isOffCallThread;
        }
        // Passing this registers the module as the processor's CallModuleCallback.
        callModuleImpl = new CallModuleProcessor(context, messageBus, processHandler, provisionConfig, this);
        jniListener = new CallSdkJniListener(callModuleThread, callModuleImpl, messageBus);
        Looper looper = callThread.getLooper();
        Scheduler scheduler = AndroidSchedulers.mainThread();
        // Fails with a NullPointerException if CALL_THREAD has no looper, before any scheduler is
        // built from it.
        Objects.requireNonNull(looper, "looper == null");
        // 总线消息在 CALL_THREAD 上处理
        subscription = AndroidSchedulers.from(looper, false);
        // The subscription comes after the processor and listener exist, so everything
        // handleMessage reads is already assigned when events start arriving on CALL_THREAD.
        messageBus.subscribeOn(getMessageIds(), this::handleMessage, subscription);
        callModuleImpl.setLayoutNemoApp();
        callModuleImpl.enableAudioFeature();
    }

    /**
     * 本模块订阅的总线消息
     */
    public static Integer[] getMessageIds() {
        // Each id here has a case in handleMessage, and 3081's case does nothing. An id added here
        // without a case only reaches the default debug log. Order does not matter.
        return new Integer[]{1000, 2000, 2005, 3000, 3113, 3067, 3078, 3080, 3110, 3111, 3081, 3082, 3083, 3085, 3091, 3095,
                3096, 3100, 4000, 4005, 4036, 4006, 4125, 4161, 5000, 3044};
    }

    /**
     * Builds a two-entry map of uplink and downlink limits, serializes it with JsonUtil and passes
     * the string to setNetConfig. true sets both keys to 512000 and false sets both to 10240000,
     * so the two directions are always equal.
     */
    private void setNetworkLimits(boolean b) {
        L.i(TAG, "save net=" + b);
        Map<String, Object> config = new HashMap<>(2);
        if (b) {
            config.put("KEY_DBA_UP_LINK_LIMIT", 512000L);
            config.put("KEY_DBA_DOWN_LINK_LIMIT", 512000L);
        } else {
            config.put("KEY_DBA_UP_LINK_LIMIT", 10240000L);
            config.put("KEY_DBA_DOWN_LINK_LIMIT", 10240000L);
        }
        callModuleImpl.setNetConfig(JsonUtil.toJson(config));
    }

    /**
     * 更新prosion 信息
     */
    private void updateProvision() {
        // Runs for events 4000, 4006 and 4036. Each run builds a fresh Provision from
        // provisionConfig and applies it, so no field from an earlier provision carries over
        // through this method.
        L.i(TAG, "updateProvision");
        String userId = provisionConfig.getUserId();
        String password = provisionConfig.getPassword();
        long appId = provisionConfig.getAppId();
        long timeStamp = provisionConfig.getTimeStamp();

        Provision provision = new Provision(userId, password, appId, timeStamp);
        provision.setDeviceType(provisionConfig.getDeviceType());
        provision.setEnableIce(provisionConfig.isEnableIce());
        provision.setEnableOpus(provisionConfig.isEnableOpus());
        provision.setEnableMulti720P(provisionConfig.isEnableMulti720P());
        provision.setToggleCustomLayout(provisionConfig.isToggleCustomLayout());

        L.i(TAG, "updateProvision, userConfig:" + provisionConfig.getUserConfig());
        // Only whether a security key is set goes to the log, never the key itself.
        L.i(TAG, "updateProvision, getSecurityKey:" + (provisionConfig.getSecurityKey() == null ? "null" : "***"));
        L.i(TAG, "updateProvision, getMatrixApplicationServer:" + (provisionConfig.getServerConfig() == null ? "" : provisionConfig.getServerConfig().getMatrixApplicationServer()));
        // A missing server config gives an empty server string instead of null, both in the log
        // above and in the provision.
        provision.setMatrixApplicationServer(provisionConfig.getServerConfig() == null ? "" : provisionConfig.getServerConfig().getMatrixApplicationServer());
        UserConfig userConfig = provisionConfig.getUserConfig();
        String max = provisionConfig.getVideoConfigMaxResolution();
        L.i(TAG, "alex video config MaxResolutionTx is: " + max);
        // The exact value 640_360 selects the reduced path. Transmit and receive limits come from
        // provisionConfig, the encoder groups are 640_360 and 320_180, and the media config is the
        // user's own, left unset when userConfig is null. Any other value, including null, goes to
        // the else branch.
        if ("640_360".equals(max)) {
            provision.setMaxFrameRateTx(provisionConfig.getMaxFrameRateTx());
            provision.setMaxResolutionTx(provisionConfig.getMaxResolutionTx());
            provision.setMaxFrameRateRx(provisionConfig.getMaxFrameRateRx());
            provision.setMaxResolutionRx(provisionConfig.getMaxResolutionRx());
            ArrayList<String> encoders = new ArrayList<>(Arrays.asList("640_360", "320_180"));
            provision.setEncoderGroups(encoders);
            if (userConfig != null) {
                provision.setMediaConfig(userConfig.getMediaConfig());
            }
        } else {
            // Default path: only the receive frame rate is read from provisionConfig. The encoders
            // are 1280_720, 640_360 and 320_180. The media config is the fixed JSON built below,
            // which replaces any media config in userConfig.
            provision.setMaxFrameRateRx(provisionConfig.getMaxFrameRateRx());
            List<String> encoders = Arrays.asList("1280_720", "640_360", "320_180");
            provision.setEncoderGroups(new ArrayList<>(encoders));
            Gson mapper = new GsonBuilder().create();
            // Gson writes each value with its stored type: strings such as "15" or "true" become
            // JSON strings and Integer values such as 15 or 30 become JSON numbers. Changing a put
            // from a string to a number changes the output.
            HashMap<String, Object> videoConfigNew = new HashMap<>();
            List<String> src = Arrays.asList("1280_720", "640_360", "320_180");
            List<String> cvtxEncoderGroups = new ArrayList<>();
            cvtxEncoderGroups.add("1280_720");
            videoConfigNew.put("cvtxEncoderGroups", cvtxEncoderGroups);
            videoConfigNew.put("pvrxFrameRate265", 15);
            videoConfigNew.put("pvtxFrameRate265", "");
            videoConfigNew.put("pvtxResolution", "1280_720");
            // Each list-valued entry gets its own ArrayList copied from src, so the three
            // encoder-group entries are separate list objects.
            videoConfigNew.put("pvtxEncoderGroups265", new ArrayList<>(src));
            videoConfigNew.put("pvrxFrameRate", "15");
            videoConfigNew.put("cvrxResolution", "");
            videoConfigNew.put("enableArbitraryResolutionNew", "true");
            videoConfigNew.put("pvrxResolution265", "320_180");
            videoConfigNew.put("enableLowBandwidthContentPrefer", "false");
            videoConfigNew.put("pvtxEncoderGroups265V2", new ArrayList<>(src));
            videoConfigNew.put("pvtxResolution265V2", "1280_720");
            videoConfigNew.put("pvrxResolution265V2", "1280_720");
            videoConfigNew.put("pvtxFrameRate", 30);
            videoConfigNew.put("pvtxResolution265", "");
            videoConfigNew.put("enableArbitraryResolution", "false");
            videoConfigNew.put("cvtxResolution", "");
            videoConfigNew.put("pvrxFrameRate265V2", 30);
            videoConfigNew.put("cvrxFrameRate", "");
            videoConfigNew.put("pvtxFrameRate265V2", 30);
            videoConfigNew.put("pvrxResolution", "1280_720");
            videoConfigNew.put("pvtxEncoderGroups", new ArrayList<>(src));
            videoConfigNew.put("cvtxFrameRate", "");
            String s = mapper.toJson(videoConfigNew);
            provision.setMediaConfig(s);
        }

        // Face detection and the remote SDK config are set on both resolution paths, but only when
        // a user config exists.
        if (userConfig != null) {
            provision.setEnableFaceDetect(userConfig.getEnableFaceDetect());
            provision.setRemoteSDKConfig(userConfig.getRemoteSDKConfig());
        }
        // The security key is set last, and the finished provision is applied in a single call.
        provision.setSecurityKey(provisionConfig.getSecurityKey());
        callModuleImpl.applyProvision(provision);
    }

    public void setSessionListener(CallSessionListener sessionListener) {
        // Replaces any earlier listener; null stops session updates, because
        // notifyCallSessionChanged checks for it.
        this.sessionListener = sessionListener;
    }

    /**
     * 获取通讯时指标
     */
    public Map<String, Object> getStatistics() {
        return callModuleImpl.getStatistics();
    }

    /**
     * 麦克风是否静音
     *
     * @return true: 静音
     */
    public boolean isAudioMuted() {
        return callModuleImpl.isAudioMuted();
    }

    public boolean isOffCallThread() {
        // Compares threads by identity. It returns true on every thread other than
        // CallModuleThread's looper thread, including CALL_THREAD, where handleMessage runs.
        return !(Thread.currentThread() == callModuleThread.getLooper().getThread());
    }

    /**
     * 输出 CALL_THREAD 状态并释放视频
     */
    public void printThreadState() {
        // Besides logging CALL_THREAD's Thread.State, this releases the processor's video, so
        // calling it is not only diagnostic.
        L.i(TAG, "state:: CALL_THREAD" + callThread.getLooper().getThread().getState());
        if (callModuleImpl != null) {
            callModuleImpl.releaseVideo();
        }
    }

    /**
     * 重置通话
     */
    public void resetCall() {
        callModuleImpl.startMediaEngine();
    }

    /**
     * 暂停通话
     */
    public void suspendCall() {
        if (callModuleImpl != null) {
            callModuleImpl.stopMediaEngine();
        }
    }

    /**
     * 获得通话地址
     *
     * @return 通话地址
     */
    public String getCallId() {
        // The value returned is the processor's video stream URI.
        return callModuleImpl.getVideoStreamUri();
    }

    /**
     * 获得SIG的版本号并保存
     */
    public void logSigVersion() {
        if (callModuleImpl != null) {
            String sigVersion = callModuleImpl.getSigVersion();
            L.i(TAG, "sig version: " + sigVersion);
            // Written into the shared provisionConfig so other readers of that config see the
            // version.
            provisionConfig.setSigVersion(sigVersion);
        }
    }

    /**
     * 释放通讯
     */
    public void stopCall() {
        callModuleImpl.releaseMedia();
    }

    /**
     * 获得声音和视频的统计
     */
    public NewStatisticsInfo getStatisticsInfo() {
        return callModuleImpl.getStatisticsInfo();
    }

    /**
     * 设置线程检查
     *
     * @param enabled 是否开启线程检查
     */
    public void setThreadCheckEnabled(boolean enabled) {
        this.threadCheckEnabled = enabled;
    }

    /**
     * 设置静音状态
     *
     * @param isMuted 是否静音
     */
    public void setMuted(boolean isMuted) {
        callModuleImpl.setAudioPeakMeter(isMuted);
    }

    /**
     * 设置是否停止发送视频
     *
     * @param audioOnly 是否只用音频
     */
    public void setVideoMute(boolean audioOnly) {
        if (callModuleImpl != null) {
            callModuleImpl.setAudioOnly(audioOnly);
        }
    }

    private void handleContentState(BusEvent busEvent) {
        // Handles event 3067 and turns the content-state string into a sticky bus event.
        // CONTENT_STATE_IDLE posts 3098, CONTENT_STATE_RECEIVING posts 3097, and any other state
        // is only logged. A null payload throws at getState.
        ContentStateInfo contentStateInfo = (ContentStateInfo) busEvent.getObj();
        if ("CONTENT_STATE_IDLE".equals(contentStateInfo.getState())) {
            L.i(TAG, "on content share stop");

            messageBus.postSticky(BusEvent.obtain(3098));
        } else if ("CONTENT_STATE_RECEIVING".equals(contentStateInfo.getState())) {
            L.i(TAG, "on receiving content");
            messageBus.postSticky(BusEvent.obtain(3097));
        } else {
            L.i(TAG, "ignore other content state, state is " + contentStateInfo.getState());
        }
    }

    /**
     * 设置声音是否静音
     *
     * @param isMuted
     */
    public void setAudioMute(boolean isMuted) {
        callModuleImpl.setMediaMuted(isMuted);
    }

    public void setVideoMode(int mode) {
        if (callModuleImpl != null)
            callModuleImpl.setVideoMode(mode);
    }

    /**
     * 设置会议监听
     *
     * @param conferenceListener 会议监听
     */
    public void setConferenceListener(ConferenceListener conferenceListener) {
        // Replaces the injected listener; showConferenceActivity checks it for null before each
        // use.
        this.conferenceListener = conferenceListener;
    }

    /**
     * 处理消息
     *
     * @param busEvent rxBus事件
     */
    public void handleMessage(BusEvent busEvent) {
        // Runs on CALL_THREAD through the subscription scheduler, so cases never interleave with
        // each other. Public methods that read callIndex from other threads do not share that
        // ordering.
        int eventId = busEvent.getId();
        L.i(TAG, "[handleMessage start]: " + busEvent.getId());
        switch (eventId) {
            case 1000:
                // The payload is the value NetworkReceiver posts with id 1000, cast and passed on
                // unchanged.
                callModuleImpl.setNetworkState((android.util.a_2) busEvent.getObj());
                break;
            case 2000:
                L.i(TAG, "PUSH_STATE_CHANGED: " + busEvent.getArg1() + ", obj: " + busEvent.getObj());
                // A null obj becomes a null address; a non-null obj of any other type fails the
                // cast.
                callModuleImpl.onPushStateChanged(Booleans.i2b(busEvent.getArg1()), busEvent.getObj() != null ? (InetAddress) busEvent.getObj() : null);
                break;
            case 2005:
                L.i(TAG, "WS_SIGNALING");
                // String payloads go to the text sender and byte[] payloads to the byte sender;
                // any other type, or null, is ignored.
                if (busEvent.getObj() instanceof String) {
                    callModuleImpl.sendCallMessageText((String) busEvent.getObj());
                } else if (busEvent.getObj() instanceof byte[]) {
                    callModuleImpl.sendCallMessageBytes((byte[]) busEvent.getObj());
                }
                break;
            case 3000:
                // The payload map is changed in place. caller_number is added from
                // provisionConfig, then callee_uri and password are removed and passed to
                // startCall as separate arguments. For example, {callee_uri:U, password:P, k:v} is
                // sent as JSON holding only k and caller_number. The returned index becomes
                // callIndex.
                HashMap<String, Object> dialOutParticipant = (HashMap<String, Object>) busEvent.getObj();
                dialOutParticipant.put("caller_number", provisionConfig.getCallerNumber());
                String calleeUri = (String) dialOutParticipant.get("callee_uri");
                String tfrmCallee = (String) dialOutParticipant.get("password");
                dialOutParticipant.remove("password");
                dialOutParticipant.remove("callee_uri");
                callIndex = callModuleImpl.startCall(calleeUri, tfrmCallee, JsonUtil.toJson(dialOutParticipant));
                break;
            case 3113:
                callModuleImpl.sendDtmf(callIndex, (String) busEvent.getObj(), (String) busEvent.getObj());
                break;
            case 3044:
                callModuleImpl.sendFarEndControl(busEvent.getArg1(), (FECCCommand) busEvent.getObj(), busEvent.getArg2());
                break;
            case 3067:
                handleContentState(busEvent);
                break;
            case 3078:
                callModuleImpl.setContentSupport(Booleans.i2b(busEvent.getArg1()));
                break;
            case 3080:
                // Session updates move to Schedulers.io(), so the listener never blocks
                // CALL_THREAD. An exception it throws goes to RxJava's default missing-error path
                // instead of being handled here.
                Observable.just((SparseArray<CallSession>) busEvent.getObj())
                        .observeOn(Schedulers.io())
                        .subscribe(this::notifyCallSessionChanged, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                break;
            case 3081:
                // 3081 is consumed with no action, so it never reaches the default log.
                break;
            case 3082:
                callModuleImpl.dropCall(callIndex, (String) busEvent.getObj());
                break;
            case 3083:
                showConferenceActivity(busEvent.getArg1());
                break;
            case 3085:
                callModuleImpl.dropCurrentCall((String) busEvent.getObj());
                break;
            case 3091:
                callModuleImpl.changeCallMode(callIndex, Booleans.i2b(busEvent.getArg1()));
                break;
            case 3095:
                // arg1 is the answer flag, arg3 the replace flag and arg2 the call index, in that
                // order.
                handleIncomingCallAnswer((CallInfo) busEvent.getObj(), Booleans.i2b(busEvent.getArg1()), Booleans.i2b(busEvent.getArg3()), busEvent.getArg2());
                break;
            case 3096:
                callModuleImpl.forceLayoutTarget(busEvent.getArg1());
                break;
            case 3100:
                callModuleImpl.switchSpeakerOnMode(Booleans.i2b(busEvent.getArg1()));
                break;
            case 3110:
                L.i(TAG, "user drop callModule index == " + callIndex + "remoteUri==" + (String) busEvent.getObj());
                // Recording targets the current callIndex, with the string payload as the remote
                // URI.
                callModuleImpl.startRecording(callIndex, (String) busEvent.getObj());
                L.i(TAG, "user drop callModule index == " + callIndex + "remoteUri==" + (String) busEvent.getObj());
                break;
            case 3111:
                callModuleImpl.stopRecording(callIndex, (String) busEvent.getObj());
                break;
            case 4000:
                // 4000, 4006 and 4036 all rebuild and apply the provision locally, while 4005 only
                // asks the processor to request one.
                updateProvision();
                break;
            case 4005:
                callModuleImpl.requestProvision();
                break;
            case 4006:
                updateProvision();
                break;
            case 4036:
                updateProvision();
                break;
            case 4125:
                callModuleImpl.setNewFcEnabled(busEvent.getArg1());
                break;
            case 4161:
                setNetworkLimits(Booleans.i2b(busEvent.getArg1()));
                break;
            case 5000:
                // arg1 and arg2 become the two flags and obj the media type string, always for the
                // current callIndex.
                callModuleImpl.requestMediaMute(callIndex, Booleans.i2b(busEvent.getArg1()), Booleans.i2b(busEvent.getArg2()), (String) busEvent.getObj());
                break;
            default:
                // Reachable only for an id added to getMessageIds without a matching case.
                L.d(TAG, "unHandle msg = " + eventId);
        }
        L.i(TAG, "[handleMessage end]: " + busEvent.getId());
    }

    public void startVideoCapture() {
        callModuleImpl.startVideoCapture();
    }


    public void stopRecord(int index, String lastAsrSession) {
        L.i(TAG, "stopRecord for " + index + "stopRecord" + lastAsrSession);

        callModuleImpl.stopRecording(index, lastAsrSession);
    }

    public void stopWhiteboard(int index) {
        if (callModuleImpl != null)
            callModuleImpl.stopWhiteboard(index);
    }

    public void stopDualStream(int index, int streamId, int bitrate) {
        if (callModuleImpl != null)
            callModuleImpl.stopDualStream(index, streamId, bitrate);
    }

    /**
     * 显示对话Activity
     *
     * @param index
     */
    private void showConferenceActivity(int index) {
        L.i(TAG, "showConferenceActivity for " + index);
        if (conferenceListener != null) {
            // Without a listener the request is logged and dropped.
            conferenceListener.showConferenceActivity(index);
        }
    }

    /**
     * 设置声音关闭状态
     *
     * @param isMuted 是否禁音
     */
    public void setSpeakerMute2(boolean isMuted) {
        callModuleImpl.setSpeakerMute(isMuted);
    }

    /**
     * 会话状况被改变
     *
     * @param sessions 会话的集合
     */
    public void notifyCallSessionChanged(SparseArray<CallSession> sessions) {
        // Called on an io() thread for event 3080, not on CALL_THREAD. The null check covers a
        // listener that was never set or was cleared.
        if (sessionListener != null) {
            sessionListener.handleCallSessionChanged(sessions);
        }
    }

    /**
     * 处理进入呼叫请求
     *
     * @param callInfo  通话信息
     * @param isAnswer  是否接听
     * @param isReplace 是否替换
     * @param index     整形索引
     */
    private void handleIncomingCallAnswer(CallInfo callInfo, boolean isAnswer, boolean isReplace, int index) {
        L.i(TAG, "handleIncomingCallAnswer: " + isAnswer + " replace: " + isReplace);
        // Only an accepted call updates callIndex. A decline drops the given index with the reason
        // STATE:200 and leaves callIndex unchanged.
        if (isAnswer) {
            callIndex = index;
            callModuleImpl.acceptCall(index, callInfo, isReplace);
        } else {
            callModuleImpl.dropCall(index, "STATE:200");
        }
    }

    public void setAudioMediaType(boolean enabled, boolean audioOnly) {
        // Uses the callIndex last set by dial-out or answer, which is 0 before any call, with a
        // fixed media type string.
        callModuleImpl.requestMediaMute(callIndex, enabled, audioOnly, "MeidaType_Audio");
    }

    /**
     * 开启录制
     *
     * @param index
     * @param lastAsrSession
     */
    public void startRecord(int index, String lastAsrSession) {
        L.i(TAG, "startRecord for " + index + "startRecord" + lastAsrSession);
        callModuleImpl.startRecording(index, lastAsrSession);
    }

    public void setCustomLayout(CustomLayout customLayout) {
        L.i(TAG, "setCustomLayout state:: CALL_THREAD, " + callThread.getLooper().getThread().getState());
        L.i(TAG, "setCustomLayout state:: CallModuleThread, " + callModuleThread.getLooper().getThread().getState());
        L.i(TAG, "set custom layout : " + customLayout);
        callModuleImpl.setCustomLayout(customLayout);
    }

    /**
     * 远端硬件设备控制
     *
     * @param index     索引
     * @param value     控制命令
     * @param selection 角度
     */
    public void farEndHardwareControl(int index, FECCCommand value, int selection) {
        L.i(TAG, "user CallModule farEndHardwareControl " + index + "command==" + value + "angle==" + selection);
        callModuleImpl.sendFarEndControl(index, value, selection);
    }

    /**
     * 发送通话消息
     *
     * @param index     索引
     * @param value     值
     * @param remoteUri 远端地址
     */
    public void sendCallMessage(int index, String value, String remoteUri) {
        // Reaches the same sendDtmf call as event 3113, but with the caller's own index and
        // remoteUri instead of callIndex.
        callModuleImpl.sendDtmf(index, value, remoteUri);
    }

    /**
     * 开启白板
     *
     * @param index 通话索引
     */
    public void startWhiteboard(int index) {
        if (callModuleImpl != null)
            callModuleImpl.startWhiteboard(index);
    }

    /**
     * 开启辅流（共享屏幕或图片）
     *
     * @param index    通话索引
     * @param streamId 辅流类型
     * @param bitrate  码率
     */
    public void startDualStream(int index, int streamId, int bitrate) {
        if (callModuleImpl != null)
            callModuleImpl.startDualStream(index, streamId, bitrate);
    }

    /**
     * 设置服务器地址
     *
     * @param serverAddresses
     */
    public void setServerAddresses(List<String> serverAddresses) {
        callModuleImpl.subscribeRoster(serverAddresses);
    }

    /**
     * 设置帧率
     *
     * @param frameRate 帧率
     * @param voipModel 通讯的模型
     */
    public void setFrameRate(int frameRate, int voipModel) {
        callModuleImpl.requestRoster(frameRate, voipModel);
    }

}
