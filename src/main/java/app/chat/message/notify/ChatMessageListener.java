/*
 * Callback for the chat records that SystemMessageObserver selects for delivery.
 */
package app.chat.message.notify;

import com.rallefen.ihpatient.chat.bean.ChatMesRec;

/**
 * 消息监听
 */
public interface ChatMessageListener {

    void onMessageReceived(ChatMesRec message);

}
