/*
 * Click listener that starts FeedbackActivity from the DialActivity with an explicit intent. The
 * dial screen is not finished, so it stays beneath the feedback screen.
 */
package app.call.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalrovik.sdk.sample.DialActivity;
import com.jalrovik.sdk.sample.FeedbackActivity;

/**
 * 打开反馈页面。
 */
public final class OpenFeedbackClickListener implements View.OnClickListener {
    public final DialActivity activity;

    @Override
    public final void onClick(View view){
        Activity activity = this.activity;
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }

    public OpenFeedbackClickListener(DialActivity activity){
        this.activity = activity;
    }
}
