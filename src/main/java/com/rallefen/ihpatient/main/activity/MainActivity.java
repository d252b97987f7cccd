package com.rallefen.ihpatient.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.MApplication;
import com.rallefen.ihpatient.main.fragment.MsgFragment;

import app.core.BaseActivity;
import app.dalvinor.ui.DalviNorFragment;
import app.dalvinor.ui.FindDoctorFragment;
import app.dalvinor.ui.MineFragment;
import app.dalvinor.ui.OrgServiceFragment;
import db.local.dao.PrefsHelper;

/**
 * The main screen: five tabs (find a doctor, my doctors, system messages, hospital services,
 * mine), each a fragment, and the unread badges that MsgFragment shows on my doctors and system
 * messages. The "tab" extra picks the tab shown (NotificationObserver sends 1 for a doctor's
 * message). Find a doctor, the main page, shows without a user and asks for the log-in when a
 * doctor is chosen; the other tabs need a logged-in user (hospital services hands its articles
 * the user's tokens): without one, LoginActivity opens instead.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static final int TAB_FINDDOCTOR = 0;
    public static final int[] TAB_IDS = {R.id.tab_finddoctor_main, R.id.tab_dalvinor_main, R.id.tab_msg_main, R.id.tab_orgservice_main, R.id.tab_mine_main};

    public View consultRoomNumView;
    public View msgNumView;
    public Fragment[] fragments;
    public int currentTab = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        consultRoomNumView = findViewById(R.id.view_consultroom_num_main);
        msgNumView = findViewById(R.id.view_msg_num_main);
        fragments = new Fragment[]{new FindDoctorFragment(), new DalviNorFragment(), new MsgFragment(), new OrgServiceFragment(), new MineFragment()};
        int tab = getIntent().getIntExtra("tab", 0);
        // after a recreation, reuse the fragments the manager restored and show again the tab that was shown
        FragmentTransaction restore = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                if (!restored.isHidden()) {
                    tab = i;
                }
                fragments[i] = restored;
                restore.hide(restored);
            }
        }
        restore.commitNow();
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        showTab(tab);
        // the unread badges are MsgFragment's: with a user, it loads them hidden until its tab shows
        if (isLoggedIn(this) && !fragments[2].isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content_main, fragments[2], "tab2").hide(fragments[2]).commitNow();
        }
    }

    /** A user is logged in until a forced logout (FlutterMainActivity.logout2) clears the stored login id. */
    public static boolean isLoggedIn(Context context) {
        return MApplication.userInfo != null && PrefsHelper.getAuthLoginId(context) != null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showTab(intent.getIntExtra("tab", currentTab));
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    /** Shows the fragment of tab index, adding it the first time, and marks its tab selected. */
    public void showTab(int index) {
        if (index != TAB_FINDDOCTOR && !isLoggedIn(this)) {
            startActivity(new Intent(this, LoginActivity.class));
            if (currentTab >= 0) {
                return;
            }
            index = TAB_FINDDOCTOR;
        }
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.fl_content_main, fragments[index], "tab" + index);
        }
        transaction.commitNow();
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        currentTab = index;
    }
}
