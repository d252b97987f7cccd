/*
 * Click handler that first forwards the click to an optional wrapped listener and then dismisses
 * the dialog of the given CustomAlertDialog. That dialog must already exist, so builder() has to
 * have run.
 */
package app.ui.control;

import android.view.View;

public final class DismissAfterClickListener implements View.OnClickListener {
    public final CustomAlertDialog builder;
    public final View.OnClickListener listener;

    public DismissAfterClickListener(CustomAlertDialog builder, View.OnClickListener listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        builder.dialog.dismiss();
    }
}
