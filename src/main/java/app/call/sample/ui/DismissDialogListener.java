package app.call.sample.ui;

import android.view.View;

/**
 * A dialog button that only closes its dialog (the dialog closes itself after the click).
 */
public final class DismissDialogListener implements View.OnClickListener {

    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public void onClick(View v) {
    }
}
