package app.call.sample.ui;

import android.view.View;

import com.jalrovik.sdk.sample.XyCallActivity;
import com.valvirex.sdk.otf.NemoSDK;

/**
 * Confirms leaving the shared whiteboard: the SDK stops it, and the screen puts it away when the
 * SDK tells it so.
 */
public class ExitWhiteboardListener implements View.OnClickListener {

    public ExitWhiteboardListener(XyCallActivity activity) {
    }

    @Override
    public void onClick(View v) {
        NemoSDK.getInstance().stopWhiteboard();
    }
}
