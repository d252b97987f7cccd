package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs its native libraries and
 * the vendor's servers, neither of which runs here. Only the members the app calls are written.
 * Keeps the start-up settings, the connection listener and the logged-in user. The user signature
 * can only be checked by the vendor's servers, so it is only required to be present.
 */
public class V2TIMManager {
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;

    private static final V2TIMManager instance = new V2TIMManager();
    /** Managers of the users logged in within this process, by user id (in-process delivery). */
    static final Map<String, V2TIMManager> loggedIn = new ConcurrentHashMap<>();

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final V2TIMMessageManager messageManager = new V2TIMMessageManager(this);
    Context context;
    int sdkAppID;
    V2TIMSDKConfig config;
    V2TIMSDKListener sdkListener;
    volatile String loginUser;

    protected V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return instance.messageManager;
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        this.context = context;
        this.sdkAppID = sdkAppID;
        this.config = config;
        this.sdkListener = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sdkListener != null) {
                    sdkListener.onConnecting();
                    sdkListener.onConnectSuccess();
                }
            }
        });
        return true;
    }

    public void login(final String userID, String userSig, final V2TIMCallback callback) {
        if (config == null) {
            fail(callback, ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
        } else if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            fail(callback, ERR_INVALID_PARAMETERS, "userID or userSig is empty");
        } else {
            String previous = loginUser;
            if (previous != null) {
                loggedIn.remove(previous, this);
            }
            loginUser = userID;
            loggedIn.put(userID, this);
            succeed(callback);
        }
    }

    public void logout(V2TIMCallback callback) {
        String user = loginUser;
        if (user == null) {
            fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        loginUser = null;
        loggedIn.remove(user, this);
        succeed(callback);
    }

    void succeed(final V2TIMCallback callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    void fail(final V2TIMCallback callback, final int code, final String desc) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, desc);
                }
            });
        }
    }
}
