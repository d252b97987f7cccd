/*
 * Exercises the native side of FlutterMainActivity: opening pages, back handling, and answering
 * two page events, voiceText and selectPictures. Each event goes through a permission request and
 * a helper activity started for a result, and ends with a reply sent back under a native event
 * name. registerHandlers creates a SplashActivity before every test, and the events sent here
 * depend on the handlers that it registers. The reply maps are collected into sent in order, so
 * sent.get(0) is the first reply. The last test calls onActivityResult directly to show how the
 * type of a picked list is chosen.
 */
package com.rallefen.ihpatient.flutter.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.widget.EditText;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.LocalServer;
import com.rallefen.ihpatient.main.activity.LoginActivity;
import com.rallefen.ihpatient.main.activity.SplashActivity;
import com.rallefen.shinowviewutils.activity.RallefenSpeechActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import e.i.a.f_2;

import static com.rallefen.ihpatient.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Flutter jobs: pages, speech to text, and picking pictures for a page. */
@RunWith(RobolectricTestRunner.class)
public class FlutterMainActivityTest {

    @Rule
    public LocalServer local = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The reply argument maps in the order they arrive; every test starts with a new, empty list.
     */
    private final List<Map> sent = new ArrayList<>();
    private SplashActivity splash;

    @Before
    public void registerHandlers() {
        // The splash is only created, not set up, and is also the context that page() starts
        // activities from.
        splash = Robolectric.buildActivity(SplashActivity.class).create().get();
    }

    private FlutterMainActivity page(String url) {
        FlutterMainActivity.start(splash, url, new HashMap<>());
        // The intent comes from the splash's shadow, because FlutterMainActivity.start launched it
        // from there.
        return Robolectric.buildActivity(FlutterMainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** A Flutter page sends the event; what comes back under nativeEvent is collected. */
    private void event(String name, Map args, String answer) {
        // The listener is registered before the event goes out, so a reply sent during the event
        // is still collected.
        f_2.c().a(answer, (n, a) -> sent.add(a));
        f_2.c().b(name, args);
    }

    private static boolean back(Activity page) {
        // Both key events are sent because a back press completes on the up event.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The result tells the caller whether back closed the page.
        return page.isFinishing();
    }

    @Test
    public void patientDetailPageGetsTheDictionariesAndBackClosesEveryPageButSuccess() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_login)).setText("13900000002");
        ((EditText) login.findViewById(R.id.et_pwd_login)).setText("Pass5678");
        login.findViewById(R.id.btn_login).performClick();
        // The login's navigation is asynchronous, so the test polls until a started-for-result
        // intent is queued.
        await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult opened = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(0, opened.requestCode);
        // The params passed to the patient detail page carry the dictionaries: the sex list's
        // first entry and an entry in the relation list.
        Map<String, Object> params = ((BoostFlutterActivity.SerializableMap) opened.intent.getSerializableExtra("params")).a;
        assertEquals("男", ((List<Map<String, String>>) params.get("sexCode")).get(0).get("name"));
        assertTrue(params.get("relationCode").toString().contains("name=父亲"));

