package vulture.module.call.sdk;

import android.log.L;

import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.module.call.data.SDKLayoutInfo;
import com.valvirex.rxbus.BusEvent;
import com.valvirex.sdk.model.AICaptionInfo;
import com.valvirex.sdk.otf.CustomLayout;
import com.valvirex.sdk.otf.LayoutElement;
import com.valvirex.sdk.otf.RecordingState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import vulture.module.call.nativemedia.NativeDataSourceManager;

/**
 * Part of the video SDK stand-in: the native media engine, whose library and conference servers
 * can't be had here. It answers as a one-to-one call with the far end would: a call placed to a
 * room (startCall) is checked by the conference server (the local server's video part), rings
 * and connects a moment later, with the roster of both sides, the far end's video in the layout and a network level;
 * ending a call disconnects it and tells the far end. Once the provision names the user and the
 * conference server (setConfig), the engine polls the user's events: a ring from a room comes in
 * as an incoming call, the far end's hang-up disconnects its calls, the host's mute or unmute
 * reaches the call as a conference management change, and the host's whiteboard, recording,
 * transfer, face recognition and captions reach it as the engine reports them. What the call asks
 * (camera commands, keys, layouts and locks, whiteboard, content, recording) goes to the far end,
 * and the state it sets is reported back. Media is not encoded or rendered: the frames put into
 * NativeDataSourceManager are counted in the statistics.
 */
public class CallSdkImpl implements ICallSdk {

    private static final String TAG = "CallSdkImpl";

    /** A call of the engine: its far end (a room's number), that end's name and what of its camera may be controlled. */
    private static class Call {
        final String number;
        final String name;
        final int fecc;
        boolean connected;

        Call(String number, String name, int fecc) {
            this.number = number;
            this.name = name;
            this.fecc = fecc;
        }
    }

    private final AtomicInteger nextIndex = new AtomicInteger(1);
    private final Map<Integer, Call> calls = new ConcurrentHashMap<>();
    /** How long the far end of a room takes to answer. */
    private static final long ANSWER_MILLIS = 1000;

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private volatile ConferenceServer server;
    private volatile String user;
    private volatile android.util.a_2 network = android.util.a_2.a;

    /** The participant id of an account in a call's roster. */
    public static int participantId(String account) {
        return account.hashCode() & 0x7fffffff;
    }

    private static String videoSource(int callIndex) {
        return "LocalVideo-" + callIndex;
    }

    private static String audioSource(int callIndex) {
        return "LocalAudio-" + callIndex;
    }

    private void report(CallSdkJniListener.Report report) {
        CallSdkJniListener listener = CallSdkJni.listener;
        if (listener != null) {
            listener.report(report);
        }
    }

    /**
     * Tells the far end of the call an event (key, value, ...), from the worker; a far end that
     * can't be reached misses it.
     */
    private void tell(String to, Object... event) {
        ConferenceServer server = this.server;
        if (server != null) {
            worker.execute(() -> {
                try {
                    JSONObject json = new JSONObject();
                    for (int i = 0; i < event.length; i += 2) {
                        json.put((String) event[i], event[i + 1]);
                    }
                    server.send(user, to, json);
                } catch (Exception e) {
                    L.w(TAG, "tell " + to + ": " + e.getMessage());
                }
            });
        }
    }

    @Override
    public int generateCallIndex() {
        return nextIndex.getAndIncrement();
    }

    @Override
    public void setConfig(String config) {
        try {
            JSONObject json = new JSONObject(config);
            String userId = json.optString("userId", null);
            String address = json.optString("matrixApplicationServer", "");
            if (userId != null && !address.isEmpty() && !userId.equals(user)) {
                user = userId;
                server = new ConferenceServer(address);
                Thread poller = new Thread(() -> poll(userId), "ConferencePoll");
                poller.setDaemon(true);
                poller.start();
            }
        } catch (Exception e) {
            L.w(TAG, "setConfig: " + e.getMessage());
        }
    }

