/*
 * Ends the guide when clicked: it records the first run as done through the pager adapter, then
 * opens the main screen and finishes the guide activity. The save comes first, so the flag is
 * written before the guide closes.
 */
package app.guide.click;

import android.content.Intent;
import android.view.View;

import app.doctor.list.GuidePagerAdapter;

import com.rallefen.ihpatient.main.activity.GuideActivity;
import com.rallefen.ihpatient.main.activity.MainActivity;

public class GuideStartClickListener implements View.OnClickListener {
    public final GuideActivity guideActivity;

    public GuideStartClickListener(GuideActivity controller) {
        this.guideActivity = controller;
    }

    @Override
    public void onClick(View v) {
        guideActivity.pagerAdapter.markFirstRunDone();
        // Navigation uses the activity held by the pager adapter rather than guideActivity
        // directly.
        GuidePagerAdapter pagerAdapter = guideActivity.pagerAdapter;
        Intent intent = new Intent(pagerAdapter.activity, MainActivity.class);
        pagerAdapter.activity.startActivity(intent);
        pagerAdapter.activity.finish();
    }

}