        FlutterMainActivity detail = Robolectric.buildActivity(FlutterMainActivity.class, opened.intent).setup().get();
        // The page's view text begins with its route, then a newline and the params as a JSON
        // object.
        assertTrue(detail.flutterView.getText().toString().startsWith("rallefen://flutterPage/patientDetailPage\n{"));
        // a page opened from a page: its result comes back to the page that opened it
        FlutterMainActivity.start(detail, "rallefen://flutterPage/successPage", params);
        ShadowActivity.IntentForResult success = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(0, success.requestCode);
        // Back does not finish the success page, but it does finish the detail page.
        assertFalse(back(Robolectric.buildActivity(FlutterMainActivity.class, success.intent).setup().get()));
        assertTrue(back(detail));
    }

    @Test
    public void voiceTextEventAsksForTheMicrophoneRecognisesAndSendsTheTextBack() {
        FlutterMainActivity page = page("rallefen://flutterPage/inquiryDataPage");
        event("rallefen://flutterEvent/voiceText", new HashMap(), "rallefen://nativeEvent/voiceText");
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // The microphone request uses code 1001, which both answers below repeat.
        assertEquals(1001, asked.requestCode);
        // A denial only toasts; a grant for the same request then opens the speech screen.
        page.onRequestPermissionsResult(1001, asked.requestedPermissions, new int[]{-1});
        assertEquals("请允许录音权限", ShadowToast.getTextOfLatestToast());
        page.onRequestPermissionsResult(1001, asked.requestedPermissions, new int[]{0});

        ShadowActivity.IntentForResult speech = shadowOf(page).getNextStartedActivityForResult();
        // The speech screen is started for a result with code 2020.
        assertEquals(2020, speech.requestCode);
        ComponentName engine = new ComponentName("org.example.asr", "org.example.asr.Service");
        // A recognition service is registered, so the package manager reports one when the speech
        // screen looks for a recogniser.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(engine);
        shadowOf(app.getPackageManager()).addIntentFilterForService(engine, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        RallefenSpeechActivity screen = Robolectric.buildActivity(RallefenSpeechActivity.class, speech.intent).setup().get();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("头痛三天")));
        // Delivering one recognised phrase makes the speech screen finish with it as its result.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        assertTrue(screen.isFinishing());

        // Forwarding that result to the page sends the first phrase back under the text key.
        shadowOf(page).receiveResult(speech.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("头痛三天", sent.get(0).get("text"));
    }

    @Test
    public void selectPicturesEventAsksForCameraAndStorageOpensThePickerAndSendsThePicturesBack() throws Exception {
        FlutterMainActivity page = page("rallefen://flutterPage/inquiryDataPage");
        Map<String, Object> args = new HashMap<>();
        // pickType 1 stands for pictures; maxSelected arrives as the string "3".
        args.put("pickType", 1);
        args.put("maxSelected", "3");
        event("rallefen://flutterEvent/selectPictures", args, "rallefen://nativeEvent/selectPictures");
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // Both the camera and storage are requested, in that order.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        // A single denial among the results, here storage, only toasts; all results granted opens
        // the picker.
        page.onRequestPermissionsResult(1002, asked.requestedPermissions, new int[]{0, -1});
        assertEquals("请允许相机和存储权限", ShadowToast.getTextOfLatestToast());
        page.onRequestPermissionsResult(1002, asked.requestedPermissions, new int[]{0, 0});

        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        // The picker is started for a result with code 2021.
        assertEquals(2021, picker.requestCode);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        File photo = new File(dcim, "ct.jpg");
        photo.createNewFile();
        // A photo and a video are placed in the DCIM folder; the picker must list only the photo,
        // so its count is 1.
        new File(dcim, "clip.mp4").createNewFile();
        PictureSelectorActivity gallery = Robolectric.buildActivity(PictureSelectorActivity.class, picker.intent).setup().get();
        assertEquals(1, gallery.listView.getCount());
        gallery.listView.performItemClick(null, 0, 0);
        // The selection is finished explicitly so the gallery sets its result.
        gallery.finishWithSelection();

        shadowOf(page).receiveResult(picker.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // The reply lists each picked path with type 1.
        assertEquals("[{type=1, url=" + photo.getPath() + "}]", sent.get(0).get("picList").toString());
    }

    @Test
    public void theFirstItemsMimeTypeDecidesEveryItemsType() {
        FlutterMainActivity page = page("rallefen://flutterPage/inquiryDataPage");
        // No event is sent in this test, so the listener is registered directly.
        f_2.c().a("rallefen://nativeEvent/selectPictures", (n, a) -> sent.add(a));
        // Each pass sends a two-item list whose first item has the given MIME type and whose
        // second is a JPEG.
        for (String first : new String[]{"video/mp4", "audio/mpeg"}) {
            ArrayList<LocalMedia> picked = new ArrayList<>(Arrays.asList(new LocalMedia("/a", 0, first), new LocalMedia("/b.jpg", 0, "image/jpeg")));
            page.onActivityResult(2021, Activity.RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_RESULT_SELECTION, picked));
        }
        // With a video first, both items, including the JPEG, are reported as type 2.
        assertEquals("[{type=2, url=/a}, {type=2, url=/b.jpg}]", sent.get(0).get("picList").toString());
        // With audio first, the reply's list is empty.
        assertEquals("[]", sent.get(1).get("picList").toString());
    }
}
