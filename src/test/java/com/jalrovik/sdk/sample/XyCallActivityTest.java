/*
 * Robolectric tests that drive the patient's video consultation end to end against the LocalServer
 * rule. A user logs in, a doctor's message sent through the server's IM route brings up the enter
 * prompt and the room screen, and each next started intent is opened as the following screen, up
 * to the connected call. Events from the conference host are injected with /video/send, and what
 * the user's side sent is checked by polling /video/poll for a room. Every opened screen is kept
 * in screens so close() can destroy it and reset the shared login state between tests. Each test
 * logs in before entering a room.
 */
package com.jalrovik.sdk.sample;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrovik.sdk.sample.view.VideoCell;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.HostDisplays;
import com.rallefen.ihpatient.LocalServer;
import com.rallefen.ihpatient.MApplication;
import com.rallefen.ihpatient.chat.activity.MakeCallActivity;
import com.rallefen.ihpatient.chat.activity.dialog.EnterVideoActivity;
import com.rallefen.ihpatient.main.activity.LoginActivity;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.valvirex.sdk.otf.NemoSDK;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.chat.ChatConstants;
import stub.glasses.Glasses;
import stub.glasses.ShadowLCD;
import vulture.module.call.nativemedia.NativeDataSourceManager;

import static com.rallefen.ihpatient.LocalServer.await;
import static com.rallefen.ihpatient.LocalServer.nextStarted;
import static com.rallefen.ihpatient.LocalServer.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video consultation: entering the room, answering, hanging up and the call's basic controls. */
@RunWith(RobolectricTestRunner.class)
public class XyCallActivityTest {

