/*
 * Click listener that sends the feedback box's text as a feedback log through the SDK. It then
 * finishes the FeedbackActivity while holding the FeedbackManager class lock.
 */
package app.call.ui;

import android.view.View;

import com.valvirex.sdk.otf.NemoSDK;
import com.jalrovik.sdk.sample.FeedbackActivity;

import app.call.ui.feedback.FeedbackManager;

/**
 * 提交反馈日志。
 */
public final class SendFeedbackClickListener implements View.OnClickListener {
    public final FeedbackActivity activity;

    @Override
    public final void onClick(View view){
        FeedbackActivity activity = this.activity;
        activity.feedbackEdit.getText().toString();
        // An empty box still sends an empty string.
        NemoSDK.getInstance().sendFeedbackLog(activity.feedbackEdit.getText().toString());
        synchronized (FeedbackManager.class) {
            activity.finish();
        }
    }

    public SendFeedbackClickListener(FeedbackActivity activity){
        this.activity = activity;
    }
}