    /**
     * Polls the user's events until another user logs in, or another call module takes the engine's
     * reports. While the conference server answers, the engine's push connection is up (bus event
     * 2000), so the device's network state reaches it.
     */
    private void poll(String userId) {
        CallSdkJniListener listener = CallSdkJni.listener;
        long after = 0;
        boolean pushing = false;
        while (userId.equals(user)) {
            try {
                JSONArray events = server.poll(userId, after, pushing ? 20 : 0);
                if (CallSdkJni.listener != listener) {
                    return;
                }
                if (!pushing) {
                    pushing = push(true);
                }
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    after = Math.max(after, event.getLong("id"));
                    onServerEvent(event);
                }
            } catch (Exception e) {
                L.w(TAG, "poll: " + e.getMessage());
                pushing = pushing && !push(false);
                try {
                    Thread.sleep(e instanceof ConnectException ? 5000 : 1000);
                } catch (InterruptedException stop) {
                    return;
                }
            }
        }
    }

    /** Tells the SDK's bus the state of the push connection; true when it was told. */
    private boolean push(boolean up) {
        CallSdkJniListener listener = CallSdkJni.listener;
        if (listener != null) {
            listener.messageBus.post(BusEvent.create(2000, up ? 1 : 0, null));
        }
        return listener != null;
    }

    private void onServerEvent(JSONObject event) throws Exception {
        String type = event.optString("type");
        String from = event.optString("from");
        if ("ring".equals(type)) {
            int callIndex = generateCallIndex();
            String number = event.optString("number", from);
            Call call = new Call(number, event.optString("name", number), event.optInt("fecc"));
            calls.put(callIndex, call);
            report(observer -> {
                observer.onIncommingCall(callIndex, new CallInfo(call.number, call.name, 0, "CALL_STATE_OFFERING"), false);
                observer.onCallStateChanged(callIndex, "CALL_STATE_OFFERING", call.number, call.name, "", "");
            });
        } else if ("hangup".equals(type)) {
            for (Map.Entry<Integer, Call> entry : calls.entrySet()) {
                if (entry.getValue().number.equals(from) && calls.remove(entry.getKey()) != null) {
                    disconnected(entry.getKey(), entry.getValue(), event.optString("reason", "CANCEL"));
                }
            }
        } else if ("face".equals(type)) {
            // the conference's face recognition: faces in the user's own video, or in another's
            String param = event.optString("param");
            boolean local = new JSONObject(param).optLong("participantId") == participantId(user);
            report(observer -> {
                if (local) {
                    observer.onLocalFaceDetected(param);
                } else {
                    observer.onAiFaceRecv(param);
                }
            });
        } else if ("caption".equals(type)) {
            // the conference's caption of what a participant says
            AICaptionInfo caption = new AICaptionInfo();
            caption.setPid(event.optLong("pid", participantId(from)));
            caption.setSrc(event.optString("src"));
            caption.setTarget(event.optString("target", null));
            caption.setEnd(event.optBoolean("end"));
            caption.setActive(event.optBoolean("active", true));
            report(observer -> observer.onAiCaptionInfo(caption));
        } else if ("transfer".equals(type)) {
            // the room's host transfers the call to others (a JSON list of their names)
            for (int callIndex : connectedWith(from)) {
                report(observer -> observer.onIMNotification(callIndex, "ccs_transfer", event.optString("names", "[]")));
            }
        } else if ("record".equals(type)) {
            // the room's host starts or stops recording the conference
            boolean start = "start".equals(event.optString("state"));
            for (int callIndex : connectedWith(from)) {
                String name = calls.get(callIndex).name;
                report(observer -> observer.onRecordStatusNotification(callIndex, start, name));
            }
        } else if ("whiteboard".equals(type)) {
            // the far end starts or stops the whiteboard, or draws on it
            String data = event.has("state") ? event.optString("state") : event.optString("data");
            report(observer -> observer.onWhiteboardStateChanged(data));
        } else if ("mute".equals(type) || "unmute".equals(type)) {
            boolean forced = event.optBoolean("forced");
            for (int callIndex : connectedWith(from)) {
                report(observer -> observer.onConfMgmtStateChanged(callIndex, type, true, forced, false, false));
            }
        }
    }

    /** The call with this index while it is connected, else null. */
    private Call connectedCall(int callIndex) {
        Call call = calls.get(callIndex);
        return call != null && call.connected ? call : null;
    }

    /** The indexes of the connected calls with the far end (a room's number). */
    private List<Integer> connectedWith(String number) {
        List<Integer> connected = new ArrayList<>();
        for (Map.Entry<Integer, Call> entry : calls.entrySet()) {
            if (entry.getValue().connected && entry.getValue().number.equals(number)) {
                connected.add(entry.getKey());
            }
        }
        return connected;
    }

    @Override
    public void startCall(int callIndex, String callNumber, String callerName, int callMode, String password,
                          String extJson, String source) {
        worker.execute(() -> {
            try {
                if (server == null) {
                    throw new stub.server.ServerCall.Refused("notSignedIn", "not signed in");
                }
                JSONObject room = server.join(user, callNumber, password);
                Call call = new Call(callNumber, room.optString("name", callNumber), room.optInt("fecc"));
                calls.put(callIndex, call);
                report(observer -> observer.onCallStateChanged(callIndex, "CALL_STATE_PROCESSING", callNumber, call.name,
                        "", ""));
                // the far end answers unless the call ended first
                worker.schedule(() -> {
                    if (calls.get(callIndex) == call) {
                        connected(callIndex, call);
                    }
                }, ANSWER_MILLIS, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                disconnected(callIndex, new Call(callNumber, callNumber, 0), e.getMessage());
            }
        });
    }

    @Override
    public void acceptCall(int callIndex, String remoteUri, int callMode, boolean multiStream) {
        Call call = calls.get(callIndex);
        if (call != null) {
            tell(call.number, "type", "accept");
            connected(callIndex, call);
        }
    }

    @Override
    public void endCall(int callIndex, String reason) {
        Call call = calls.remove(callIndex);
        if (call != null) {
            tell(call.number, "type", "hangup", "reason", reason);
            disconnected(callIndex, call, reason);
        }
    }

    /** The call connected: its state, the streams it asks for and gets, its roster, layout and network level. */
    private void connected(int callIndex, Call call) {
        call.connected = true;
        int self = participantId(user);
        int far = participantId(call.number);
        CallSdkJniListener.PostRosterInfo roster = new CallSdkJniListener.PostRosterInfo(far, 0);
        roster.participantIds.add(self);
        roster.participantNames.add(user);
        roster.participantIds.add(far);
        roster.participantNames.add(call.name);
        ArrayList<SDKLayoutInfo> layout = new ArrayList<>();
        layout.add(layoutInfo(callIndex, call));
        int level = networkLevel();
        report(observer -> {
            observer.onCallStateChanged(callIndex, "CALL_STATE_CONNECTED", call.number, call.name, "video", "");
            observer.onVideoStreamRequested(videoSource(callIndex), 0, 30, 0f);
            observer.onAudioStreamRequested(audioSource(callIndex), 0);
            observer.onAudioStreamReceived("RemoteAudio-" + callIndex, 1);
            observer.onRosterChanged(roster);
            observer.onLayoutChanged(false, true, false, 0, layout);
            observer.onNetworkIndicatorLevel(level);
        });
    }

    /** The far end's video of the call in a layout. */
    private static SDKLayoutInfo layoutInfo(int callIndex, Call call) {
        return new SDKLayoutInfo(participantId(call.number), call.name, "RemoteVideo-" + callIndex,
                "kLayoutStateReceived", false, false, call.fecc);
    }

    private void disconnected(int callIndex, Call call, String reason) {
        report(observer -> observer.onCallStateChanged(callIndex, "CALL_STATE_DISCONNECTED", call.number, call.name, "",
                reason));
    }

    /** 1 without a network, 3 on a mobile one, 4 on Wi-Fi or Ethernet, 2 on others. */
    private int networkLevel() {
        android.util.a_2 state = network;
        if (state.b < 0) {
            return 1;
        }
        return state.b == 0 ? 3 : state.b == 1 || state.b == 9 ? 4 : 2;
    }

    @Override
    public void notifyNetworkChanged(android.util.a_2 networkState) {
        network = networkState != null ? networkState : android.util.a_2.a;
        int level = networkLevel();
        for (Call call : calls.values()) {
            if (call.connected) {
                report(observer -> observer.onNetworkIndicatorLevel(level));
                return;
            }
        }
    }

    @Override
    public void mute(int callIndex, String mediaType, boolean mute) {
        Call call = calls.get(callIndex);
        if (call != null) {
            tell(call.number, "type", "media", "media", mediaType, "mute", mute);
        }
    }

    @Override
    public Map<String, Object> getStatistics() {
        Map<String, Object> statistics = new HashMap<>();
        NewStatisticsInfo info = getStatisticsInfo();
        statistics.put("calls", calls.size());
        statistics.put("videoFramesSent", info.videoFramesSent);
        statistics.put("audioFramesSent", info.audioFramesSent);
        return statistics;
    }

    @Override
    public NewStatisticsInfo getStatisticsInfo() {
        int video = 0;
        int audio = 0;
        for (int callIndex : calls.keySet()) {
            video += NativeDataSourceManager.videoFrames(videoSource(callIndex));
            audio += NativeDataSourceManager.audioFrames(audioSource(callIndex));
        }
        return new NewStatisticsInfo(video, audio);
    }

    @Override
    public String getSigVersion() {
        return "stand-in";
    }

    @Override
    public void changeCallMode(int callIndex, int callMode) {
        L.i(TAG, "changeCallMode " + callIndex + " " + callMode);
    }

    @Override
    public void setAudioEvent(String event) {
        L.i(TAG, "setAudioEvent " + event);
    }

    @Override
    public void setAudioConfig(String key, int value) {
        L.i(TAG, "setAudioConfig " + key + "=" + value);
    }

    @Override
    public void setAudioFeature(int feature, int value, int level) {
        L.i(TAG, "setAudioFeature " + feature + " " + value + " " + level);
    }

    @Override
    public void setAudioPeakMeterEnabled(boolean enabled) {
        L.i(TAG, "setAudioPeakMeterEnabled " + enabled);
    }

    @Override
    public void setLayoutConfig(String config) {
        L.i(TAG, "setLayoutConfig " + config);
    }

    @Override
    public void setContentSupport(boolean support) {
        L.i(TAG, "setContentSupport " + support);
    }

    /** A message of the call (the shared whiteboard's) for the far ends. */
    @Override
    public void notifyCallMsgReceived(String text) {
        for (Call call : calls.values()) {
            if (call.connected) {
                tell(call.number, "type", "whiteboard", "data", text);
            }
        }
    }

    @Override
    public void notifyCallMsgReceived(byte[] data) {
        L.i(TAG, "notifyCallMsgReceived " + data.length + " bytes");
    }

    @Override
    public void notifyCDRResult(boolean pushSuccess, int callIndex) {
        L.i(TAG, "notifyCDRResult " + pushSuccess + " " + callIndex);
    }

    /** Sends the key to the call's far end. */
    @Override
    public void sendDtmf(int callIndex, String key, String tag) {
        Call call = connectedCall(callIndex);
        if (call != null) {
            tell(call.number, "type", "dtmf", "key", key);
        }
    }

    /** Moves the camera of the far end whose participant id is given: the far end is told the command. */
    @Override
    public void farEndHardwareControl(int participantId, FECCCommand command, int angle) {
        for (Call call : calls.values()) {
            if (call.connected && participantId(call.number) == participantId) {
                tell(call.number, "type", "fecc", "command", command.name(), "speed", angle);
            }
        }
    }

    /**
     * Takes the app's layout: the far ends are asked for each of their participants' video at the
     * element's size and quality, and the layout lists the far ends' videos in the elements' order.
     */
    @Override
    public void customLayout(CustomLayout customLayout) {
        if (customLayout.getLayoutInfos() == null) {
            return;
        }
        StringBuilder cells = new StringBuilder();
        for (LayoutElement element : customLayout.getLayoutInfos()) {
            cells.append(cells.length() > 0 ? ";" : "").append(element.getParticipantId()).append(':')
                    .append(element.getWidth()).append('x').append(element.getHeight()).append(':').append(element.getQuality());
        }
        ArrayList<SDKLayoutInfo> layout = new ArrayList<>();
        for (LayoutElement element : customLayout.getLayoutInfos()) {
            for (Map.Entry<Integer, Call> entry : calls.entrySet()) {
                Call call = entry.getValue();
                if (call.connected && participantId(call.number) == element.getParticipantId()) {
                    tell(call.number, "type", "layout", "mode", customLayout.getLayoutMode(), "cells", cells.toString());
                    layout.add(layoutInfo(entry.getKey(), call));
                }
            }
        }
        if (!layout.isEmpty()) {
            report(observer -> observer.onLayoutChanged(false, true, false, 0, layout));
        }
    }

    /** Locks the conference's layout on the participant (0 unlocks it): the far ends are told. */
    @Override
    public void setLayoutForceTarget(int participantId) {
        for (Call call : calls.values()) {
            if (call.connected) {
                tell(call.number, "type", "lock", "participant", participantId);
            }
        }
    }

    @Override
    public void requestRoster(int count, int startPosition) {
        L.i(TAG, "requestRoster " + count + " " + startPosition);
    }

    @Override
    public void subscribeRoster(List<String> users) {
        L.i(TAG, "subscribeRoster " + users);
    }

    /** Starts the call's shared whiteboard: the far end is told, and the whiteboard's state is reported. */
    @Override
    public void whiteboardStart(int callIndex) {
        whiteboard(callIndex, "start");
    }

    @Override
    public void whiteboardStop(int callIndex) {
        whiteboard(callIndex, "stop");
    }

    private void whiteboard(int callIndex, String state) {
        Call call = connectedCall(callIndex);
        if (call != null) {
            tell(call.number, "type", "whiteboard", "state", state);
            report(observer -> observer.onWhiteboardStateChanged(state));
        }
    }

    /** Sends content (streamId: 0 the screen, 3 pictures) to the far end, which is told; its state is reported. */
    @Override
    public void dualStreamStart(int callIndex, int streamId, int bitrate) {
        dualStream(callIndex, streamId, 1);
    }

    @Override
    public void dualStreamStop(int callIndex, int streamId, int bitrate) {
        dualStream(callIndex, streamId, 0);
    }

    private void dualStream(int callIndex, int streamId, int state) {
        Call call = connectedCall(callIndex);
        if (call != null) {
            tell(call.number, "type", "content", "source", streamId, "state", state == 1 ? "start" : "stop");
            report(observer -> observer.onDualStreamStateChanged(callIndex, state, 0, "", streamId));
        }
    }

    /** Records the call in the conference: the far end is told, and the recording's state is reported. */
    @Override
    public void startRecording(int callIndex, String callNumber, boolean audioOnly) {
        recording(callIndex, "RECORDING");
    }

    @Override
    public void stopRecording(int callIndex, String callId) {
        recording(callIndex, "IDLE");
    }

    private void recording(int callIndex, String state) {
        Call call = connectedCall(callIndex);
        if (call != null) {
            tell(call.number, "type", "recording", "state", state);
            report(observer -> observer.onRecordingStateChanged("", new RecordingState(state), call.name));
        }
    }
}
