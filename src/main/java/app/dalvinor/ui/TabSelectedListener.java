/*
 * Records the selected tab in DalviNorFragment and shows the inquiry record banner only on the
 * first tab; unselect and reselect events are ignored.
 */
package app.dalvinor.ui;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

public class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final DalviNorFragment fragment;

    public TabSelectedListener(DalviNorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // DalviNorFragment uses currentTab to pick which list a refresh broadcast reloads.
        fragment.currentTab = tab.getPosition();

        // Position 0 shows the banner and any other position hides it; for example, choosing the
        // second tab sets currentTab to 1 and hides it.
        if(fragment.currentTab==0){
            fragment.inquiryRecordBanner.setVisibility(View.VISIBLE);
        }else{
            fragment.inquiryRecordBanner.setVisibility(View.GONE);
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
