/*
 * Dismisses the owning PictureOptionsDialog when its cancel row is clicked, and does nothing more.
 */
package viewer.dialog;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final PictureOptionsDialog dialog;

    public CancelClickListener(PictureOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        dialog.dismiss();
    }
}
