/*
 * Forwards taps on the hint dialog's single button to that dialog's onConfirm.
 */
package app.ui.dialog;

import android.view.View;

public class HintOkListener implements View.OnClickListener {
    public final OneButtonDialog dialog;

    public HintOkListener(OneButtonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.onConfirm();
    }
}
