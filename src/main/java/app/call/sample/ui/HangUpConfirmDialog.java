package app.call.sample.ui;

import android.content.Context;

import com.jalrovik.sdk.sample.XyCallActivity;

import app.call.sample.ui.dialog.ConfirmDialog;

/**
 * Asks before the call screen hangs up: confirm hangs up, cancel stays in the call.
 */
public class HangUpConfirmDialog extends ConfirmDialog {

    public final XyCallActivity activity;

    public HangUpConfirmDialog(Context context, XyCallActivity activity, boolean showCancel) {
        super(context, showCancel);
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onConfirm() {
        dismiss();
        activity.hangUp();
    }
}
