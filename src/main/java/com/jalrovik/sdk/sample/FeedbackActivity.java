package com.jalrovik.sdk.sample;

import android.app.Activity;
import android.widget.EditText;

/**
 * The video SDK sample's feedback screen, as its listeners name it (send, close): the text typed
 * goes to the SDK as its feedback log.
 */
public class FeedbackActivity extends Activity {

    public EditText feedbackEdit;
}
