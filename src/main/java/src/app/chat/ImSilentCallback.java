/*
 * A V2TIMCallback that logs one fixed line for success and for error, dropping the error's code
 * and description.
 */
package app.chat;

import com.tencent.imsdk.v2.V2TIMCallback;

import app.ui.common.Logger2;

/**
 * IM远端操作回调接口，如果有异常只记录日志
 */
public class ImSilentCallback implements V2TIMCallback {

    public ImSilentCallback(ImSessionManager manager) {
    }

    @Override
    public void onError(int code, String desc) {
        Logger2.logDebug("onError");
    }

    @Override
    public void onSuccess() {
        Logger2.logDebug("onSuccess");
    }
}
