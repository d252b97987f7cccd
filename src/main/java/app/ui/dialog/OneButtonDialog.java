/*
 * Hint dialog with no title, a message and one button. Subclasses implement onConfirm, which
 * HintOkListener calls when the button is tapped.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.rallefen.eypatient.R;

public abstract class OneButtonDialog extends Dialog {

    public TextView messageText;
    public Button okButton;

    public OneButtonDialog(Context context) {
        super(context);
        // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
        this.requestWindowFeature(1);
        this.setContentView(R.layout.dialog_hint);
        this.messageText = (TextView)this.findViewById(R.id.tv_message_dialog_hint);
        this.okButton = (Button)this.findViewById(R.id.btn_ok_dialog_hint);
        this.okButton.setOnClickListener(new HintOkListener(this));
    }

    public abstract void onConfirm();

}
