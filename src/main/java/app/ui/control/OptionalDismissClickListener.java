/*
 * Click handler that calls the wrapped listener when it is non-null and then dismisses the
 * builder's dialog in every case. Its behaviour is the same as DismissAfterClickListener.
 */
package app.ui.control;

import android.view.View;

public final class OptionalDismissClickListener implements View.OnClickListener {
    public final CustomAlertDialog builder;
    public final View.OnClickListener listener;

    public OptionalDismissClickListener(CustomAlertDialog builder, View.OnClickListener listener) {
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
