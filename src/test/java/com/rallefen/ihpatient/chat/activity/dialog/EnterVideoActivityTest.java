/*
 * Checks the prompt that EnterVideoActivity shows for a video call message that carries a meeting
 * number and password. After text-to-speech initialises, it speaks the prompt. Its right button
 * requests the microphone and camera: if one is refused it only toasts and stays open, and once
 * both are granted it starts MakeCallActivity with the room number and password and finishes.
 */
package com.rallefen.ihpatient.chat.activity.dialog;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.luck.picture.lib.permissions.RxPermissions;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.chat.bean.CustomMsgJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video-room prompt: spoken, then camera and microphone, then the call is handed on. */
@RunWith(RobolectricTestRunner.class)
public class EnterVideoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void promptIsSpokenAndEnteringAsksForCameraAndMicrophoneThenStartsTheCall() {
        // The call message carries the consultation id, and its d map holds the meeting number and
        // password that are later passed to the room.
        CustomMsgJson call = new CustomMsgJson();
        call.setOcRecId("OC1001");
        call.getD().put("meetingNo", "91001");
        call.getD().put("meetingPwd", "4321");
        EnterVideoActivity prompt = Robolectric.buildActivity(EnterVideoActivity.class,
                new Intent(app, EnterVideoActivity.class).putExtra("CustomMsgJson", call)).setup().get();
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The init callback is invoked by hand with SUCCESS; the prompt text must have been spoken
        // after it.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(app.getString(R.string.entervideo_message), shadowOf(engine).getLastSpokenText());

        prompt.findViewById(R.id.btn_right).performClick();
        // Idling lets the permission request add its fragment, so it can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment asking = prompt.getFragmentManager().findFragmentByTag(RxPermissions.TAG);
        // The grant results are 0 (granted) for the microphone and -1 (denied) for the camera, so
        // the request fails as a whole.
        asking.onRequestPermissionsResult(RxPermissions.REQUEST_CODE, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, new int[]{0, -1});
        assertEquals(app.getString(R.string.permi_audio_camera), ShadowToast.getTextOfLatestToast());
        // A refusal leaves the prompt open so the user can try again.
        assertFalse(prompt.isFinishing());

        // Once both are granted, the second click starts the room without asking again.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        prompt.findViewById(R.id.btn_right).performClick();
        Intent room = shadowOf(prompt).getNextStartedActivity();
        // The target is compared by class name as a string.
        assertEquals("com.rallefen.ihpatient.chat.activity.MakeCallActivity", room.getComponent().getClassName());
        assertEquals("91001", room.getStringExtra("extra.room.number"));
        assertEquals("4321", room.getStringExtra("extra.room.pwd"));
        assertTrue(prompt.isFinishing());
    }
}
