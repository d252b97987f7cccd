/*
 * Robolectric tests of the first-run guide screen. One test lets the main looper's fake clock run
 * so the guide turns its own pages and then hands off to the main screen. The other taps skip.
 * Both check the same hand-off: MainActivity is started, a version number is written to the app's
 * preferences, and the guide finishes.
 */
package com.rallefen.ihpatient.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.rallefen.eypatient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import db.local.dao.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4 of the start: the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * Reads the stored version straight from the preferences file under "key.isfirst". A result of
     * 0 means nothing was stored, which the skip test relies on as its starting state.
     */
    private static int storedVersion(Context context) {
        return context.getSharedPreferences(PrefsHelper.prefsName, Context.MODE_PRIVATE).getInt("key.isfirst", 0);
    }

    @Test
    public void pagesTurnEveryThreeSecondsThenTheGuideEnds() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        for (int page = 1; page <= 2; page++) {
            // Advancing the fake clock by 3000 ms runs one timed page turn, so the pager is on
            // page 1 after the first pass and on page 2 after the second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            assertEquals(page, guide.viewPager.getCurrentItem());
            // On each turn the current page's indicator becomes disabled and the previous one
            // enabled again, so both sides of the switch are checked.
            assertFalse(guide.indicators[page].isEnabled());
            assertTrue(guide.indicators[page - 1].isEnabled());
        }
        // After two turns nothing has been started yet; only the third interval, past the last
        // page, opens MainActivity.
        assertNull(shadowOf(guide).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PrefsHelper.getVersionCode(), storedVersion(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void skipStoresTheVersionAndOpensMainActivity() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(0, storedVersion(guide));
        guide.findViewById(R.id.iv_skip_guide).performClick();
        // Skipping is expected to store exactly 1, while the timed path is expected to store
        // PrefsHelper.getVersionCode().
        assertEquals(1, storedVersion(guide));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
