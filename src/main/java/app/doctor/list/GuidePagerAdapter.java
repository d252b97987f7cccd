/*
 * Shows a fixed list of prebuilt pages in a ViewPager for the guide screen, and records in shared
 * preferences that the guide has been seen. Pages are added to the pager when instantiated and
 * removed when destroyed. Each page view serves as its own key object, which isViewFromObject
 * compares by identity. Saving and restoring state do nothing, so the adapter keeps no page state
 * across recreation.
 */
package app.doctor.list;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import db.local.dao.PrefsHelper;

import java.util.List;

/**
 * 引导页适配器
 */
public class GuidePagerAdapter extends PagerAdapter {
    public List<View> views;
    public Activity activity;

    public GuidePagerAdapter(List<View> views, Activity activity) {
        this.views = views;
        this.activity = activity;
    }

    /**
     * 记录已不是第一次启动
     */
    public void markFirstRunDone() {
        // Stores the current version code, not a boolean, under the first-run key in the private
        // prefs file.
        SharedPreferences spf = activity.getSharedPreferences(
                PrefsHelper.prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putInt("key.isfirst", PrefsHelper.getVersionCode());
        // commit writes synchronously, so the value is on disk before the caller moves on to the
        // next screen.
        editor.commit();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public int getCount() {
        // A null page list shows no pages instead of failing.
        if (null != views) {
            return views.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        // The page view itself is returned as the key, which is why isViewFromObject can compare
        // by identity.
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

}
