/*
 * Dialog with no title that shows the dialog_loading layout and runs the frame animation set as
 * the background of iv_loading while it is shown. The animation starts in onStart and stops in
 * dismiss, so the background must be an AnimationDrawable or the constructor's cast fails.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import com.rallefen.eypatient.R;

import app.ui.common.Logger2;

public abstract class LoadingDialog extends Dialog {
    public AnimationDrawable animation;

    public LoadingDialog(Context context, int resource) {
        super(context, resource);
        this.requestWindowFeature(1);
        this.setContentView(R.layout.dialog_loading);
        this.animation = (AnimationDrawable)this.findViewById(R.id.iv_loading).getBackground();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Logger2.logDebug("dismiss");

        this.animation.stop();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger2.logDebug("onStart");
        this.animation.start();
    }
}
