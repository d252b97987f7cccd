package com.rallefen.ihpatient;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import stub.glasses.Glasses;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, its host (README: the start command). Robolectric makes
 * the Application from the manifest; this opens the launcher activity, runs the main looper and
 * prints each screen that shows (its activity, dialog and visible texts), going on through the
 * screens that the app opens. -Dstart.tap="text,hint=value,..." taps, in turn, the visible view
 * with that text, or types value into the field with that hint, whenever the screen waits, as a
 * person would; a text that is not on the screen yet is tapped once it shows (a call that comes
 * in, a prompt that opens). -Dstart.quiet=N is how many quiet half-second steps the start waits
 * before it ends (15; more to leave time for the doctor's side). A running call clock (00:00:07)
 * doesn't count as a change of the screen. As Android does, it runs each service that the app starts (onCreate,
 * onStartCommand, and onDestroy once it stops itself); each runtime permission request is printed
 * and answered, as a person answers the system's dialog, by a tap of 允许 (grant) or 拒绝 (deny); so are
 * the system's screens that ask for the overlay permission and for the consent to capture the screen.
 * A view that takes no click (a key of a keypad, a pad of buttons) gets a finger's tap: down and up.
 * A screen's result goes back to the screen that started it for one. -Dstart.pictures=a.png,b.jpg
 * puts those pictures on the phone (its Pictures folder), as the pictures a person has.
 * -Dstart.glasses=R10 (or R11, G26, G26-blank; R10:120 gives the firmware version)
 * plugs the glasses in, as a person plugs them into the phone; the host's USB dialog allows them.
 * A tap of "key:click" ("key:double click", "key:long press") presses the glasses' key. Each step
 * the host draws the app's virtual displays (HostDisplays), as Android's compositor does.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    // Android's system dialog for runtime permissions: the request and the answer it gives
    private static final String PERMISSIONS_ACTION = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSIONS_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSIONS_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** The system's permission dialog that the app opened and that waits for an answer, or null. */
    private Intent permissionRequest;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Deque<String> taps = new ArrayDeque<>();
        for (String tap : System.getProperty("start.tap", "").split(",")) {
            if (!tap.trim().isEmpty()) taps.add(tap.trim());
        }
        HostMicrophone.install();
        for (String picture : System.getProperty("start.pictures", "").split(",")) {
            if (!picture.trim().isEmpty()) {
                File file = new File(picture.trim());
                File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                folder.mkdirs();
                Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
            }
        }
        String glasses = System.getProperty("start.glasses", "");
        if (!glasses.isEmpty()) {
            System.out.println("-- plug in the glasses " + glasses);
            Glasses.plugIn(glasses);
        }
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String shown = "";
        int quiet = 0;
        int patience = Integer.getInteger("start.quiet", 15);
        boolean waiting = false;
        while (!screens.isEmpty() && quiet < patience) {
            // the app's clock runs 500 ms a step; answers from the server arrive in real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(200);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && asksThePerson(next)) {
                permissionRequest = next;
            } else if (next != null) {
                open(next);
                quiet = 0;
                continue;
            }
            runServices(app);
            HostDisplays.compose(screens.isEmpty() ? null : screens.peek().get());
            ActivityController<? extends Activity> top = screens.peek();
            boolean topFinished = top != null && top.get().isFinishing();
            for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> screen = it.next();
                if (screen.get().isFinishing()) {
                    if (screen == screens.peek()) screen.pause();
                    screen.stop().destroy();
                    it.remove();
                }
            }
            if (topFinished && !screens.isEmpty()) {
                // a screen's result goes back to the one that started it for one (a picker's pictures)
                Intent result = shadowOf(top.get()).getResultIntent();
                if (result != null) {
                    shadowOf(screens.peek().get()).receiveResult(top.get().getIntent(), shadowOf(top.get()).getResultCode(), result);
                }
                screens.peek().restart().resume();
            }
            if (screens.isEmpty()) break;
            String screen = describe(screens.peek().get());
            if (!clockless(screen).equals(clockless(shown))) {
                System.out.println(screen);
                shown = screen;
                quiet = 0;
            } else if (++quiet >= 2 && !taps.isEmpty()) {
                String text = taps.peek();
                if (answer(app, text) || pressKey(text) || tap(text)) {
                    System.out.println("-- tap \"" + taps.poll() + "\"");
                    quiet = 0;
                    waiting = false;
                } else if (!waiting) {
                    System.out.println("-- waiting for \"" + text + "\" to show");
                    waiting = true;
                }
            }
        }
        System.out.println(screens.isEmpty() ? "== the app closed" : "== the screen waits for the user");
    }

    /** The screen without the time of a running call. */
    private static String clockless(String screen) {
        return screen.replaceAll("\\d\\d:\\d\\d:\\d\\d", "--:--:--");
    }

    /** Runs each service that the app started, and destroys each one that stopped itself. */
    private void runServices(Application app) throws Exception {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // a bound service's intent (Robolectric binds those itself) names no component
            if (intent.getComponent() == null) continue;
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
                System.out.println("   [service] " + name.substring(name.lastIndexOf('.') + 1) + " started");
            }
            service.withIntent(intent).startCommand(0, services.size());
        }
        for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> service = it.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                it.remove();
            }
        }
    }

    /**
     * The system's screens that ask the person: runtime permissions, the overlay permission and the
     * consent to capture the screen.
     */
    private static boolean asksThePerson(Intent intent) {
        return PERMISSIONS_ACTION.equals(intent.getAction()) || Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())
                || intent.getComponent() != null && intent.getComponent().getClassName().endsWith("MediaProjectionPermissionActivity");
    }

    /** Grants (允许) or denies (拒绝) the waiting permission request, as a person answers its dialog. */
    private boolean answer(Application app, String text) {
        boolean grant = "允许".equals(text);
        if (permissionRequest == null || !grant && !"拒绝".equals(text)) return false;
        if (!PERMISSIONS_ACTION.equals(permissionRequest.getAction())) {
            // the overlay permission's screen (its switch), or the screen capture's consent with its projection
            if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(permissionRequest.getAction())) ShadowSettings.setCanDrawOverlays(grant);
            Intent answer = grant && permissionRequest.getComponent() != null ? HostDisplays.allowScreenCapture() : new Intent();
            shadowOf(screens.peek().get()).receiveResult(permissionRequest, grant ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
            permissionRequest = null;
            return true;
        }
        String[] names = permissionRequest.getStringArrayExtra(PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        if (grant) {
            shadowOf(app).grantPermissions(names);
        } else {
            shadowOf(app).denyPermissions(names);
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Intent answer = new Intent().putExtra(PERMISSIONS_NAMES, names).putExtra(PERMISSIONS_RESULTS, results);
        shadowOf(screens.peek().get()).receiveResult(permissionRequest, Activity.RESULT_OK, answer);
        permissionRequest = null;
        return true;
    }

    /** "key:click" ("key:double click", "key:long press") presses the plugged-in glasses' key, as a person does. */
    private static boolean pressKey(String text) {
        Glasses glasses = Glasses.plugged();
        if (!text.startsWith("key:") || glasses == null) return false;
        glasses.pressKey(text.substring(4));
        return true;
    }

    private void open(Intent intent) throws Exception {
        // an intent that names no screen goes, as Android sends it, to the app's screen whose filter takes it
        ResolveInfo own = intent.getComponent() == null ? RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0) : null;
        if (own != null && RuntimeEnvironment.getApplication().getPackageName().equals(own.activityInfo.packageName)) {
            intent.setClassName(own.activityInfo.packageName, own.activityInfo.name);
        }
        if (intent.getComponent() == null) {
            // another app's screen (a dialler, a file chooser): this host has none
            System.out.println("   [other app] " + intent);
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!screens.isEmpty()) screens.peek().pause().stop();
        screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    private String describe(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        if (permissionRequest != null) {
            String[] names = permissionRequest.getStringArrayExtra(PERMISSIONS_NAMES);
            out.append("   [permission request] ").append(names != null ? String.join(", ", names)
                    : permissionRequest.getAction() != null ? permissionRequest.getAction() : "screen capture").append(": 允许 / 拒绝\n");
        }
        texts(activity.getWindow().getDecorView(), out);
        for (Dialog dialog : openDialogs()) {
            out.append("   [dialog]\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static List<Dialog> openDialogs() {
        List<Dialog> open = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) open.add(dialog);
        }
        return open;
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("   ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        } else if (view instanceof ImageView && view.isClickable() && view.getContentDescription() != null) {
            // a button with a picture only: what it is for, as a screen reader says it
            out.append("   [").append(view.getContentDescription()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }

    private boolean tap(String step) {
        String text = step.contains("=") ? step.substring(0, step.indexOf('=')) : step;
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : openDialogs()) roots.add(dialog.getWindow().getDecorView());
        roots.add(screens.peek().get().getWindow().getDecorView());
        for (View root : roots) {
            View view = find(root, text);
            if (view != null && step.contains("=")) {
                ((TextView) view).setText(step.substring(step.indexOf('=') + 1));
                return true;
            }
            if (view != null) {
                View target = view;
                while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
                if (target.hasOnClickListeners()) {
                    target.performClick();
                } else {
                    touch(view);
                }
                return true;
            }
        }
        return false;
    }

    /** A finger's tap on the middle of the view: down and up, from the window's top view as Android gives them. */
    public static void touch(View view) {
        View root = view.getRootView();
        int[] at = new int[2];
        int[] rootAt = new int[2];
        view.getLocationInWindow(at);
        root.getLocationInWindow(rootAt);
        float x = at[0] - rootAt[0] + view.getWidth() / 2f;
        float y = at[1] - rootAt[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static View find(View view, String text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return null;
        if (view instanceof TextView && (text.equals(((TextView) view).getText().toString())
                || text.equals(String.valueOf(((TextView) view).getHint())))) return view;
        if (text.equals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
