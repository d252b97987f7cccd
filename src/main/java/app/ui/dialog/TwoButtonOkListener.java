/*
 * Handles taps on TwoButtonDialog's ok button by calling that dialog's onCancel.
 */
package app.ui.dialog;

import android.view.View;

public class TwoButtonOkListener implements View.OnClickListener {

    public final TwoButtonDialog dialog;

    public TwoButtonOkListener(TwoButtonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.onCancel();
    }
}