    /**
     * Public so a test class holding an instance of this one can register the same server as its
     * own rule and reuse these steps.
     */
    @Rule
    public LocalServer local = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Package-visible so other tests can drive the lifecycle of the last opened screen, which is
     * the call screen after inCall.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void close() {
        // Screens a test already destroyed, such as the call in the glasses test, are skipped so
        // they are not destroyed a second time.
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.destroy();
            }
        }
        // Logging out and clearing the static user make the next test start logged out; logIn
        // waits on userInfo being set again.
        V2TIMManager.getInstance().logout(null);
        MApplication.userInfo = null;
    }

    <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // Fails here when the app started another screen than the step expects, before Robolectric
        // builds it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views and listeners
        // are live when the test reads them.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Logs in with a fixed phone and password, takes the screen the login starts without opening
     * it, then waits until the IM connection delivers a message.
     */
    void logIn() {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_phone_login)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd_login)).setText("Test1234");
        login.findViewById(R.id.btn_login).performClick();
        nextStarted();
        // the IM connection takes new messages once a doctor's greeting comes through it
        AtomicInteger greeted = new AtomicInteger();
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                greeted.incrementAndGet();
            }
        });
        AtomicInteger tries = new AtomicInteger();
        await(() -> {
            // The greeting is sent on the first poll and then again every 50th (0, 50, 100, ...),
            // and only after login set userInfo, so a greeting sent before the connection was
            // ready is retried.
            if (tries.getAndIncrement() % 50 == 0 && MApplication.userInfo != null) {
                request("/im/send", "{from:'doc_D002',to:'pm_13800000001',text:'您好'}");
            }
            return greeted.get() > 0;
        });
    }

    /** The room's events that the patient's side sent, as the server's poll gives them. */
    static String hostEvents(String room) {
        // Asks the server for the room's events with after=0 and wait=0; callers search the
        // returned text for the event names they expect.
        return request("/video/poll?user=" + room + "&after=0&wait=0", null);
    }

    static boolean connected(XyCallActivity call) {
        // Connected means the outgoing call's detail view is gone and the network timer has
        // started showing text.
        return call.callDetailView.getVisibility() == View.GONE && call.networkTimerText.getText().length() > 0;
    }

    static String names(XyCallActivity call) {
        // Builds one entry per video cell in layout order, the name followed by * when that cell
        // is full screen, each ended by ';', for example 张伟;陈静*; for the user and the doctor in
        // front.
        StringBuilder names = new StringBuilder();
        for (VideoCell cell : call.speakerVideoGroup.videoCells) {
            names.append(cell.nameText.getText()).append(cell.isFullScreen ? "*" : "").append(';');
        }
        return names.toString();
    }

    /** The doctor enters the room (the system's message), the user taps the prompt's enter: the room's screen. */
    private MakeCallActivity enter(String password) {
        // The system sender, the record id OC1002 and type 110008 make it a room message; its d
        // field carries meeting number 9001002 and the given password, which the other tests vary
        // as empty or wrong.
        request("/im/send", "{from:'tmihsysadmin',to:'pm_13800000001',ocRecId:'OC1002',t:110008,text:'陈静医生已进入诊室',"
                + "d:\"{meetingNo:'9001002',meetingPwd:'" + password + "'}\"}");
        EnterVideoActivity prompt = open(EnterVideoActivity.class, nextStarted());
        // Microphone and camera permissions are granted before the tap, so they are already held
        // when the room screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        prompt.findViewById(R.id.btn_right).performClick();
        // The room screen is returned unchecked; callers decide whether it goes on to the call or
        // finishes.
        return open(MakeCallActivity.class, nextStarted());
    }

    @Test
    public void theDoctorsMessageLeadsIntoTheRoomAndTheConnectedCall() {
        logIn();
        MakeCallActivity room = enter("1002");
        XyCallActivity call = open(XyCallActivity.class, nextStarted());
        // The room screen finishes once it has started the call screen.
        assertTrue(room.isFinishing());
        // the outgoing view, then the connected call
        assertEquals(View.VISIBLE, call.callDetailView.getVisibility());
        assertEquals("9001002", call.callNameText.getText().toString());
        assertEquals(View.GONE, call.callAcceptButton.getVisibility());
        // Waits for the connected call with the doctor's cell full screen, marked by the star from
        // names().
        await(() -> connected(call) && names(call).contains("陈静*"));
        // The timer must read under ten seconds, 00:00:00 to 00:00:09, right after connecting.
        assertTrue(call.networkTimerText.getText().toString().matches("00:00:0\\d"));
        assertTrue(call.controlsVisible);
        assertEquals(View.VISIBLE, call.visibilityGroup.getVisibility());
        // The user's own cell comes first in the layout, named by the logged-in member name.
        assertTrue(names(call), names(call).startsWith(MApplication.userInfo.getData().getMemberName() + ";"));
        assertEquals("陈静", call.focusedVideoInfo.getRemoteName());
    }

    @Test
    public void aRoomWithoutNumberOrWithAWrongPasswordIsLeft() {
        logIn();
        // An empty password makes the room leave at once with the parameter error toast, without
        // contacting the conference.
        MakeCallActivity room = enter("");
        assertTrue(room.isFinishing());
        assertEquals("参数有误请核查", ShadowToast.getTextOfLatestToast());

        MakeCallActivity refused = enter("9999");
        // A wrong password reaches the conference, which refuses it with error code 2; the room
        // then finishes and starts no further screen.
        await(() -> "Error Code: 2, msg: 会议号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(refused.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** Enters the room as the user does, up to the connected call. */
    XyCallActivity inCall() {
        // Does not log in; callers must call logIn first.
        enter("1002");
        XyCallActivity call = open(XyCallActivity.class, nextStarted());
        await(() -> connected(call));
        return call;
    }

    /** The host's side of the conference sends the user an event ({type, ...}). */
    static void host(String from, String event) {
        // Sends as the given host number to the user's conference id and requires the server to
        // answer with success.
        assertTrue(request("/video/send", "{to:'U1001android',from:'" + from + "'," + event + "}").contains("success"));
    }

    @Test
    public void theDoctorRingsDuringACallAndAfterItAndTheUserDeclinesThenAnswers() {
        logIn();
        XyCallActivity call = inCall();
        host("9009999", "type:'ring',name:'李明'");
        // A ring during a call shows the invite view over it with the caller's name.
        await(() -> call.inviteView.getVisibility() == View.VISIBLE);
        assertEquals("李明", call.inviteNumberText.getText().toString());
        call.inviteView.findViewById(R.id.bt_invite_drop).performClick();
        assertEquals(View.GONE, call.inviteView.getVisibility());
        // Declining reports state 200 in the ringing number's events, and the current call stays
        // connected.
        await(() -> hostEvents("9009999").contains("STATE:200"));
        assertTrue(connected(call) && !call.isFinishing());
        call.hangUp();

        host("9009999", "type:'ring',name:'李明'");
        // After the call, the same ring starts a new call screen flagged as incoming, which shows
        // the caller and an accept button.
        Intent ringing = nextStarted();
        assertTrue(ringing.getBooleanExtra("isIncomingCall", false));
        XyCallActivity incoming = open(XyCallActivity.class, ringing);
        assertEquals("李明", incoming.callNameText.getText().toString());
        assertEquals(View.VISIBLE, incoming.callAcceptButton.getVisibility());
        incoming.callAcceptButton.performClick();
        await(() -> connected(incoming) && names(incoming).contains("李明*"));
        // Accepting connects with the caller full screen and sends accept to the host.
        assertTrue(hostEvents("9009999").contains("accept"));
    }

    @Test
    public void theCallEndsByTheDropButtonsTipByTheHostsBroadcastsAndByTheFarEnd() {
        logIn();
        List<String> heard = new ArrayList<>();
        // Records each heard broadcast as its action and callDuration extra, so the end-of-call
        // broadcasts can be matched by text.
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction() + " " + intent.getStringExtra("callDuration"));
            }
        };
        IntentFilter filter = new IntentFilter("com.valvirex.sample.isfinish");
        filter.addAction(ChatConstants.chatKey);
        // Registered not exported; the app's own broadcasts still reach it.
        app.registerReceiver(listener, filter, Context.RECEIVER_NOT_EXPORTED);

        XyCallActivity call = inCall();
        // The drop button only asks for confirmation; cancel keeps the call open.
        call.dropCallLayout.performClick();
        assertTrue(call.confirmDialog.isShowing());
        assertEquals("确定退出视频问诊吗？", call.confirmDialog.messageText.getText().toString());
        call.confirmDialog.cancelText.performClick();
        assertTrue(!call.confirmDialog.isShowing() && !call.isFinishing());

        // the host's data: new material of this consultation, its access and the count
        broadcast(new Intent().putExtra("extra.common.broadcast.state", 2).putExtra("ID", "OC1002"));
        assertEquals(View.VISIBLE, call.dataNumsView.getVisibility());
        broadcast(new Intent().putExtra("extra.common.broadcast.state", 4).putExtra("rid", "OC1002").putExtra("flag", 1));
        assertEquals(View.VISIBLE, call.dataAccessText.getVisibility());
        broadcast(new Intent().putExtra("extra.common.broadcast.state", 5).putExtra("dataNums", "3"));
        assertEquals("资料(3)", call.recordVideoText.getText().toString());
        // busy: the question stays until answered; the doctor ends the consultation: leave
        broadcast(new Intent().putExtra("extra.common.broadcast.state", 3));
        assertEquals(app.getString(R.string.xyvideo_busyacceptvideo), call.confirmDialog.messageText.getText().toString());
        call.confirmDialog.cancelText.performClick();
        broadcast(new Intent().putExtra("extra.common.broadcast.state", 0));
        assertEquals(app.getString(R.string.xyvideo_rejectrequest), call.confirmDialog.messageText.getText().toString());
        assertEquals(View.GONE, call.confirmDialog.cancelText.getVisibility());
        // Confirming the notice finishes the call screen and sends hangup to the room.
        call.confirmDialog.confirmText.performClick();
        assertTrue(call.isFinishing());
        await(() -> hostEvents("9001002").contains("hangup"));
        // the call's end and its duration go to the host and the chat
        await(() -> heard.contains("com.valvirex.sample.isfinish null")
                && heard.stream().anyMatch(h -> h.matches(ChatConstants.chatKey.replace(".", "\\.") + " 00:00:\\d\\d")));

        XyCallActivity second = inCall();
        // State 1 ends a second call with its toast and finishes the screen.
        broadcast(new Intent().putExtra("extra.common.broadcast.state", 1));
        assertEquals(app.getString(R.string.xyvideo_hungupvideoend), ShadowToast.getTextOfLatestToast());
        assertTrue(second.isFinishing());

        XyCallActivity third = inCall();
        // A hangup event from the host ends a third call.
        host("9001002", "type:'hangup'");
        await(third::isFinishing);
        app.unregisterReceiver(listener);
    }

    /** The host app's broadcast to the call screen. */
    private void broadcast(Intent intent) {
        // Every host broadcast goes out under the session action, and idling the main looper runs
        // the receivers before the caller's assertions.
        app.sendBroadcast(intent.setAction(ChatConstants.sessionKey));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inTheCallTheUserMutesRaisesAHandTurnsTheCameraOffSwitchesItAndTheScreenFollowsVolumeNetworkAndTurns() {
        logIn();
        XyCallActivity call = inCall();
        call.muteMicButton.performClick();
        // Muting is awaited both in the SDK and as the audio media event in the room's events.
        await(() -> NemoSDK.getInstance().isMicMuted() && hostEvents("9001002").contains("MeidaType_Audio"));
        assertEquals("取消静音", call.muteMicLabel.getText().toString());
        assertTrue(names(call).contains("(已静音)"));
        call.muteMicButton.performClick();
        await(() -> !NemoSDK.getInstance().isMicMuted());
        assertEquals("静音", call.muteMicLabel.getText().toString());

        // the host mutes the user: the microphone button asks for the floor
        host("9001002", "type:'mute',forced:true");
        await(() -> "举手发言".equals(call.muteMicLabel.getText().toString()) && NemoSDK.getInstance().isMicMuted());
        assertEquals("主持人强制静音, 请举手发言", ShadowToast.getTextOfLatestToast());
        call.muteMicButton.performClick();
        assertEquals("取消举手", call.muteMicLabel.getText().toString());
        call.muteMicButton.performClick();
        assertEquals("举手发言", call.muteMicLabel.getText().toString());
        host("9001002", "type:'unmute',forced:true");
        await(() -> "结束发言".equals(call.muteMicLabel.getText().toString()) && !NemoSDK.getInstance().isMicMuted());
        call.muteMicButton.performClick();
        assertEquals("举手发言", call.muteMicLabel.getText().toString());
        // (?s) lets .* cross line breaks, so the regex only checks that the three events came in
        // this order.
        await(() -> hostEvents("9001002").matches("(?s).*HAND_UP.*HAND_DOWN.*END_SPEACH.*"));

        // Turning the camera off flips the label, marks the local cell and sends the people-video
        // mute event.
        call.closeVideoButton.performClick();
        assertEquals(app.getString(R.string.open_video), call.videoMuteText.getText().toString());
        assertEquals(View.VISIBLE, call.speakerVideoGroup.localVideoCell.muteVideoText.getVisibility());
        await(() -> hostEvents("9001002").contains("MeidaType_PeopleVideo"));
        call.closeVideoButton.performClick();
        assertEquals(View.GONE, call.speakerVideoGroup.localVideoCell.muteVideoText.getVisibility());

        // without the glasses' camera: front, back, front
        call.switchCameraButton.performClick();
        // Without the glasses' camera the switch alternates between cameras 0 and 1, starting with
        // 0 here.
        assertEquals(0, XyCallActivity.cameraId);
        call.switchCameraButton.performClick();
        assertEquals(1, XyCallActivity.cameraId);

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // From volume 1, one volume-down key reaches 0, which shows the mute icon and the volume
        // panel.
        audio.setStreamVolume(call.volumeController.streamType, 1, 0);
        call.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(0, audio.getStreamVolume(call.volumeController.streamType));
        assertEquals(R.drawable.ic_volume_mute, shadowOf(call.volumeController.muteIcon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, call.volumeBrightnessView.getVisibility());

        // the network goes: the indicator shows the poorest level
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity broadcast makes the indicator fall to its
        // lowest level.
        shadowOf(network).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> shadowOf(call.networkStateIcon.getDrawable()).getCreatedFromResId() == R.drawable.network_state_one);

        call.orientationEventListener.onOrientationChanged(90);
        // The orientation change is applied through the main looper, so 100 ms are idled before
        // each check; 90 gives reverse landscape and 0 portrait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, call.getRequestedOrientation());
        call.orientationEventListener.onOrientationChanged(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, call.getRequestedOrientation());

        // an expert's consultation: the screen beats every 15 s
        assertTrue(call.expertHeartbeatHandler.hasMessages(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // The heartbeat message is pending again after 15 s, so each beat schedules the next.
        assertTrue(call.expertHeartbeatHandler.hasMessages(0));
    }

    /** The call's glass screen overlaid on the glasses' display, and their camera sent in the call (camera 2). */
    @Test
    public void withTheGlassesPluggedInTheCallScreenShowsOnThemAndSendsTheirCamera() {
        // Storage permissions and the overlay permission are granted before the glasses are
        // plugged in and the user logs in.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        Glasses.plugIn("R10:120");
        logIn();
        XyCallActivity call = inCall();
        // Display mode 1 is awaited once the glass display object exists.
        await(() -> call.glassDisplay != null && call.glassDisplay.getCurrentDisplayMode() == 1);
        // each frame of the glass screen, 640x400, goes to the glasses' display
        int shown = ShadowLCD.frames;
        HostDisplays.compose(call);
        await(() -> ShadowLCD.frames > shown);
        // The frame must be 640 by 400, and its first three values must each be 1.
        assertEquals("640x400 1,1,1", ShadowLCD.frameWidth + "x" + ShadowLCD.frameHeight + " " + ShadowLCD.frame[0] + ","
                + ShadowLCD.frame[1] + "," + ShadowLCD.frame[2]);

        // the glasses' camera connects as camera 2, and its frames go to the call
        await(() -> XyCallActivity.cameraId == 2);
        int sent = NativeDataSourceManager.videoFrames("LocalPreviewID");
        // More than two frames from the local preview source are required, so the glasses' camera
        // keeps feeding the call rather than sending a single frame.
        await(() -> NativeDataSourceManager.videoFrames("LocalPreviewID") > sent + 2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, call.getRequestedOrientation());
        // the camera switch goes glasses, front, back, glasses
        call.switchCameraButton.performClick();
        // From camera 2 one tap gives 1, two more come back to 2.
        assertEquals(1, XyCallActivity.cameraId);
        call.switchCameraButton.performClick();
        call.switchCameraButton.performClick();
        assertEquals(2, XyCallActivity.cameraId);

        // hung up: the call screen leaves the glasses, whose display goes off
        call.hangUp();
        // The last screen is this call; destroying it through pause and stop lets it release the
        // glasses, and close() then skips it.
        screens.get(screens.size() - 1).pause().stop().destroy();
        await(() -> !ShadowLCD.on);

        // the doctor opens the room again: the glasses, still plugged in and allowed, connect anew
        XyCallActivity again = inCall();
        // A second call must bring back the glass display mode and camera 2 with the glasses still
        // plugged in.
        await(() -> again.glassDisplay != null && again.glassDisplay.getCurrentDisplayMode() == 1 && XyCallActivity.cameraId == 2);
    }
}
