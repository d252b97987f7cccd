/*
 * Shared Observable that AdvancedMsgListener fires for IM events. Its three static mark methods
 * each only call setChanged, which Observable keeps protected, so that other classes can arm the
 * next notifyObservers call.
 */
package app.chat.message.notify;

import java.util.Observable;

public class ChatNotifier extends Observable {

    public volatile static ChatNotifier instance;

    public static ChatNotifier getInstance() {

        if (instance == null) {
            synchronized (ChatNotifier.class) {
                if (instance == null) {
                    instance = new ChatNotifier();
                }
            }
        }

        return instance;
    }

    public static void markNewMessage(ChatNotifier notifier) {
        notifier.setChanged();
    }

    public static void markReadReceipt(ChatNotifier notifier) {
        notifier.setChanged();
    }

    public static void markRevoked(ChatNotifier notifier) {
        notifier.setChanged();
    }
}
