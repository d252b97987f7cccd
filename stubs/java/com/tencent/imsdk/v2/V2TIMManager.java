package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs its native libraries and
 * the vendor's servers, neither of which runs here. Only the members the app calls are written.
 * Keeps the start-up settings, the connection listener and the logged-in user. Log-in is checked
 * by the local server's relay (ImRelay), and while a user is logged in, a thread polls the relay
 * for the messages sent to that user.
 */
public class V2TIMManager {
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_LOGIN_REFUSED = 70001;

    private static final V2TIMManager instance = new V2TIMManager();

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final V2TIMMessageManager messageManager = new V2TIMMessageManager(this);
    Context context;
    int sdkAppID;
    V2TIMSDKConfig config;
    V2TIMSDKListener sdkListener;
    volatile String loginUser;
    /** The relay connection of the latest log-in. */
    volatile long connection;
    ImRelay relay;
    Thread poller;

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
        try {
            android.os.Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_META_DATA).metaData;
            relay = new ImRelay(meta.getString("im.server"));
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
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
            final String sig = userSig;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long connection;
                    try {
                        connection = relay.login(userID, sig);
                    } catch (Exception e) {
                        fail(callback, ERR_LOGIN_REFUSED, String.valueOf(e.getMessage()));
                        return;
                    }
                    V2TIMManager.this.connection = connection;
                    loginUser = userID;
                    startPolling(userID, connection, sig);
                    succeed(callback);
                }
            }, "V2TIM login").start();
        }
    }

    /**
     * Hands the user's relay messages to the listeners until the user logs out, or the relay ends
     * the connection: a log-in of the user elsewhere (onKickedOffline) or an expired sig
     * (onUserSigExpired) logs the user out here.
     */
    void startPolling(final String user, final long connection, final String sig) {
        if (poller != null) {
            poller.interrupt();
        }
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                long after = 0;
                boolean first = true;
                while (current(user, connection) && !Thread.currentThread().isInterrupted()) {
                    try {
                        org.json.JSONArray items = relay.poll(user, connection, sig, after, first ? 0 : 20);
                        for (int i = 0; i < items.length(); i++) {
                            org.json.JSONObject item = items.getJSONObject(i);
                            after = Math.max(after, item.optLong("id"));
                            // the ones before log-in come with the chat records, not as new messages
                            if (first || !current(user, connection)) {
                                continue;
                            }
                            if ("revoked".equals(item.optString("kind"))) {
                                messageManager.onRevoked(item.optString("msgID"));
                            } else {
                                messageManager.onReceived(ImRelay.received(item));
                            }
                        }
                        first = false;
                    } catch (Exception e) {
                        if (e instanceof stub.server.ServerCall.Refused && ended(user, connection, ((stub.server.ServerCall.Refused) e).code)) {
                            return;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException stop) {
                            return;
                        }
                    }
                }
            }
        }, "V2TIM poll");
        poller.setDaemon(true);
        poller.start();
    }

    /** Whether the user's log-in with this relay connection is the current one. */
    boolean current(String user, long connection) {
        return user.equals(loginUser) && connection == this.connection;
    }

    /** Logs the user out on the relay's kickedOffline or userSigExpired and tells the listener. */
    boolean ended(String user, long connection, final String code) {
        if (!"kickedOffline".equals(code) && !"userSigExpired".equals(code)) {
            return false;
        }
        if (current(user, connection)) {
            loginUser = null;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (sdkListener != null && "kickedOffline".equals(code)) {
                        sdkListener.onKickedOffline();
                    } else if (sdkListener != null) {
                        sdkListener.onUserSigExpired();
                    }
                }
            });
        }
        return true;
    }

    public void logout(V2TIMCallback callback) {
        String user = loginUser;
        if (user == null) {
            fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        loginUser = null;
        if (poller != null) {
            poller.interrupt();
        }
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
