/*
 * Forwards saved records from MessageReceiver to a ChatMessageListener, but only those whose
 * sender id is the fixed account "tmihsysadmin"; all other records are ignored.
 */
package app.chat.message;

import com.rallefen.ihpatient.chat.bean.ChatMesRec;

import app.chat.message.notify.ChatMessageListener;
import app.ui.common.Logger2;

import java.util.Observable;
import java.util.Observer;

/**
 * 系统消息观察者
 */
public class SystemMessageObserver implements Observer {

    /**
     * Called once per matching record, so it must be non-null when one arrives.
     */
    public ChatMessageListener listener;

    public SystemMessageObserver(ChatMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageReceiver) {
            if (data instanceof ChatMesRec) {
                ChatMesRec message = (ChatMesRec) data;
                Logger2.logDebug("V2TIMMessage" + message.toString());

                //判断是否是系统管理员发来的消息
                if ("tmihsysadmin".equals(message.getTlsId())) {
                    listener.onMessageReceived(message);
                }
            }
        }
    }
}
