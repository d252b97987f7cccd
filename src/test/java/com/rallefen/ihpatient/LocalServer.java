package com.rallefen.ihpatient;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;

import butterknife.internal.DebouncingOnClickListener;

import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import db.local.dao.PrefsHelper;
import server.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server replacement on the port that the app's ipHttps names, for one test. */
public class LocalServer extends ExternalResource {

    public ApiServer server;

    @Override
    protected void before() throws Throwable {
        // each test's clock starts anew: a tap of the last test must not count as a double tap,
        // and ButterKnife's debounced clicks, which a posted message turns back on, are on
        MediaSessionCompat.lastClickTime = 0;
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        HostMicrophone.install();
        server = ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @Override
    protected void after() {
        // the IM log-in of this test ends with it: its poll must not reach the next test's server,
        // which knows no such sig and would end it with onUserSigExpired there
        V2TIMManager.getInstance().logout(null);
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The next activity that the app started, once one is. */
    public static Intent nextStarted() {
        AtomicReference<Intent> started = new AtomicReference<>();
        await(() -> started.updateAndGet(i -> i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started.get();
    }

    /** An answer of the server, the app's tokens sent with the request; body: POST. */
    public static String request(String path, String body) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8765" + path).openConnection();
            connection.setRequestProperty("authorization", PrefsHelper.getAuthorization(app));
            connection.setRequestProperty("authLoginId", PrefsHelper.getAuthLoginId(app));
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
}
