/*
 * Drives the login screen against the LocalServer rule and checks what each path leaves behind. A
 * password or SMS-code login should leave stored tokens and MApplication.userInfo. A wrong
 * password or code should show the server's message. A user without patient data should go to the
 * patient detail page. An expired session or a second IM login elsewhere should return to a login
 * prompt. The helpers build a screen, type the phone, click log-in and read the next started
 * activity through nextStarted. awaitImLogIn proves the IM login finished by sending a message
 * until one succeeds.
 */
package com.rallefen.ihpatient.main.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.LocalServer;
import com.rallefen.ihpatient.MApplication;
import com.rallefen.ihpatient.chat.activity.HintActivity;
import com.rallefen.ihpatient.flutter.activity.FlutterMainActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import db.local.dao.PrefsHelper;

import static com.rallefen.ihpatient.LocalServer.await;
import static com.rallefen.ihpatient.LocalServer.nextStarted;
import static com.rallefen.ihpatient.LocalServer.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log-in with password or SMS code, the IM log-in, and forced logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Each test gets its own LocalServer through this JUnit rule.
     */
    @Rule
    public LocalServer local = new LocalServer();

    /**
     * Application context used for every preference read and write in these tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        // userInfo is a static field, so it must be cleared or one test's login would carry into
        // the next.
        MApplication.userInfo = null;
    }

    private LoginActivity loginScreen(String phone) {
        // Returns a freshly set-up screen with only the phone typed; the caller picks the login
        // mode and fills in the credential.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_login)).setText(phone);
        return login;
    }

    private Intent passwordLogin(String phone, String password) {
        LoginActivity login = loginScreen(phone);
        ((EditText) login.findViewById(R.id.et_pwd_login)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Answers whichever activity the login started next, e.g. MainActivity or the Flutter
        // patient page.
        return nextStarted();
    }

    @Test
    public void passwordLoginStoresTokensFetchesTheUserAndLogsInToIm() {
        Intent main = passwordLogin("13800000001", "Test1234");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNotNull(PrefsHelper.getAuthorization(app));
        assertNotNull(PrefsHelper.getAuthLoginId(app));
        // This account's fetched user carries pid P1001.
        assertEquals("P1001", MApplication.userInfo.getData().getPid());

        // The password login also starts the IM login, which has to finish before the test ends.
        awaitImLogIn();
    }

    /** Waits for the IM log-in: then a message to a doctor goes through. */
    private static void awaitImLogIn() {
        // Holds the last send outcome: null before any try, "ok" on success, "error <code>" on
        // failure.
        AtomicReference<String> sent = new AtomicReference<>();
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage("{}".getBytes(), "hi", null);
        await(() -> {
            // A new send goes out only when none was made yet or the last one failed, so a send
            // still in flight is not repeated.
            if (sent.get() == null || sent.get().startsWith("error")) {
                V2TIMManager.getMessageManager().sendMessage(message, "doc_D001", null, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    public void onProgress(int progress) {}
                    public void onSuccess(V2TIMMessage m) { sent.set("ok"); }
                    public void onError(int code, String desc) { sent.set("error " + code); }
                });
                // Idles the main looper so work queued there during the send runs before the
                // condition is checked.
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            // True only after a send succeeded, which needs a completed IM login.
            return "ok".equals(sent.get());
        });
    }

    @Test
    public void userWithoutPatientDetailsGoesToThePatientDetailPage() {
        // The second account has no patient details, so login routes to the Flutter patient detail
        // page instead of MainActivity.
        Intent page = passwordLogin("13900000002", "Pass5678");
        assertEquals(FlutterMainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("rallefen://flutterPage/patientDetailPage", page.getStringExtra("url"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = loginScreen("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd_login)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // Waits for the server's error text to become the latest toast; no authorization may be
        // stored afterwards.
        await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(PrefsHelper.getAuthorization(app));
    }

    @Test
    public void smsCodeCountsDownAndLogsIn() {
        LoginActivity login = loginScreen("13800000001");
        // Switches the screen to SMS-code login before a code is requested.
        login.findViewById(R.id.tv_vericodelogin).performClick();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer while the code is requested, so the printed code can
        // be read. It is restored in finally even if the wait fails.
        System.setOut(new PrintStream(printed, true));
        try {
            login.findViewById(R.id.send_forget_code).performClick();
            // A countdown text ending in "S" shows the timer has started; the send button must
            // stay disabled meanwhile.
            await(() -> ((TextView) login.findViewById(R.id.text_time)).getText().toString().endsWith("S"));
        } finally {
            System.setOut(out);
        }
        assertFalse(login.findViewById(R.id.send_forget_code).isEnabled());
        // Pulls the six digits after "code for 13800000001 (useType 1): " out of the captured
        // output. find() must match, or group(1) throws.
        Matcher code = Pattern.compile("code for 13800000001 \\(useType 1\\): (\\d{6})").matcher(printed.toString());
        code.find();

        ((EditText) login.findViewById(R.id.et_vericode_login)).setText("000000".equals(code.group(1)) ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) login.findViewById(R.id.et_vericode_login)).setText(code.group(1));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("P1001", MApplication.userInfo.getData().getPid());
    }

    /** The restarted main screen's next tab that needs a user opens the log-in. */
    private void mainScreenAsksForLogIn(Intent restart) {
        // Builds the restarted MainActivity from the given intent and taps tab 1. With no user,
        // the current tab stays on find-a-doctor and LoginActivity is started instead.
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        main.findViewById(MainActivity.TAB_IDS[1]).performClick();
        assertEquals(MainActivity.TAB_FINDDOCTOR, main.currentTab);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void notLoginAnswerEndsInTheLogInAndLogInWorksAgain() {
        passwordLogin("13800000001", "Test1234");
        // the server no longer knows the session: the next request answers notLogin
        PrefsHelper.setAuthorization(app, "expired");
        // Opening tab 1 sends a request. The refusal should clear the stored token and restart
        // MainActivity with CLEAR_TASK and NEW_TASK set.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tab", 1)).setup();
        Intent restart = nextStarted();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        assertNull(PrefsHelper.getAuthorization(app));
        mainScreenAsksForLogIn(restart);

        // each refused request restarted the main screen
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        passwordLogin("13800000001", "Test1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tab", 1)).setup().get();
        // After a fresh login, tab 1 stays selected instead of falling back to find-a-doctor.
        assertEquals(1, main.currentTab);
    }

    @Test
    public void aSecondImLogInOfTheUserKicksTheFirstOffline() {
        passwordLogin("13800000001", "Test1234");
        awaitImLogIn();
        // the same user logs in to IM on another device
        assertTrue(request("/im/login", "{user:'" + MApplication.userInfo.getData().getUserIdSign() + "',sig:'"
                + MApplication.userInfo.getData().getImUserSign() + "'}").contains("success"));

        // The first session, kicked offline, opens HintActivity; confirming the hint leads to a
        // restarted main screen that asks for login.
        Intent hint = nextStarted();
        assertEquals(HintActivity.class.getName(), hint.getComponent().getClassName());
        HintActivity hintActivity = Robolectric.buildActivity(HintActivity.class, hint).setup().get();
        hintActivity.findViewById(R.id.btn_ok_dialog_hint).performClick();
        mainScreenAsksForLogIn(nextStarted());
    }
}
