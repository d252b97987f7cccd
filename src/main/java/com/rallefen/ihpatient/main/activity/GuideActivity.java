/*
 * Shows a full-screen intro of three inflated pages in a ViewPager, with one indicator image per
 * page and a three-second timer that moves to the next page. onCreate builds the pages, the
 * adapter and the indicators, then starts the timer. onPageSelected moves the disabled indicator
 * to the new page and restarts the timer, whether a swipe or the timer changed the page. When the
 * timer ends on the last page, it calls the adapter's markFirstRunDone, starts MainActivity and
 * finishes. The skip button's listener receives this activity.
 */
package com.rallefen.ihpatient.main.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.rallefen.eypatient.R;

import app.core.BaseActivity;
import app.ui.common.Logger2;
import app.doctor.list.GuidePagerAdapter;
import app.guide.click.GuideStartClickListener;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public ViewPager viewPager;
    public GuidePagerAdapter pagerAdapter;

    /**
     * Index of the page whose indicator is disabled. onPageSelected keeps it in step with the
     * pager.
     */
    public int pageIndex;
    /**
     * One image per page, taken in order from the children of R.id.ll. A disabled image marks the
     * current page.
     */
    public ImageView[] indicators;
    public List<View> pageViews;
    public ImageView skipButton;
    public PageTimer pageTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            MediaSessionCompat.c2(this);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // SHORT_EDGES lets the full-screen content extend into the display cutout area on API
            // 28 and above.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        this.viewPager = findViewById(R.id.viewpager_guide);
        this.skipButton = findViewById(R.id.iv_skip_guide);

        skipButton.setOnClickListener(new GuideStartClickListener(this));


        LayoutInflater inflater = LayoutInflater.from(this);
        pageViews = new ArrayList<>();
        pageViews.add(inflater.inflate(R.layout.view_guidpage_item1, null));
        pageViews.add(inflater.inflate(R.layout.view_guidpage_item2, null));
        pageViews.add(inflater.inflate(R.layout.view_guidpage_item3, null));
        pagerAdapter = new GuidePagerAdapter(pageViews, this);
        viewPager.setAdapter(pagerAdapter);
        //绑定回调
        viewPager.addOnPageChangeListener(this);

        LinearLayout indicatorLayout = findViewById(R.id.ll);
        indicators = new ImageView[pageViews.size()];
        // The indicator layout needs at least as many ImageView children as there are pages. A
        // missing child leaves indicators[i] null, and setEnabled then throws.
        for (int i = 0; i < pageViews.size(); i++) {
            indicators[i] = (ImageView) indicatorLayout.getChildAt(i);
            indicators[i].setEnabled(true);
        }
        pageIndex = 0;
        indicators[pageIndex].setEnabled(false);//当前页
        // 3000 ms per page with 1000 ms ticks, so onTick fires about once a second and onFinish
        // after three seconds.
        pageTimer = new PageTimer(3000, 1000);
        pageTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending onFinish from starting MainActivity after this activity
        // is destroyed.
        if (pageTimer != null) {
            pageTimer.cancel();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Ignores out-of-range positions and reselection of the current page. Example: the timer
        // ends on page 0 and setCurrentItem(1) brings 1 here, so indicator 1 is disabled,
        // indicator 0 is re-enabled and pageIndex becomes 1.
        if (arg0 >= 0 && arg0 <= pageViews.size() - 1 && pageIndex != arg0) {
            indicators[arg0].setEnabled(false);
            indicators[pageIndex].setEnabled(true);
            pageIndex = arg0;
            // cancel then start restarts the full countdown, so a page reached by swiping also
            // gets its own three seconds.
            pageTimer.cancel();
            pageTimer.start();
        }
    }

    public class PageTimer extends CountDownTimer {

        public PageTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Logger2.logDebug("CountDownonFinish");
            // With three pages, pageIndex 0 or 1 advances. At 2, 3 is not below 3, so the guide
            // ends.
            if (pageIndex + 1 < pageViews.size()) {
                viewPager.setCurrentItem(pageIndex + 1);
            } else {
                pagerAdapter.markFirstRunDone();
                Intent intent = new Intent(pagerAdapter.activity, MainActivity.class);
                pagerAdapter.activity.startActivity(intent);
                pagerAdapter.activity.finish();
            }
        }

        @Override
        public void onTick(long arg0) {
            // arg0 is the milliseconds left. Dividing by 1000 logs whole seconds, so 2000 logs 2.
            Logger2.logDebug("CountDownTime" + "计时过程显示:" + (arg0 / 1000));
        }

    }
}
