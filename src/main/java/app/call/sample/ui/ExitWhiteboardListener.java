package app.call.sample.ui;

import android.view.View;

import com.jalrovik.sdk.sample.XyCallActivity;

/**
 * Confirms leaving the shared whiteboard: the screen puts its whiteboard away.
 */
public class ExitWhiteboardListener implements View.OnClickListener {

    public final XyCallActivity activity;

    public ExitWhiteboardListener(XyCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resetWhiteboardUi();
    }
}
