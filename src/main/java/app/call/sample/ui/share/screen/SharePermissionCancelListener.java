package app.call.sample.ui.share.screen;

import android.view.View;

/**
 * Declines sharing the screen: the dialog only closes.
 */
public final class SharePermissionCancelListener implements View.OnClickListener {

    public static final SharePermissionCancelListener INSTANCE = new SharePermissionCancelListener();

    @Override
    public void onClick(View v) {
    }
}
