/*
 * Sends custom chat messages for one conversation and reacts to incoming ones for it.
 * sendChatMessage builds offline-push text from the message type and sends the record's content
 * through the V2TIM message manager. In the callback it stores the record with its server id and
 * success flag, then updates the screen. As an Observer of MessageReceiver, update adds records
 * for this conversation to the chat list, refreshes business tips for certain types and marks the
 * conversation read. The ChatView passed in must be a ChatActivity, since both paths cast it.
 */
package app.chat.message;

import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihpatient.chat.activity.ChatActivity;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.chat.bean.CustomMsgJson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.VTIMMessage;

import app.chat.callback.ChatListAddTask;
import app.chat.callback.ChatRecordRetrySaveTask;
import app.chat.callback.ChatRecordSaveTask;
import app.chat.message.notify.ChatView;
import app.ui.common.Logger2;
import app.ui.common.ThreadUtils;

import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

/**
 * @Content 发消息观察者
 */
public class MessageSender implements Observer {

    public ChatView activity;
    /**
     * The peer's IM id, taken from the sign argument; it is both the send target and the filter
     * for incoming records.
     */
    public String  conversationId;


    public MessageSender(ChatView activity, String sign, String lrId, String realId) {
        this.activity = activity;
        this.conversationId = sign;
    }

    public void sendChatMessage(final ChatMesRec chatRecord, CustomMsgJson content) {

        Logger2.logInfo("============" + conversationId);
        Logger2.logInfo("============" + chatRecord.toString());
        Logger2.logInfo("============" + content.toString());

        final V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        v2TIMOfflinePushInfo.setTitle(content.getS().getContactName());
        // Push description by message type: 401001 shows the "text" entry of the d map, 401002,
        // 401003 and 401005 show fixed labels, and any other type leaves the description unset.
        if (content.getT() == 401001) {
            v2TIMOfflinePushInfo.setDesc(content.getD().get("text").toString());
        } else if (content.getT() == 401002) {
            v2TIMOfflinePushInfo.setDesc("[图片]");
        } else if (content.getT() == 401003) {
            v2TIMOfflinePushInfo.setDesc("[语音消息]");
        } else if (content.getT() == 401005) {
            v2TIMOfflinePushInfo.setDesc("[视频呼叫]");
        }

        // The record's msgContent becomes the custom element's bytes, and the push description is
        // reused as the element's description.
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(chatRecord.getMsgContent().getBytes(), v2TIMOfflinePushInfo.getDesc(), null);
        // Sent one-to-one to conversationId with no group id and priority 0, not limited to online
        // users, carrying the push info for offline delivery.
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, conversationId, null, 0, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {

                VTIMMessage msg = new VTIMMessage(v2TIMMessage);
                // Same seq_rand_timestamp form that MessageReceiver builds, so sent and received
                // records carry ids of the same shape.
                String mscUniqueId = msg.getMessage().getSeq() + "_" + msg.getMessage().getRand() + "_" + msg.getMessage().timestamp();
                Logger2.logDebug("onSuccess:" + mscUniqueId + "," + v2TIMMessage.getTimestamp());

                //与腾讯通信的唯一标志
                chatRecord.setMscUniqueId(mscUniqueId);
                // The server timestamp replaces the send time the record had before.
                chatRecord.setSendTime(v2TIMMessage.getTimestamp());
                ChatActivity chatActivity = (ChatActivity) activity;
                // isSuccess 0 marks a sent record and 1 a failed one; the save task goes through
                // ThreadUtils, while the status update is called directly.
                chatRecord.setIsSuccess(0);
                ThreadUtils.runOnThread(new ChatRecordSaveTask(chatActivity, chatRecord));
                chatActivity.updateMessageStatus(chatRecord);
            }

            @Override
            public void onError(int errorCode, String desc) {
                Logger2.logDebug("onError:" + "code:" + errorCode + ",desc:" + desc);
                ChatActivity chatActivity = (ChatActivity) activity;
                chatRecord.setIsSuccess(1);
                // Failed records are saved with ChatRecordRetrySaveTask instead of
                // ChatRecordSaveTask.
                ThreadUtils.runOnThread(new ChatRecordRetrySaveTask(chatActivity, chatRecord));
                chatActivity.updateMessageStatus(chatRecord);
            }
        });

    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageReceiver) {
            if (data instanceof ChatMesRec) {
                ChatMesRec message = (ChatMesRec) data;
                Logger2.logDebug("V2TIMMessage======" + message.toString());

                //判断是否是当前会话的消息
                if (conversationId.equals(message.getTlsId())) {

                    ChatActivity chatActivity = (ChatActivity) activity;
                    Logger2.logInfo("=======来消息了");
                    // The list change is posted with runOnUiThread so it reaches the UI thread
                    // whichever thread sent the notification.
                    chatActivity.runOnUiThread(new ChatListAddTask(chatActivity, message));
                    CustomMsgJson json = MediaSessionCompat.r0(message.getMsgContent(), CustomMsgJson.class);
                    // && binds before ||, so the tip is refreshed when the record is from the
                    // current peer and addressed to this user's realId, or when its recId matches
                    // the open record. For example, a 501006 from the peer to this user triggers
                    // loadChatTip, while a 401001 only reaches markRead.
                    if (chatActivity.tlsId.equals(message.getTlsId()) && chatActivity.selfContact.getRealId().equals(json.getR().getRealId())
                            || chatActivity.ocRecId.equals(message.getRecId())) {
                        // 这些消息类型需要刷新业务状态
                        switch (json.getT()) {
                            case 501002:
                            case 501006:
                            case 501009:
                            case 501010:
                            case 501012:
                            case 501013:
                            case 501015:
                                chatActivity.loadChatTip();
                                break;
                            default:
                                break;
                        }
                    }
                    // Every record for this conversation is marked read, whether or not the tip
                    // was refreshed.
                    chatActivity.markRead();
                }
            }
        }
    }
}
