/*
 * Asserts the state that the application's start leaves behind once Robolectric has created it:
 * its static instance, the API URLs aimed at the local server, the app tag and preference file
 * name, the crash handler as the thread default, a set flag, an RxJava error handler and a
 * reachable IM message manager.
 */
package com.rallefen.ihpatient;

import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.CrashHandler;
import app.ui.common.ApiUrls;
import app.ui.common.AppConfig;
import db.local.dao.PrefsHelper;
import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 1 of the start: MApplication.onCreate runs to its end. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void onCreateSetsUpUrlsPreferencesHandlersAndSdks() {
        // The same object, not merely one of the class, so the static field was set from the
        // running application.
        assertSame(RuntimeEnvironment.getApplication(), MApplication.instance);
        assertEquals("http://127.0.0.1:8765/loginCheck/login", ApiUrls.loginUrl);
        assertEquals("http://127.0.0.1:8765/api/pm/oc/v1/hospital-server/notice-info/%s", ApiUrls.noticeInfoUrl);
        assertEquals("http://127.0.0.1:8765/html/pmprivacypolicy.html", ApiUrls.privacyPolicyUrl);
        // orgId 1162 picks the eypatient preference file
        assertEquals("1162", AppConfig.appTag);
        assertEquals("rallefen.eypatient", PrefsHelper.prefsName);
        assertSame(CrashHandler.instance, Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(e.i.a.d_2.b);
        assertNotNull(RxJavaPlugins.getErrorHandler());
        assertNotNull(V2TIMManager.getMessageManager());
    }
}
