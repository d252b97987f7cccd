/*
 * Click listener that finishes the FeedbackActivity it was built with, closing the feedback screen
 * without sending anything.
 */
package app.call.ui;

import android.view.View;

import com.jalrovik.sdk.sample.FeedbackActivity;

/**
 * 关闭反馈页面。
 */
public final class FeedbackCloseClickListener implements View.OnClickListener {
    public final FeedbackActivity activity;

    @Override
    public final void onClick(View view){
        this.activity.finish();
    }

    public FeedbackCloseClickListener(FeedbackActivity activity){
        this.activity = activity;
    }
}
