package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs its native libraries and
 * the vendor's servers, neither of which runs here. Only the members the app calls are written.
 * Creates and sends one-to-one custom messages and hands received ones to the registered
 * listeners. Sent messages go through the local server's relay (ImRelay), which keeps them for
 * their receiver.
 */
public class V2TIMMessageManager {
    static final int ERR_DELIVERY = 6200;

    private static final ExecutorService sendExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "V2TIM send");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final V2TIMManager manager;
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();
    private final AtomicLong seq = new AtomicLong();
    private final Random random = new Random();

    V2TIMMessageManager(V2TIMManager manager) {
        this.manager = manager;
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMMessage message = new V2TIMMessage();
        message.customElem = new V2TIMCustomElem(data, description, extension);
        return message;
    }

    /**
     * This stub ignores groupID, priority and onlineUserOnly and sends one-to-one only, so an
     * empty receiver fails even when a groupID is given; the Tencent IM SDK sends to the group
     * when groupID is set. It also returns the new message's ID from this call, while this stub
     * returns nothing.
     */
    public void sendMessage(final V2TIMMessage message, final String receiver, String groupID, int priority,
                            boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                            final V2TIMSendCallback<V2TIMMessage> callback) {
        String sender = manager.loginUser;
        if (sender == null) {
            failSend(message, callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (message == null || TextUtils.isEmpty(receiver)) {
            failSend(message, callback, V2TIMManager.ERR_INVALID_PARAMETERS, "message or receiver is empty");
            return;
        }
        message.sender = sender;
        message.userID = receiver;
        message.self = true;
        message.read = true;
        message.offlinePushInfo = offlinePushInfo;
        message.seq = seq.incrementAndGet();
        message.rand = random.nextInt() & 0xFFFFFFFFL;
        message.timestamp = System.currentTimeMillis() / 1000;
        message.status = V2TIMMessage.STATUS_SENDING;
        sendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    manager.relay.send(message, receiver);
                } catch (Exception e) {
                    failSend(message, callback, ERR_DELIVERY, String.valueOf(e.getMessage()));
                    return;
                }
                manager.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        message.status = V2TIMMessage.STATUS_SEND_SUCC;
                        if (callback != null) {
                            callback.onSuccess(message);
                        }
                    }
                });
            }
        });
    }

    private void failSend(final V2TIMMessage message, final V2TIMSendCallback<V2TIMMessage> callback, final int code, final String desc) {
        manager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (message != null) {
                    message.status = V2TIMMessage.STATUS_SEND_FAIL;
                }
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    /** Tells the listeners, on the main thread, that a message was recalled. */
    void onRevoked(final String msgID) {
        manager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (V2TIMAdvancedMsgListener listener : listeners) {
                    listener.onRecvMessageRevoked(msgID);
                }
            }
        });
    }

    /** Hands a received message to the listeners on the main thread. */
    void onReceived(final V2TIMMessage message) {
        manager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (V2TIMAdvancedMsgListener listener : listeners) {
                    listener.onRecvNewMessage(message);
                }
            }
        });
    }
}
