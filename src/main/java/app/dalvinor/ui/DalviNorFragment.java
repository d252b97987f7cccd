/*
 * Shows two doctor-list pages in a tabbed pager under a title bar, with a floating button that
 * opens inquiry records. onViewCreated binds the views each time. While loaded is false it also
 * registers a refresh receiver, attaches the floating button and builds the two
 * DalviNorListFragment pages, which TabPagerAdapter then serves. TabSelectedListener writes the
 * chosen index to currentTab, and ImRefreshReceiver reloads the page at that index two seconds
 * after a ChatConstants.userKey broadcast. onResume switches between the service-not-open view and
 * the banner from the user's services, and onDestroy unregisters the receiver.
 */
package app.dalvinor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.MApplication;
import com.rallefen.ihpatient.main.bean.UserInfoBean;

import java.util.Arrays;
import java.util.List;

import app.core.BaseFragment;
import app.chat.ChatConstants;
import app.ui.floating.FloatButton;
import app.ui.common.Logger2;

public class DalviNorFragment extends BaseFragment {

    public ImageView backButton;
    /**
     * Tab titles in page order. The size also sets the pager's page count through
     * TabPagerAdapter.getCount and the offscreen limit, so it must match fragments in length and
     * order.
     */
    public List<String> tabTitles = Arrays.asList("服务医生", "关注医生");

    public LinearLayout titleBar;
    public RelativeLayout inquiryRecordBanner;
    public TextView titleText;
    public ViewPager viewPager;

    public TabLayout tabLayout;
    public View serviceNotOpenView;
    /**
     * Index of the selected tab. TabSelectedListener writes it and ImRefreshReceiver reads it to
     * pick the list to reload; the starting value 0 is the first page.
     */
    public int currentTab = 0;

    @Override
    public void onResume() {
        super.onResume();
        // With no user info held, both views keep the visibility they already have.
        UserInfoBean userInfoBean = MApplication.userInfo;

        if(userInfoBean!=null){
            List<UserInfoBean.DataBean.ServicesBean> services =  userInfoBean.getData().getServices();

            // Only entries with service id 1 change anything: status 1 hides the not-open view and
            // shows the banner, and any other status does the reverse. If several entries have id
            // 1, the last one wins, since each overwrites the visibility set before it.
            for (UserInfoBean.DataBean.ServicesBean bean : services) {
                if(bean.getServiceId()==1){
                    if(bean.getStatus()==1){
                        serviceNotOpenView.setVisibility(View.GONE);
                        inquiryRecordBanner.setVisibility(View.VISIBLE);
                    }else{
                        serviceNotOpenView.setVisibility(View.VISIBLE);
                        inquiryRecordBanner.setVisibility(View.GONE);
                    }

                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleBar = (LinearLayout) view.findViewById(R.id.rlTitle);
        serviceNotOpenView = (View) view.findViewById(R.id.include_wkt);
        inquiryRecordBanner = (RelativeLayout) view.findViewById(R.id.rl_wzjl);

        backButton = (ImageView) view.findViewById(R.id.iv_titlebar_back);
        titleText = (TextView) view.findViewById(R.id.tv_titlebar_title);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);


        // These calls run on every onViewCreated, unlike the setup below, which the loaded flag
        // guards.
        MediaSessionCompat.W1(getActivity(), getActivity().getColor(R.color.b10));
        MediaSessionCompat.m2(getActivity(), titleBar);

        if (isNightMode()) {
            MediaSessionCompat.X1(getActivity());
        } else {
            MediaSessionCompat.c2(getActivity());
        }

        backButton.setVisibility(View.GONE);
        titleText.setText(R.string.tab_dalvinor);

        // Once loaded is true, later calls only bind the views and set the title above; the
        // receiver, floating button and pages are not set up again.
        if(!loaded) {

            imReceiver = new ImRefreshReceiver();
            // The receiver is registered on the activity and is kept until the fragment is
            // destroyed, not just the view.
            getActivity().registerReceiver(imReceiver, new IntentFilter(ChatConstants.userKey));

            // Visible at first because tab 0 starts selected; TabSelectedListener and onResume
            // change it later.
            inquiryRecordBanner.setVisibility(View.VISIBLE);
            // The click listener passed here opens the Flutter inquiry-records page.
            FloatButton.attach(getActivity(), false, 50, inquiryRecordBanner, R.mipmap.icon_consult_order, new InquiryRecordsClickListener(this));

            // The two pages differ only in typeId, which DalviNorListFragment sends as a request
            // parameter. Their order must match tabTitles, since the adapter maps position i to
            // fragments.get(i).
            DalviNorListFragment serviceDoctorFragment = new DalviNorListFragment();
            serviceDoctorFragment.typeId = "1";
            DalviNorListFragment followedDoctorFragment = new DalviNorListFragment();
            followedDoctorFragment.typeId = "2";
            fragments = Arrays.asList(serviceDoctorFragment, followedDoctorFragment);

            TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(this, getChildFragmentManager());
            viewPager.setAdapter(tabPagerAdapter);
            // A limit equal to the tab count (2) keeps the page that is not shown alive, so
            // switching tabs does not rebuild it.
            viewPager.setOffscreenPageLimit(tabTitles.size());
            tabLayout.setBackgroundColor(getActivity().getColor(R.color.b12));
            // Tabs take their labels from the adapter's getPageTitle, and the true argument makes
            // them repopulate if the adapter's data changes.
            tabLayout.setupWithViewPager(viewPager, true);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.addOnTabSelectedListener(new TabSelectedListener(this));
        }
        loaded=true;
    }

    /**
     * The pager's pages, set once in onViewCreated and null before that. TabPagerAdapter and
     * ImRefreshReceiver both read it after setup.
     */
    public List<? extends BaseFragment> fragments;

    @Override
    public void onDestroy() {
        // The null check covers a fragment whose setup never registered the receiver. Clearing the
        // field prevents a second unregister, which would throw IllegalArgumentException.
        if (imReceiver != null) {
            getActivity().unregisterReceiver(imReceiver);
            imReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dalvinor;
    }

    /**
     * Non-null from registration in onViewCreated until onDestroy unregisters it.
     */
    public ImRefreshReceiver imReceiver;
    public class ImRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The reload waits 2000 ms on a Handler for the thread running onReceive, which is the
            // main thread for a receiver registered without a handler. isAdded is checked when it
            // fires, so a detached fragment reloads nothing. Each broadcast schedules its own
            // reload, so two broadcasts inside two seconds give two reloads.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isAdded()){
                        Logger2.logDebug("IMBroadcast111111111111");
                        // Only DalviNorListFragment pages are reloaded; for example, currentTab 1
                        // reloads the page with typeId "2".
                        if(fragments.get(currentTab) instanceof DalviNorListFragment){
                            Logger2.logDebug("IMBroadcast22222222222222222");
                            ((DalviNorListFragment) fragments.get(currentTab)).reload();
                        }
                    }
                }
            }, 2000);
        }
    }

}
