/*
 * Receives IM SDK connection events from V2TIMSDKListener. Connect failure, success and progress
 * are only logged. Being kicked offline and an expired user signature are handled the same way: if
 * the shared manager has a forceLogoutHandler, HintActivity is started through it; if not, the
 * event is only logged.
 */
package app.chat;

import android.content.Intent;

import com.rallefen.ihpatient.MApplication;
import com.rallefen.ihpatient.MApplication.ForceLogoutLauncher;
import com.rallefen.ihpatient.chat.activity.HintActivity;
import com.tencent.imsdk.v2.V2TIMSDKListener;

import app.chat.message.notify.ChatSourceBase;
import app.ui.common.Logger2;

public class ImSdkListener extends V2TIMSDKListener {
    public final ImSessionManager manager;

    public ImSdkListener(ImSessionManager manager) {
        this.manager = manager;
    }


    @Override
    public void onConnectFailed(int code, String error) {
        Logger2.logDebug("onConnectFailed,code:" + code + ",error:" + error);

    }


    @Override
    public void onConnectSuccess() {
        Logger2.logDebug("onConnectSuccess");
    }


    @Override
    public void onConnecting() {
        Logger2.logDebug("onConnecting");
    }


    //被踢下线
    @Override
    public void onKickedOffline() {
        Logger2.logDebug("onKickedOffline");
        // Read on each event, so a handler set after this listener was registered is still used.
        ChatSourceBase handler = manager.forceLogoutHandler;
        if (handler != null) {
            // The handler must be a ForceLogoutLauncher; any other ChatSourceBase here makes the
            // cast throw ClassCastException.
            ForceLogoutLauncher launcher = (ForceLogoutLauncher) handler;
            Logger2.logDebug("onForceOffline");
            Intent intent = new Intent(MApplication.appContext, HintActivity.class);
            // NEW_TASK lets the activity start from a caller that is not an Activity, as the
            // application context used for the intent requires.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launcher.this$0.startActivity(intent);
        }
    }


    //在线时票据过期
    @Override
    public void onUserSigExpired() {
        Logger2.logDebug("onUserSigExpired");
        // Same steps as onKickedOffline apart from the extra log line.
        ChatSourceBase handler = manager.forceLogoutHandler;
        if (handler != null) {
            ForceLogoutLauncher launcher = (ForceLogoutLauncher) handler;
            Intent intent = new Intent(MApplication.appContext, HintActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launcher.this$0.startActivity(intent);
        }
    }
}
