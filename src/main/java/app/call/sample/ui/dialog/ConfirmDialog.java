/*
 * Builds a dialog with no title from the dialog_hint2 layout, finds its message, cancel and
 * confirm texts, and wires the two buttons to the abstract onCancel and onConfirm; the cancel
 * button is hidden when showCancel is false.
 */
package app.call.sample.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rallefen.eypatient.R;

/**
 * The call screen's question: a message with a confirm and, when showCancel, a cancel button.
 * Subclasses supply onConfirm and onCancel.
 */
public abstract class ConfirmDialog extends Dialog {

    public TextView messageText;
    public TextView cancelText;
    public TextView confirmText;

    public ConfirmDialog(Context context, boolean showCancel) {
        super(context);
        // Must run before setContentView, since a window feature can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hint2);
        // A back press or an outside tap doesn't close it, so the button handlers have to dismiss
        // it themselves.
        setCancelable(false);
        messageText = (TextView) findViewById(R.id.text_message_dialog_hint2);
        cancelText = (TextView) findViewById(R.id.btn_cancel_dialog_hint2);
        confirmText = (TextView) findViewById(R.id.btn_ok_dialog_hint2);
        cancelText.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancelText.setOnClickListener(v -> onCancel());
        confirmText.setOnClickListener(v -> onConfirm());
    }

    public abstract void onCancel();

    public abstract void onConfirm();
}
