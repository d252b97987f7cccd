/*
 * Click listener that ignores the click and serves as the dialog's cancel action; the whiteboard
 * cell passed in is neither stored nor used.
 */
package app.whiteboard.listener;

import android.view.View;

import com.jalrovik.sdk.sample.share.whiteboard.view.WhiteBoardCell;

public class NoopClickListener implements View.OnClickListener {

    public NoopClickListener(WhiteBoardCell whiteBoardCell) {
    }

    @Override
    public void onClick(View v) {
    }
}
