/*
 * Drives the chat screen through its media paths under Robolectric: sending voice and pictures,
 * resending a failed picture upload, playing a received voice message, and opening the picture and
 * video viewer from the chat. Before every test, openChat logs in and starts ChatActivity with the
 * consultation extras. It then waits until the message list, the message builder and the inquiry
 * info are loaded; closeChat destroys the same instance afterwards. The helpers share the chat
 * field: holdToTalk and pickPicture act as the user, upload and doctorSends put a file on the
 * server and a message on the relay, and holder binds a row so its views can be clicked. Results
 * that arrive off the test thread are polled with await.
 */
package com.rallefen.ihpatient.chat.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.LocalServer;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.chat.bean.FileUpload;
import com.rallefen.ihpatient.common.httpsutil.ParamsBuild;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;
import com.rallefen.ihpatient.main.activity.LoginActivity;
import com.rallefen.ihpatient.picturevideoviewer.activity.PicAndVideoViewerActivity;
import com.rallefen.ihpatient.picturevideoviewer.fragment.PictureFragment;
import com.rallefen.ihpatient.picturevideoviewer.fragment.VideoFragment;
import com.rallefen.ihpatient.picturevideoviewer.view.MyJzvdStd;

import cn.jzvd.Jzvd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import app.chat.MediaPlayerUtil;
import app.chat.holder.ChatMessageHolder;
import app.chat.holder.ImageMessageHolder;
import app.chat.holder.VoiceMessageHolder;
import app.ui.common.ApiUrls;
import app.ui.common.AppConfig;
import app.ui.dialog.TwoButtonDialog;
import video.player.VideoTextureView;

