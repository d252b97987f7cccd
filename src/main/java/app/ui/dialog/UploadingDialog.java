/*
 * Dialog with no title that uses the dialog_uploading layout and exposes its message and progress
 * text views for callers to fill in. It adds no behaviour of its own.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.rallefen.eypatient.R;

public abstract class UploadingDialog extends Dialog {

    public TextView messageText;
    public TextView progressText;

    public UploadingDialog(Context context) {
        super(context);
        this.requestWindowFeature(1);
        this.setContentView(R.layout.dialog_uploading);
        this.messageText = (TextView)this.findViewById(R.id.text_uploading_dialog);
        this.progressText = (TextView)this.findViewById(R.id.text_progress_uploading_dialog);
    }
}
