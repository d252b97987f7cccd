package com.jalrovik.sdk.sample;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrovik.sdk.sample.view.VideoCell;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.LocalServer;
import com.rallefen.ihpatient.MApplication;
import com.rallefen.ihpatient.chat.activity.MakeCallActivity;
import com.rallefen.ihpatient.chat.activity.dialog.EnterVideoActivity;
import com.rallefen.ihpatient.main.activity.LoginActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.rallefen.ihpatient.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14's video consultation: entering the room, answering, hanging up and the call's basic controls. */
@RunWith(RobolectricTestRunner.class)
public class XyCallActivityTest {

    @Rule
    public LocalServer local = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicReference<Intent> started = new AtomicReference<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.destroy();
            }
        }
        V2TIMManager.getInstance().logout(null);
        MApplication.userInfo = null;
    }

    private Intent nextStarted() {
        await(() -> started.updateAndGet(i -> i != null ? i : shadowOf(app).getNextStartedActivity()) != null);
        return started.getAndSet(null);
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** An answer of the local server; body: POST. */
    static String server(String path, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8765" + path).openConnection();
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void logIn() {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_phone_login)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd_login)).setText("Test1234");
        login.findViewById(R.id.btn_login).performClick();
        nextStarted();
        await(() -> MApplication.userInfo != null);
    }

    /** The room's events that the patient's side sent, as the server's poll gives them. */
    static String hostEvents(String room) {
        return server("/video/poll?user=" + room + "&after=0&wait=0", null);
    }

    private static boolean connected(XyCallActivity call) {
        return call.callDetailView.getVisibility() == View.GONE && call.networkTimerText.getText().length() > 0;
    }

    private static String names(XyCallActivity call) {
        StringBuilder names = new StringBuilder();
        for (VideoCell cell : call.speakerVideoGroup.videoCells) {
            names.append(cell.nameText.getText()).append(cell.isFullScreen ? "*" : "").append(';');
        }
        return names.toString();
    }

    /** The doctor enters the room (the system's message), the user taps the prompt's enter: the room's screen. */
    private MakeCallActivity enter(String password) {
        server("/im/send", "{from:'tmihsysadmin',to:'pm_13800000001',ocRecId:'OC1002',t:110008,text:'陈静医生已进入诊室',"
                + "d:\"{meetingNo:'9001002',meetingPwd:'" + password + "'}\"}");
        EnterVideoActivity prompt = open(EnterVideoActivity.class, nextStarted());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        prompt.findViewById(R.id.btn_right).performClick();
        return open(MakeCallActivity.class, nextStarted());
    }

    @Test
    public void theDoctorsMessageLeadsIntoTheRoomAndTheConnectedCall() {
        logIn();
        MakeCallActivity room = enter("1002");
        XyCallActivity call = open(XyCallActivity.class, nextStarted());
        assertTrue(room.isFinishing());
        // the outgoing view, then the connected call
        assertEquals(View.VISIBLE, call.callDetailView.getVisibility());
        assertEquals("9001002", call.callNameText.getText().toString());
        assertEquals(View.GONE, call.callAcceptButton.getVisibility());
        await(() -> connected(call) && names(call).contains("陈静*"));
        assertTrue(call.networkTimerText.getText().toString().matches("00:00:0\\d"));
        assertTrue(call.controlsVisible);
        assertEquals(View.VISIBLE, call.visibilityGroup.getVisibility());
        assertTrue(names(call), names(call).startsWith(MApplication.userInfo.getData().getMemberName() + ";"));
        assertEquals("陈静", call.focusedVideoInfo.getRemoteName());
    }

    @Test
    public void aRoomWithoutNumberOrWithAWrongPasswordIsLeft() {
        logIn();
        MakeCallActivity room = enter("");
        assertTrue(room.isFinishing());
        assertEquals("参数有误请核查", ShadowToast.getTextOfLatestToast());

        MakeCallActivity refused = enter("9999");
        await(() -> "Error Code: 2, msg: 会议号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(refused.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
