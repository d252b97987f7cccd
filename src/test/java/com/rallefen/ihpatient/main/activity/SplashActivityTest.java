/*
 * Drives SplashActivity under Robolectric and checks where a start leads. When the stored version
 * equals the app's version code, the splash goes straight to MainActivity. Otherwise it stops at a
 * consent dialog: its two links open web pages, and its buttons open the guide or close the app.
 * Every test goes through splash(), which runs the activity's setup and then lets the main
 * looper's delayed work run. consent() adds checks that the dialog is up and that nothing was
 * started.
 */
package com.rallefen.ihpatient.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.common.activity.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.ui.common.ApiUrls;
import db.local.dao.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 3 of the start: the splash, and the consent dialog it shows on a first run. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SplashActivity splash() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Advancing the paused main looper by 1500 ms runs work the splash posted for later, up to
        // that delay, before any check looks at the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return controller.get();
    }

    private Dialog consent() {
        SplashActivity activity = splash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be the consent dialog and must still be showing, and the activity
        // must have started nothing yet, because a first run waits on the user.
        assertTrue(dialog instanceof SplashActivity.PrivacyPrompt.AgreementDialog);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        return dialog;
    }

    @Test
    public void firstRunShowsConsentAfterRegisteringTheFlutterHandlers() {
        consent();
        // The flag is read only after the dialog is up, so the handlers must be registered by the
        // time consent is shown, not after agreeing.
        assertTrue(com.rallefen.ihpatient.MApplication.handlersRegistered);
    }

    @Test
    public void knownVersionOpensMainActivity() {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the stored version is in place before splash() creates
        // the activity, and storing the current version code makes this run a known version.
        app.getSharedPreferences(PrefsHelper.prefsName, Context.MODE_PRIVATE).edit()
                .putInt("key.isfirst", PrefsHelper.getVersionCode()).commit();
        SplashActivity activity = splash();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentLinksOpenTheAgreementPages() {
        Dialog dialog = consent();
        TextView message = dialog.findViewById(R.id.text_message_dialog_hint2);
        Spanned text = (Spanned) message.getText();
        // Exactly two clickable spans are expected. The first must lead to the service protocol
        // page and the second to the privacy policy page, each URL with ?orgId=1162 appended.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] pages = {ApiUrls.serviceProtocolUrl, ApiUrls.privacyPolicyUrl};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(message);
            // Each click is checked before the next one, because getNextStartedActivity removes
            // the intent it returns from the queue.
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i] + "?orgId=1162", page.getStringExtra("extra.url"));
        }
    }

    @Test
    public void agreeOpensTheGuideAndCancelClosesTheApp() {
        SplashActivity.PrivacyPrompt.AgreementDialog dialog = (SplashActivity.PrivacyPrompt.AgreementDialog) consent();
        dialog.findViewById(R.id.btn_ok_dialog_hint2).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(dialog.prompt.activity.isFinishing());

        // A second splash is built after agreeing, and it must show the consent dialog again for
        // consent() to pass.
        SplashActivity.PrivacyPrompt.AgreementDialog second = (SplashActivity.PrivacyPrompt.AgreementDialog) consent();
        second.findViewById(R.id.btn_cancel_dialog_hint2).performClick();
        assertTrue(!second.isShowing() && second.prompt.activity.isFinishing());
        // The GuideActivity intent was taken off the queue at the earlier check, so any intent
        // found here would have come from the cancel.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
