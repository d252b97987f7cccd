/*
 * A one-button dialog created on the second context given; confirming simply dismisses it, with no
 * other effect.
 */
package app.chat.callback;

import android.content.Context;

import app.ui.dialog.OneButtonDialog;
import com.rallefen.ihpatient.chat.activity.ChatActivity;

public class ChatWarningDialog extends OneButtonDialog {
    public ChatWarningDialog(ChatActivity context, Context context2) {
        super(context2);
    }

    @Override
    public void onConfirm() {
        dismiss();
    }
}
