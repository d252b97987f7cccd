/*
 * Bridges V2TIM message callbacks into ChatNotifier: each new message, read receipt and revoked id
 * is flagged as a change and then handed to the notifier's observers, so MessageReceiver receives
 * them in update.
 */
package app.chat.message.notify;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;

import app.ui.common.Logger2;

import java.util.List;

/**
 * @Content 接收消息监听
 */
public class AdvancedMsgListener extends V2TIMAdvancedMsgListener {

    public final ChatNotifier notifier;

    public AdvancedMsgListener(ChatNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void onRecvNewMessage(V2TIMMessage msg) {
        Logger2.logDebug("onRecvNewMessage:" + msg.toString());

        ChatNotifier.markNewMessage(notifier);
        notifier.notifyObservers(msg);
    }

    @Override
    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
        // The changed flag is set again for each receipt because every notifyObservers call clears
        // it; an empty list notifies nothing.
        for (V2TIMMessageReceipt receipt : receiptList) {
            ChatNotifier.markReadReceipt(notifier);
            notifier.notifyObservers(receipt);
        }
    }

    @Override
    public void onRecvMessageRevoked(String msgId) {
        ChatNotifier.markRevoked(notifier);
        notifier.notifyObservers(msgId);
    }
}
