/*
 * Each click builds and shows a new two-button dialog with fixed texts. The confirm path only
 * dismisses it. The cancel path dismisses it and then opens the dialer with a fixed tel: number
 * through ACTION_DIAL, which places no call by itself.
 */
package app.chat.callback;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.ui.dialog.TwoButtonDialog;
import com.rallefen.ihpatient.chat.activity.ChatActivity;

public class HotlineDialClickListener implements View.OnClickListener {

    public final ChatActivity activity;

    public HotlineDialClickListener(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public void onClick(View v) {
        TwoButtonDialog dialog = new TwoButtonDialog(activity) {
            @Override
            public void onConfirm() {
                dismiss();
            }

            @Override
            public void onCancel() {
                dismiss();
                Intent intent =
                        new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:00000");
                intent.setData(data);
                activity.startActivity(intent);
            }
        };
        // Only the ok button's label and the message are set here; the cancel button keeps the
        // text TwoButtonDialog gives it.
        dialog.okButton.setText("\u7acb\u5373\u62e8\u6253");
        dialog.messageText.setText("\u62e8\u6253\u5ba2\u670d\u70ed\u7ebf00000");
        dialog.show();
    }
}
