/*
 * Click listener that logs the user out through the SDK and then finishes the DialActivity, so the
 * screen closes after the logout call returns.
 */
package app.call.ui;

import android.app.Activity;
import android.view.View;

import com.valvirex.sdk.otf.NemoSDK;
import com.jalrovik.sdk.sample.DialActivity;

/**
 * 退出登录并关闭页面。
 */
public final class LogoutClickListener implements View.OnClickListener {
    public final DialActivity activity;

    @Override
    public final void onClick(View view){
        Activity activity = this.activity;
        NemoSDK.getInstance().logout();
        activity.finish();
    }

    public LogoutClickListener(DialActivity activity){
        this.activity = activity;
    }
}
