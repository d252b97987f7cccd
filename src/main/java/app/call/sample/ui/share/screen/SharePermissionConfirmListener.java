package app.call.sample.ui.share.screen;

import android.view.View;

/**
 * Confirms sharing the screen: the presenter asks for its permissions.
 */
public class SharePermissionConfirmListener implements View.OnClickListener {

    public final ScreenSharePresenter presenter;

    public SharePermissionConfirmListener(ScreenSharePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.requestPermission();
    }
}
