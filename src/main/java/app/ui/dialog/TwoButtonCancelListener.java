/*
 * Handles taps on TwoButtonDialog's cancel button by calling that dialog's onConfirm.
 */
package app.ui.dialog;

import android.view.View;

public class TwoButtonCancelListener implements View.OnClickListener {

    public final TwoButtonDialog dialog;

    public TwoButtonCancelListener(TwoButtonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.onConfirm();
    }
}
