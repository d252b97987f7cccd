package com.jalrovik.sdk.sample;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.jalrovik.sdk.sample.share.whiteboard.view.WhiteBoardCell;
import com.jalrovik.sdk.sample.view.VideoCell;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.HostDisplays;
import com.rallefen.ihpatient.LocalServer;
import com.rallefen.ihpatient.chat.activity.VideoDataActivity;
import com.valvirex.sdk.otf.NemoSDK;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import app.call.ui.CallPresenter;
import app.call.ui.face.FaceInfoStore;

import vulture.module.call.nativemedia.NativeDataSourceManager;

import static com.jalrovik.sdk.sample.XyCallActivityTest.hostEvents;
import static com.rallefen.ihpatient.LocalServer.await;
import static com.rallefen.ihpatient.LocalServer.nextStarted;
import static com.rallefen.ihpatient.Start.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video consultation's other controls on the call screen, from the connected call of XyCallActivityTest. */
@RunWith(RobolectricTestRunner.class)
public class XyCallControlsTest {

    private final XyCallActivityTest steps = new XyCallActivityTest();

    @Rule
    public final LocalServer local = steps.local;

    @After
    public void close() {
        steps.close();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static VideoCell cell(XyCallActivity call, String name) {
        for (VideoCell cell : call.speakerVideoGroup.videoCells) {
            if (name.equals(cell.layoutInfo.getRemoteName())) {
                return cell;
            }
        }
        throw new AssertionError(name + " not in " + XyCallActivityTest.names(call));
    }

    /** The connected call, with the doctor's video in the layout. */
    private XyCallActivity inCall() {
        steps.logIn();
        XyCallActivity call = steps.inCall();
        await(() -> XyCallActivityTest.names(call).contains("陈静"));
        return call;
    }

    @Test
    public void theUserTurnsAndZoomsTheDoctorsCamera() {
        XyCallActivity call = inCall();
        // the controls hide; a tap on the doctor's video shows them with the pad of the doctor's camera
        call.hideControls();
        cell(call, "陈静").performClick();
        assertEquals(View.VISIBLE, call.feccBar.controlLayout.getVisibility());
        assertEquals(View.VISIBLE, call.feccBar.zoomInIcon.getVisibility());

        // a tap steps the camera left, a tap of the zoom steps it in
        touch(call.feccBar.leftButton);
        idle(300);
        touch(call.feccBar.zoomInIcon);
        idle(300);
        await(() -> hostEvents("9001002").matches("(?s).*FECC_STEP_LEFT.*FECC_ZOOM_TURN_STOP.*FECC_STEP_ZOOM_IN.*"));
    }

    @Test
    public void theUserTypesKeysOnTheKeypad() {
        XyCallActivity call = inCall();
        call.moreButton.performClick();
        call.keyboardText.performClick();
        assertEquals(View.VISIBLE, call.dtmfView.getVisibility());
        idle(0);
        touch(call.dtmfView.findViewById(R.id.dtmf_1));
        touch(call.dtmfView.findViewById(R.id.dtmf_p));
        assertEquals("1#", call.tipOverlay.dtmfText.getText().toString());
        await(() -> hostEvents("9001002").matches("(?s).*\"dtmf\",\"key\":\"1\".*\"key\":\"#\".*"));
        // a tap on the video puts the keypad away
        cell(call, "陈静").performClick();
        assertEquals(View.GONE, call.dtmfView.getVisibility());
    }

    @Test
    public void theUserSwitchesToTheGalleryAndBackAndLocksTheLayoutOnAParticipant() {
        XyCallActivity call = inCall();
        int self = cell(call, "张伟").layoutInfo.getParticipantId();
        int doctor = cell(call, "陈静").layoutInfo.getParticipantId();
        call.moreButton.performClick();
        call.switchLayoutText.performClick();
        assertEquals(View.VISIBLE, call.galleryVideoView.getVisibility());
        // the SDK asks the room for each participant's video of the layout that the policy built
        await(() -> hostEvents("9001002").contains(self + ":640x360:kVideoQualityNormal;" + doctor + ":640x360:kVideoQualityNormal"));
        call.moreButton.performClick();
        call.switchLayoutText.performClick();
        assertEquals(View.VISIBLE, call.speakerVideoGroup.getVisibility());
        await(() -> hostEvents("9001002").contains(doctor + ":1280x720:kVideoQualityHigh;" + self + ":320x180:kVideoQualityBase"));
        // back in the speaker layout, the more menu holds the keypad, the whiteboard and the shares again
        call.moreButton.performClick();
        for (View entry : new View[]{call.keyboardText, call.whiteboardText, call.shareScreenText, call.sharePhotoText}) {
            assertEquals(View.VISIBLE, entry.getVisibility());
        }
        call.moreButton.performClick();

        // a tap on the user's own small video locks the layout on it; the more menu unlocks it
        cell(call, "张伟").performClick();
        idle(200);
        assertEquals(View.VISIBLE, call.lockPeopleLayout.getVisibility());
        assertTrue(cell(call, "张伟").isFullScreen);
        assertEquals(View.VISIBLE, cell(call, "张伟").rectView.getVisibility());
        await(() -> hostEvents("9001002").contains("\"participant\":\"" + self + "\"")
                && hostEvents("9001002").contains(self + ":1280x720:kVideoQualityHigh"));
        call.lockPeopleLayout.performClick();
        assertTrue(cell(call, "陈静").isFullScreen);
        await(() -> hostEvents("9001002").contains("\"participant\":\"0\""));
    }

    /** A finger's stroke over the view, from (x, y) by (dx, dy) in steps. */
    private static void stroke(View view, float x, float y, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + i * 20, action, x + dx * i / 6, y + dy * i / 6, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void theUserAndTheDoctorDrawOnTheSharedWhiteboardClearAndCloseIt() {
        XyCallActivity call = inCall();
        call.moreButton.performClick();
        call.whiteboardText.performClick();
        await(() -> call.speakerVideoGroup.whiteBoardCell != null);
        assertEquals(View.GONE, call.whiteboardLoadingView.getVisibility());
        assertFalse(call.sharePhotoText.isEnabled());
        WhiteBoardCell board = call.speakerVideoGroup.whiteBoardCell;

        // the translucent pen draws a stroke, which the doctor gets; the doctor's stroke is drawn
        board.translucentSound.performClick();
        assertTrue(!board.opaqueSound.isSelected() && board.translucentSound.isSelected());
        stroke(board.whiteBoardView, 40, 40, 120, 60);
        assertEquals(1, board.whiteBoardView.localStrokes.size());
        await(() -> hostEvents("9001002").contains("TRANSLUCENT"));
        XyCallActivityTest.host("9001002", "type:'whiteboard',data:'{\"type\":1,\"pen\":\"OPAQUE\",\"points\":[10,10,20,30,40,50,60,60]}'");
        await(() -> board.whiteBoardView.remoteStrokes.size() == 1);
        assertEquals(2, board.whiteBoardView.strokeCache.size());

        // the eraser, then clear, confirmed: the board and the doctor's are wiped
        board.eraserSound.performClick();
        assertTrue(board.eraserSound.isSelected() && !board.translucentSound.isSelected());
        ViewGroup tools = (ViewGroup) board.eraserSound.getParent();
        tools.getChildAt(3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(board.whiteBoardView.strokeCache.isEmpty());
        await(() -> hostEvents("9001002").contains("{\\\"type\\\":2}"));

        // the user closes it, confirmed
        call.moreButton.performClick();
        assertEquals("关闭白板", call.whiteboardText.getText().toString());
        call.whiteboardText.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        await(() -> call.speakerVideoGroup.whiteBoardCell == null);
        assertTrue(call.sharePhotoText.isEnabled());
        await(() -> hostEvents("9001002").matches("(?s).*\"state\":\"start\".*\"state\":\"stop\".*"));
    }

    /** The screen: the question, the overlay permission (1235), then the consent to capture it (1234). */
    private static void shareScreen(XyCallActivity call) {
        call.moreButton.performClick();
        call.shareScreenText.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Intent overlay = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        shadowOf(call).receiveResult(overlay, Activity.RESULT_OK, new Intent());
        shadowOf(call).receiveResult(nextStarted(), Activity.RESULT_OK, HostDisplays.allowScreenCapture());
        await(() -> call.shareScreenView.getVisibility() == View.VISIBLE && call.screenSharePresenter.projection != null);
    }

    @Test
    public void theUserSharesTheScreenAndThenPictures() throws Exception {
        XyCallActivity call = inCall();
        shareScreen(call);
        // each frame of the screen goes into the call's content stream, until the sharing stops
        String source = NemoSDK.getInstance().getDataSourceId();
        int screenFrames = NativeDataSourceManager.videoFrames(source);
        HostDisplays.compose(call);
        await(() -> NativeDataSourceManager.videoFrames(source) > screenFrames);
        call.shareScreenText.performClick();
        await(() -> call.shareScreenView.getVisibility() == View.GONE && !call.screenSharePresenter.sharing);
        int stopped = NativeDataSourceManager.videoFrames(source);
        HostDisplays.compose(call);
        idle(400);
        assertEquals(stopped, NativeDataSourceManager.videoFrames(source));

        // pictures: the picker's two pictures go to the far end, a page every 200 ms
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        for (String name : new String[]{"a.png", "b.png"}) {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(folder, name));
        }
        call.sharePhotoText.performClick();
        Intent pick = nextStarted();
        MatisseActivity picker = steps.open(MatisseActivity.class, pick);
        picker.toggle(picker.paths.get(0));
        picker.toggle(picker.paths.get(1));
        ((ViewGroup) picker.titleView.getParent()).getChildAt(1).performClick();
        shadowOf(call).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await(() -> call.isSharingPhoto && call.whiteboardPixels != null);
        assertEquals(2, call.picturePager.getAdapter().getCount());
        // a finger's tap on the picture shows or hides the controls that cover it
        boolean controls = call.controlsVisible;
        touch(call.picturePager.getChildAt(0));
        await(() -> call.controlsVisible != controls);
        int frames = NativeDataSourceManager.videoFrames(source);
        idle(400);
        assertTrue(NativeDataSourceManager.videoFrames(source) >= frames + 2);
        call.sharePhotoText.performClick();
        await(() -> !call.isSharingPhoto && call.picturePager.getVisibility() == View.GONE);
        await(() -> hostEvents("9001002").matches("(?s).*\"source\":\"0\",\"state\":\"start\".*\"source\":\"3\",\"state\":\"stop\".*"));
    }

    @Test
    public void aFrameDrawnAsTheShareStopsIsDroppedAndTheCallGoesOn() {
        XyCallActivity call = inCall();
        shareScreen(call);
        String source = NemoSDK.getInstance().getDataSourceId();
        int frames = NativeDataSourceManager.videoFrames(source);
        // a frame is drawn, and the user leaves the screen, which stops the sharing, before the frame comes
        HostDisplays.compose(call);
        steps.screens.get(steps.screens.size() - 1).pause().stop();
        idle(400);
        assertFalse(call.screenSharePresenter.sharing);
        assertEquals(frames, NativeDataSourceManager.videoFrames(source));
        assertTrue(XyCallActivityTest.connected(call));
    }

    @Test
    public void theDataButtonOpensTheConsultationsMaterialsAndTheDoctorsRecordingShowsWithItsTime() {
        XyCallActivity call = inCall();
        // 资料: the app's screen for the call's data intent opens the consultation's materials page
        call.recordButton.performClick();
        Intent data = nextStarted();
        ResolveInfo page = call.getPackageManager().resolveActivity(data, 0);
        steps.open(VideoDataActivity.class, data.setClassName(page.activityInfo.packageName, page.activityInfo.name));
        Intent materials = nextStarted();
        assertEquals("rallefen://flutterPage/inquiryDataPage", materials.getStringExtra("url"));
        assertEquals("{ocRecId=OC1002}", String.valueOf(((BoostFlutterActivity.SerializableMap) materials.getSerializableExtra("params")).a));

        // the doctor records the consultation: the mark and its time show until the recording stops
        XyCallActivityTest.host("9001002", "type:'record',state:'start'");
        View recording = call.findViewById(R.id.conversation_recording_layout);
        await(() -> recording.getVisibility() == View.VISIBLE);
        idle(2000);
        assertTrue(((TextView) call.findViewById(R.id.video_recording_timer)).getText().toString().matches("00:00:0[1-9]"));
        XyCallActivityTest.host("9001002", "type:'record',state:'stop'");
        await(() -> recording.getVisibility() == View.GONE);
    }

    @Test
    public void theConferenceNamesTheFacesInTheVideosAndCaptionsWhatTheDoctorSays() {
        XyCallActivity call = inCall();
        FaceInfoStore faces = ((CallPresenter) call.playerController).faceStore;
        int self = cell(call, "张伟").layoutInfo.getParticipantId();
        int doctor = cell(call, "陈静").layoutInfo.getParticipantId();
        // a face in the doctor's video, the full one: asked for once, then named
        String inDoctors = "type:'face',param:'{\"participantId\":" + doctor + ",\"seq\":1,\"positionVec\":[{\"faceId\":2}]}'";
        XyCallActivityTest.host("9001002", inDoctors);
        await(() -> faces.get(9001002, 2) != null);
        XyCallActivityTest.host("9001002", inDoctors);
        await(() -> "陈静 副主任医师".equals(cell(call, "陈静").faceText.getText().toString()));
        // a face in the user's own small video: known then, but not named there
        XyCallActivityTest.host("9001002", "type:'face',param:'{\"participantId\":" + self + ",\"positionVec\":[{\"faceId\":1}]}'");
        await(() -> faces.get(9001002, 1) != null);
        assertEquals("", cell(call, "张伟").faceText.getText().toString());

        XyCallActivityTest.host("9001002", "type:'caption',src:'请把嘴张开'");
        await(() -> "请把嘴张开".equals(cell(call, "陈静").captionText.getText().toString()));
    }

    @Test
    public void theDoctorTransfersTheCall() {
        XyCallActivity call = inCall();
        XyCallActivityTest.host("9001002", "type:'transfer',names:'[\"李明\"]'");
        await(() -> "正在为您转接 李明 ，请稍候".equals(ShadowToast.getTextOfLatestToast()));
        XyCallActivityTest.host("9001002", "type:'transfer',names:'[]'");
        await(() -> "正在为您转接，请稍候".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inTheCallTheMicrophoneIsSentAtItsPaceOverTheSpeakerUntilTheCallEnds() throws Exception {
        XyCallActivity call = inCall();
        AudioManager audio = (AudioManager) call.getSystemService(Context.AUDIO_SERVICE);
        await(() -> audio.getMode() == AudioManager.MODE_IN_COMMUNICATION && audio.isSpeakerphoneOn());
        assertEquals(AudioManager.STREAM_VOICE_CALL, shadowOf(audio).getLastAudioFocusRequest().streamType);
        // 20 ms frames of the microphone go to the call's audio source, about 50 a second
        String source = NemoSDK.getInstance().getDataSourceId().replace("Video", "Audio");
        int before = NativeDataSourceManager.audioFrames(source);
        Thread.sleep(1000);
        int sent = NativeDataSourceManager.audioFrames(source) - before;
        assertTrue(sent + " frames", sent > 20 && sent < 80);
        call.hangUp();
        // the call's end gives the sound back, then stops the microphone
        await(() -> audio.getMode() == AudioManager.MODE_NORMAL);
        Thread.sleep(100);
        int after = NativeDataSourceManager.audioFrames(source);
        Thread.sleep(200);
        assertEquals(after, NativeDataSourceManager.audioFrames(source));
    }
}