import static com.rallefen.ihpatient.LocalServer.await;
import static com.rallefen.ihpatient.LocalServer.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs in the consultation chat OC1001 with doctor D001: voice and picture messages. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    /**
     * JUnit runs this rule around each test; await and nextStarted, used throughout, are static
     * methods of the same class.
     */
    @Rule
    public LocalServer local = new LocalServer();

    /**
     * The Robolectric application is used for permissions, string resources, the cache directory
     * and the upload request's context.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept so that closeChat destroys the same activity that the test drove.
     */
    public ActivityController<ChatActivity> screen;
    public ChatActivity chat;

    /** Logs in as 13800000001 and opens the chat as the doctor list does. */
    @Before
    public void openChat() {
        // These are granted before anything opens, so recording, the picture picker and the file
        // writes never stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_login)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd_login)).setText("Test1234");
        login.findViewById(R.id.btn_login).performClick();
        // The returned intent is dropped on purpose: this takes the screen that the login opened
        // off the queue, so the nextStarted call below returns the chat's intent.
        nextStarted();
        // Opening through ChatActivity.start builds the same intent that the doctor list builds;
        // consultation OC1001 and patient P1001 are the ids that doctorSends and the database
        // query below rely on.
        ChatActivity.start(app, AppConfig.appTag, "doc_D001", "2", "D001", "李明", "img-doc-1", "1",
                "OC1001", "", "", "1", "3", "M1001", "P1001", "张伟", "img-user-1");
        screen = Robolectric.buildActivity(ChatActivity.class, nextStarted()).setup();
        chat = screen.get();
        // The test does not go on until the history, the builder and the inquiry info exist. This
        // also ensures that last() has a row to return.
        await(() -> chat.messages.size() > 0 && chat.msgBuilder != null && chat.inquiryInfo != null);
    }

    /** The chat stops observing the app-wide message receiver. */
    @After
    public void closeChat() {
        screen.destroy();
    }

    /**
     * This assumes at least one row, which openChat's wait provides.
     */
    public ChatMesRec last() {
        return chat.messages.get(chat.messages.size() - 1);
    }

    /** The row at position as the chat's list shows it. */
    public ChatMessageHolder holder(int position) {
        // A fresh holder of the row's view type is created and bound, so it does not depend on
        // that row being laid out on screen.
        RecyclerView.ViewHolder holder = chat.adapter.createViewHolder(chat.mRv, chat.adapter.getItemViewType(position));
        chat.adapter.bindViewHolder(holder, position);
        // The cast fails if the adapter's holder for that view type is not a ChatMessageHolder.
        return (ChatMessageHolder) holder;
    }

    /** Holds the voice button for millis, maybe sliding away (the recorder's shadow writes no file: the test does). */
    public void holdToTalk(long millis, boolean moveAway) throws IOException {
        // Every event uses the same timestamp; the length of the hold is set through the session's
        // startTime, not through event times.
        long now = SystemClock.uptimeMillis();
        chat.input.voiceButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moving the session's start back by millis makes the release measure millis of recording
        // without any waiting. In the tests, 60500 yields a 60-second message, 61000 is too long
        // and 0 is too short.
        chat.chatSession.startTime -= millis;
        // The file is written at the path the session holds once the press has started it; the
        // three bytes give the upload a non-empty file.
        Files.write(new File(chat.chatSession.filePath).toPath(), new byte[]{1, 2, 3});
        if (moveAway) {
            // A move to y = -500, far above the button, is what the not-sent test uses for
            // "released away": after it, the release sends nothing and shows no toast.
            chat.input.voiceButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, -500, 0));
        }
        chat.input.voiceButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Picks one picture of the device's Pictures folder from the chat's upload button. */
    public void pickPicture() throws IOException {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        // One file in the public Pictures folder gives the picker exactly one entry to select at
        // position 0.
        Files.write(new File(folder, "report.png").toPath(), new byte[]{7, 8, 9});
        chat.findViewById(R.id.tv_uploaddata_chat).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        // The chat asks the gallery for a result with request code 300; receiveResult below
        // replies to that same intent, so the result matches this request.
        assertEquals(300, gallery.requestCode);
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, gallery.intent).setup().get();
        // A click on position 0 selects the only picture.
        picker.listView.performItemClick(null, 0, 0);
        // The picker's result code and intent are handed back to the chat as if the gallery had
        // finished; from there the chat saves, uploads and sends the picture.
        shadowOf(chat).receiveResult(gallery.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** A file put on the server; answers its id. */
    public String upload(String name, byte[] bytes) throws IOException {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        // The callback can run on another thread, so the id is handed over through an
        // AtomicReference and polled.
        AtomicReference<String> id = new AtomicReference<>();
        ParamsBuild build = new ParamsBuild(app, ApiUrls.fileUploadUrl);
        build.addFile("file", file.getPath());
        RequestUtils.getInstance(app).post(build, new RequestUtils.CallBack(FileUpload.class, app) {
            public void onStart() {}
            public void onFinish() {}
            // getData holds the server's file id; the tests expect it to start with "F".
            public void onSuccess(Object obj) { id.set(((FileUpload) obj).getData()); }
        });
        await(() -> id.get() != null);
        return id.get();
    }

    /** The doctor sends a message of type t with a file through the IM relay; answers its row. */
    public int doctorSends(int t, String fileId) throws Exception {
        // t is the message type that the tests assert on: 401002 for a picture, 401003 for voice
        // and 401004 for video. The d object carries the file id and a speech duration of "2" for
        // every type.
        String payload = new JSONObject().put("t", t).put("busTypeId", 1).put("ocRecId", "OC1001").put("p", "P1001")
                .put("s", new JSONObject().put("realId", "D001").put("contactName", "李明"))
                .put("r", new JSONObject().put("realId", "P1001").put("contactName", "张伟"))
                .put("d", new JSONObject().put("fileId", fileId).put("speechDuration", "2")).toString();
        // The doctor's side is played by posting to the IM relay on the local port, not by calling
        // into the app.
        HttpURLConnection relay = (HttpURLConnection) new URL("http://127.0.0.1:8765/im/send").openConnection();
        relay.setDoOutput(true);
        relay.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = relay.getOutputStream()) {
            // The payload is embedded as a JSON string inside an envelope from the doctor's IM
            // account to the logged-in patient's account.
            out.write(new JSONObject().put("from", "doc_D001").put("to", "pm_13800000001").put("payload", payload)
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request; anything but 200 fails the test before it
        // waits for a row.
        assertEquals(200, relay.getResponseCode());
        // The row count is taken before waiting, so the return value is the position of the first
        // new row. For example, with 7 rows the method returns 7, which is the doctor's message.
        int rows = chat.messages.size();
        await(() -> chat.messages.size() > rows);
        return rows;
    }

    /** The doctor sends a video and a picture; a tap on the picture opens the viewer on it. */
    public PicAndVideoViewerActivity openViewer(String videoId) throws Exception {
        // The video is sent first, so the viewer holds two items with the picture at index 1.
        doctorSends(401004, videoId);
        ImageMessageHolder picture = (ImageMessageHolder) holder(doctorSends(401002, "img-doc-1"));
        // The click goes to leftImage because the doctor's messages are bound on the left side.
        picture.leftImage.performClick();
        PicAndVideoViewerActivity viewer = Robolectric.buildActivity(PicAndVideoViewerActivity.class, nextStarted()).setup().get();
        // The viewer builds its list asynchronously; waiting for both items keeps the page checks
        // from racing it.
        await(() -> viewer.picVideoBean.getPicOrVideoList().size() == 2);
        return viewer;
    }

    @Test
    public void voiceHeldUpToSixtySecondsIsUploadedAndSent() throws IOException {
        // Switching to voice input shows the hold-to-talk button that holdToTalk presses.
        chat.input.voiceSwitch.performClick();
        assertTrue(chat.input.voiceButton.isShown());
        int rows = chat.messages.size();
        holdToTalk(60500, false);
        // isSuccess is polled until it reaches 0, which these tests treat as sent; the resend test
        // shows 1 for a failed upload.
        await(() -> chat.messages.size() > rows && last().getIsSuccess() == 0);
        assertEquals(401003, last().getMsgType());
        // A hold of 60500 ms is sent with a duration of "60" seconds, so the half second is
        // dropped.
        assertTrue(last().getMsgContent().contains("\"speechDuration\":\"60\""));
        assertTrue(last().getFileId().startsWith("F"));
        // The message content embeds the uploaded file id, so the receiver can fetch the file.
        assertTrue(last().getMsgContent().contains(last().getFileId()));
    }

    @Test
    public void voiceUnderOneOrOverSixtySecondsOrReleasedAwayIsNotSent() throws IOException {
        int rows = chat.messages.size();
        // A hold of 0 ms gives the too-short toast; 61000 ms then gives the too-long toast.
        holdToTalk(0, false);
        assertEquals(app.getString(R.string.chat_audio_too_short), ShadowToast.getTextOfLatestToast());
        holdToTalk(61000, false);
        assertEquals(app.getString(R.string.chat_audio_too_long), ShadowToast.getTextOfLatestToast());
        // The toasts are reset so the count below sees only the released-away case.
        ShadowToast.reset();
        holdToTalk(5000, true);
        // Idling one second lets any delayed toast or send run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ShadowToast.shownToastCount());
        // None of the three holds added a row.
        assertEquals(rows, chat.messages.size());
    }

    @Test
    public void pickedPictureIsSavedUploadedAndSent() throws IOException {
        int rows = chat.messages.size();
        pickPicture();
        await(() -> chat.messages.size() > rows && last().getIsSuccess() == 0);
        assertEquals(401002, last().getMsgType());
        assertTrue(last().getFileId().startsWith("F"));
        // saved: the newest row of the local database
        await(() -> last().getFileId().equals(chat.chatDb.queryMesrecs(chat.contactId, Long.MAX_VALUE, 0, 1, "P1001").get(0).getFileId()));
    }

    @Test
    public void pictureWhoseUploadFailedIsSentAgainFromItsErrorIcon() throws IOException {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the upload fails, which leaves the picture row marked with
        // isSuccess 1.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pickPicture();
        await(() -> last().getMsgType() == 401002 && last().getIsSuccess() == 1);
        // The newest row is bound so its error icon can be checked and clicked.
        ChatMessageHolder row = holder(chat.messages.size() - 1);
        assertEquals(View.VISIBLE, row.sendError.getVisibility());
        // The network is restored before the click; otherwise the resend would fail the same way.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        row.sendError.performClick();
        // The same row goes from 1 to 0 and now carries a server file id in both fields.
        await(() -> last().getIsSuccess() == 0);
        assertTrue(last().getFileId().startsWith("F"));
        assertTrue(last().getMsgContent().contains(last().getFileId()));
    }

    @Test
    public void receivedVoiceIsDownloadedWhenMissingAndPlaysUntilItsEnd() throws Exception {
        // The clip is uploaded first, so the server can serve it while the device has no local
        // copy.
        String fileId = upload("clip.aac", new byte[]{4, 5, 6});
        VoiceMessageHolder voice = (VoiceMessageHolder) holder(doctorSends(401003, fileId));
        // This is the local file that the click is expected to download; it must be absent
        // beforehand so the download path is taken.
        File local = new File(MediaSessionCompat.F0(app), fileId);
        assertFalse(local.exists());
        // Every source reports a 2000 ms duration, so playback ends within the 3-second idle
        // below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        voice.leftBubble.performClick();
        // The player only reports playing after the file has been fetched and prepared.
        await(() -> MediaPlayerUtil.instance.mediaPlayer.isPlaying());
        // The downloaded bytes must equal the uploaded 4, 5, 6.
        assertArrayEquals(new byte[]{4, 5, 6}, Files.readAllBytes(local.toPath()));
        assertTrue(VoiceMessageHolder.playingAnimation.isRunning());
        // Three seconds of idle exceed the 2000 ms clip, so completion fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(MediaPlayerUtil.instance.mediaPlayer.isPlaying());
        assertFalse(VoiceMessageHolder.playingAnimation.isRunning());
        // On completion the animation is stopped and set back to its first frame.
        assertEquals(VoiceMessageHolder.playingAnimation.getFrame(0), VoiceMessageHolder.playingAnimation.getCurrent());
    }

    @Test
    public void viewerShowsTheChatsPictureRotatesAndDownloadsIt() throws Exception {
        PicAndVideoViewerActivity viewer = openViewer(upload("clip.mp4", new byte[]{1}));
        // The viewer opens on the tapped picture, which is item 1 after the video.
        assertEquals(1, viewer.vp.getCurrentItem());
        // instantiateItem returns the fragment that the pager adapter holds for page 1.
        PictureFragment page = (PictureFragment) viewer.pagerAdapter.instantiateItem(viewer.vp, 1);
        // The counter is 1-based: page index 1 of 2 items reads "2/2".
        assertEquals("2/2", page.tvNum.getText().toString());
        await(() -> page.ivPic.getDrawable() != null);
        page.ivMore.performClick();
        // The more-menu's right-rotate entry turns the picture by 90 degrees.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_right).performClick();
        assertEquals(90, page.ivPic.rotateDegrees);
        page.ivMore.performClick();
        // The download entry asks for confirmation in a two-button dialog before it saves.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_download).performClick();
        ((TwoButtonDialog) ShadowDialog.getLatestDialog()).okButton.performClick();
        // The saved name is the picture's file id plus ".jpg", under the photos folder.
        File saved = new File(MediaSessionCompat.D0(app) + "/im/photos/img-doc-1.jpg");
        // the download ends on the main thread after the file is written
        await(() -> saved.exists() && !PicAndVideoViewerActivity.downloading);
    }

    @Test
    public void viewerPlaysTheChatsVideoAndDownloadsItAsAVideoFile() throws Exception {
        // These eight bytes are the size and "ftyp" header that open an MP4 file, so the download
        // can be compared byte for byte.
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        String videoId = upload("clip.mp4", video);
        PicAndVideoViewerActivity viewer = openViewer(videoId);
        // The pager jumps without animation to page 0, the video.
        viewer.vp.setCurrentItem(0, false);
        MyJzvdStd player = ((VideoFragment) viewer.pagerAdapter.instantiateItem(viewer.vp, 0)).myJzvdStd;
        player.startButton.performClick();
        // JiaoZi asks before it streams over a mobile network
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the confirmed start reach the preparing state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        // the player's texture gets its surface: ExoPlayer streams the video from the server
        player.mediaInterface.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        Uri streamed = ((VideoTextureView) player.mediaInterface).player.getCurrentMediaItem().playbackProperties.uri;
        // The player streams from the file download endpoint built from the video's id.
        assertEquals("/api/comp/file/v1/" + videoId + "/download", streamed.getPath());
        player.downloadButton.performClick();
        ((TwoButtonDialog) ShadowDialog.getLatestDialog()).okButton.performClick();
        // The video is saved under the video folder as its file id plus ".mp4".
        File saved = new File(MediaSessionCompat.D0(app) + "/im/video/" + videoId + ".mp4");
        await(saved::exists);
        // The saved file must hold exactly the uploaded bytes.
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
    }
}
