/*
 * Checks MainActivity with no server: switching through the five tabs, showing only find-a-doctor
 * when no user is set, and opening a tab from the "tab" extra. Before each test a user is parsed
 * from JSON into MApplication.userInfo with a login id stored; after each test it is cleared.
 */
package com.rallefen.ihpatient.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.LocalServer;
import com.rallefen.ihpatient.MApplication;
import com.rallefen.ihpatient.main.bean.UserInfoBean;
import com.rallefen.ihpatient.main.fragment.MsgFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.dalvinor.ui.DalviNorFragment;
import app.dalvinor.ui.FindDoctorFragment;
import app.dalvinor.ui.MineFragment;
import app.dalvinor.ui.OrgServiceFragment;
import db.local.dao.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5 of the start: the main screen and its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void logIn() {
        // A minimal user with pid P1001 and one service, enough for the tabs that require a
        // logged-in user.
        MApplication.userInfo = new Gson().fromJson("{code:'success',data:{userId:'U1',memberName:'Zhang',pid:'P1001',"
                + "services:[{serviceId:1,status:1}]}}", UserInfoBean.class);
        PrefsHelper.setAuthLoginId(RuntimeEnvironment.getApplication(), "1001");
    }

    @After
    public void logOut() {
        // the tabs' requests end (refused: no server here) before the next test
        LocalServer.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        MApplication.userInfo = null;
    }

    @Test
    public void eachTabShowsItsOwnFragment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Class<?>[] tabs = {FindDoctorFragment.class, DalviNorFragment.class, MsgFragment.class, OrgServiceFragment.class, MineFragment.class};
        int[] layouts = {R.id.rv_find_doctor, R.id.tablayout, R.id.rl_title_msg, R.id.rl_title_orgservice, R.id.rl_container_tabme};
        // Tabs are clicked from last to first, so each click changes the shown fragment and the
        // last click returns to tab 0.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(MainActivity.TAB_IDS[i]).performClick();
            Fragment shown = main.fragments[i];
            assertTrue(tabs[i].isInstance(shown));
            assertTrue(shown.isVisible());
            // Each fragment's view must contain a view found only in its own layout, proving the
            // right layout was inflated.
            assertNotNull(shown.getView().findViewById(layouts[i]));
            assertTrue(main.findViewById(MainActivity.TAB_IDS[i]).isSelected());
            for (int j = 0; j < tabs.length; j++) {
                if (j != i) assertFalse(main.fragments[j].isVisible());
            }
        }
        // With no counts from a server, both badges stay hidden.
        assertEquals(View.GONE, main.consultRoomNumView.getVisibility());
        assertEquals(View.GONE, main.msgNumView.getVisibility());
    }

    @Test
    public void withoutAUserOnlyFindADoctorShowsAndTheOtherTabsAskForLogIn() {
        // Overrides the user set up before the test.
        MApplication.userInfo = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MainActivity.TAB_FINDDOCTOR, main.currentTab);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Tapping tab 3 without a user leaves the current tab unchanged and starts LoginActivity.
        main.findViewById(MainActivity.TAB_IDS[3]).performClick();
        assertEquals(MainActivity.TAB_FINDDOCTOR, main.currentTab);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabExtraOpensThatTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(1, main.currentTab);
        assertTrue(main.fragments[1] instanceof DalviNorFragment && main.fragments[1].isVisible());
        // A new intent with a "tab" extra switches the already running screen, here from tab 1 to
        // tab 4.
        main.onNewIntent(new Intent().putExtra("tab", 4));
        assertEquals(4, main.currentTab);
    }
}
