/*
 * Dismisses the owning VideoOptionsDialog when its cancel row is clicked, and does nothing more.
 */
package viewer.dialog;

import android.view.View;

public class VideoCancelClickListener implements View.OnClickListener {
    public final VideoOptionsDialog dialog;

    public VideoCancelClickListener(VideoOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        dialog.dismiss();
    }
}
