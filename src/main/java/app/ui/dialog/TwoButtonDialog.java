/*
 * Full-width, centered two-button dialog with no title. Subclasses implement onConfirm and
 * onCancel, which the button listeners call. As wired, the cancel button reaches onConfirm through
 * TwoButtonCancelListener, and the ok button reaches onCancel through TwoButtonOkListener.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.rallefen.eypatient.R;

public abstract class TwoButtonDialog extends Dialog {

    public TextView messageText;
    public Button okButton;
    public Button cancelButton;

    public TwoButtonDialog(Context context) {
        super(context);
        this.requestWindowFeature(1);
        this.setContentView(R.layout.dialog_hint2);
        // The window is changed after setContentView: -1 gives a MATCH_PARENT width, -2 a
        // WRAP_CONTENT height, and gravity 17 is Gravity.CENTER.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = -1;
        lp.height = -2;
        this.getWindow().setAttributes(lp);
        this.getWindow().setGravity(17);
        TextView dialogTitle = (TextView)this.findViewById(R.id.tv_title_green);
        this.messageText = (TextView)this.findViewById(R.id.text_message_dialog_hint2);
        this.okButton = (Button)this.findViewById(R.id.btn_ok_dialog_hint2);
        this.cancelButton = (Button)this.findViewById(R.id.btn_cancel_dialog_hint2);
        this.okButton.setOnClickListener(new TwoButtonOkListener(this));
        this.cancelButton.setOnClickListener(new TwoButtonCancelListener(this));
    }

    public abstract void onConfirm();

    public abstract void onCancel();
}
