/*
 * Drives the display client through two capture modes against a Robolectric phone activity and
 * judges each mode only by what ShadowLCD counts and keeps. A fragment capture must switch the
 * display to mode 1 and send the fragment's green rather than the blue window behind it. A mirror
 * capture first starts SyncScreenActivity, and frames flow only after a granted answer, in mode 0.
 * stopCaptureScreen brings the display back to mode -1. The frame count is read before each
 * compose, so each wait or check sees only frames produced after that point.
 */
package com.selvovel.glass3.platform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.rallefen.ihpatient.HostDisplays;
import com.selvovel.glass3.core.lcd.SyncScreenActivity;
import com.selvovel.glass3.core.lcd.client.IGlassDisplay;
import com.selvovel.glass3.core.lcd.client.ILCDClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.glasses.ShadowLCD;

import static com.rallefen.ihpatient.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * As an app screen asks for them: a Fragment overlaid on the glasses'
 * display, then the phone's screen mirrored on it once the person allows the screen capture (and
 * not when they refuse), each frame scaled to the display's 640x400.
 */
@RunWith(RobolectricTestRunner.class)
public class GlassesDisplayCaptureTest {

    /** A screen's fragment: a green view. */
    public static class GreenFragment extends Fragment {
        /**
         * Gives the fragment a solid green view, so the frame's first bytes tell it apart from the
         * blue window behind it.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = new View(inflater.getContext());
            view.setBackgroundColor(Color.GREEN);
            return view;
        }
    }

    /**
     * Reads the first three frame bytes unsigned: a byte of 255 is -1 as a Java byte, and & 0xff
     * turns it back into 255, so green prints as 0,255,0.
     */
    private static String lastFrame() {
        return ShadowLCD.frameWidth + "x" + ShadowLCD.frameHeight + " " + (ShadowLCD.frame[0] & 0xff) + ","
                + (ShadowLCD.frame[1] & 0xff) + "," + (ShadowLCD.frame[2] & 0xff);
    }

    @Test
    public void aFragmentOverlaidThenThePhonesScreenMirrored() throws Exception {
        CallScreen screen = CallScreen.withGlasses("R10:120");
        IGlassDisplay display = ((ILCDClient) screen.sdk.getGlass3Client(3)).getGlassDisplay(screen.device());
        FragmentActivity phone = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The blue window gives the mirrored frame a colour that the green fragment frame cannot
        // have.
        phone.getWindow().getDecorView().setBackgroundColor(Color.BLUE);

        display.createCaptureScreen(phone, new GreenFragment(), phone.getSupportFragmentManager());
        await(() -> display.getCurrentDisplayMode() == 1);
        // Counted before the looper is idled, because idling runs the fragment transaction, so the
        // wait below needs a frame made after that.
        int frames = ShadowLCD.frames;
        shadowOf(Looper.getMainLooper()).idle();
        HostDisplays.compose(phone);
        await(() -> ShadowLCD.frames > frames);
        assertEquals("640x400 0,255,0", lastFrame());

        // the mirror asks the person for the screen capture: refused, nothing is mirrored
        display.createCaptureScreen(phone);
        // A cancelled answer with no data must still finish the consent activity.
        assertTrue(consent(Activity.RESULT_CANCELED, null).isFinishing());
        int refused = ShadowLCD.frames;
        HostDisplays.compose(phone);
        shadowOf(Looper.getMainLooper()).idle();
        // Composing and idling are the steps that make a frame when mirroring works, so an
        // unchanged count shows the refusal held.
        assertEquals(refused, ShadowLCD.frames);
        // allowed: the phone's screen, 1280x800, is scaled onto the glasses
        display.createCaptureScreen(phone);
        SyncScreenActivity consenting = consent(Activity.RESULT_OK, HostDisplays.allowScreenCapture());
        assertTrue(consenting.isFinishing());
        int mirrored = ShadowLCD.frames;
        HostDisplays.compose(phone);
        await(() -> ShadowLCD.frames > mirrored);
        assertEquals("640x400 0,0,255", lastFrame());
        // Mode 0 while the phone's screen is mirrored, against mode 1 for the fragment.
        assertEquals(0, display.getCurrentDisplayMode());

        display.stopCaptureScreen();
        assertEquals(-1, display.getCurrentDisplayMode());
    }

    /** The person answers the system's screen capture dialog that SyncScreenActivity opens. */
    private static SyncScreenActivity consent(int answer, Intent data) {
        // The capture request must have started SyncScreenActivity, and its started intent is
        // reused so the activity is built with the same extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SyncScreenActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<SyncScreenActivity> controller = Robolectric.buildActivity(SyncScreenActivity.class, started).setup();
        SyncScreenActivity activity = controller.get();
        // The activity's own startActivityForResult is the system consent dialog, and that intent
        // is answered with the given result code and data.
        Intent dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(dialog, answer, data);
        // Idling lets the activity handle the result and finish before the caller checks
        // isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
