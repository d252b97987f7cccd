/*
 * A V2TIMCallback that only logs on success; on error it logs the code and description, then
 * passes them, appended to a reconnect prompt, to MediaSessionCompat.v2 along with the manager's
 * context.
 */
package app.chat;

import android.support.v4.media.session.MediaSessionCompat;

import com.tencent.imsdk.v2.V2TIMCallback;

import app.ui.common.Logger2;

/**
 * IM远端操作回调接口，如果有异常会提示
 */
public class ImCallbackWithNotice implements V2TIMCallback {
    public final ImSessionManager manager;

    public ImCallbackWithNotice(ImSessionManager manager) {
        this.manager = manager;
    }


    @Override
    public void onError(int code, String desc) {
        Logger2.logDebug("onError:" + code + ",msg:" + desc);
        // manager.context is read when the error arrives, not at construction, so it must be set
        // by then.
        MediaSessionCompat.v2(manager.context, "连接异常，点击重新登录 onError:" + code + ",msg:" + desc);
    }

    @Override
    public void onSuccess() {
        Logger2.logDebug("onSuccess");
    }
}
