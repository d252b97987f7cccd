/*
 * Click handler that only dismisses the dialog of the given CustomAlertDialog. setLayout installs
 * it when no button was configured.
 */
package app.ui.control;

import android.view.View;

public final class DismissOnClickListener implements View.OnClickListener {
    public final CustomAlertDialog builder;

    public DismissOnClickListener(CustomAlertDialog builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(View v) {
        builder.dialog.dismiss();
    }
}
