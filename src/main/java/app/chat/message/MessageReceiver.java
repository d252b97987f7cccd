/*
 * Turns incoming IM messages from ChatNotifier into stored chat records and passes them on. As an
 * Observer of ChatNotifier, update takes each custom-type V2TIMMessage and decodes its payload as
 * UTF-8 text into a CustomMsgJson. It saves the sender as a ChatContact and the message as a
 * ChatMesRec through the shared ChatDao. As an Observable itself, it then hands the saved record
 * to its own observers, such as MessageSender and SystemMessageObserver. A successful insert also
 * sends an app-wide broadcast and, for a doctor-enter message, opens EnterVideoActivity.
 */
package app.chat.message;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihpatient.MApplication;
import com.rallefen.ihpatient.chat.bean.ChatContact;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.chat.activity.dialog.EnterVideoActivity;
import com.rallefen.ihpatient.chat.bean.CustomMsgJson;
import com.rallefen.ihpatient.chat.bean.immsg.ExTv;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.VTIMMessage;

import app.chat.ChatConstants;
import app.chat.message.notify.ChatNotifier;
import db.local.dao.ChatDao;
import app.ui.common.Logger2;
import app.ui.common.ThreadUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * @Content 接收消息观察者
 */
public class MessageReceiver extends Observable implements Observer {

    /**
     * Single shared instance, created lazily by getInstance; it is volatile so the double-checked
     * locking there sees a fully built object.
     */
    public volatile static MessageReceiver instance;
    /**
     * Created on the first message that update handles, then reused for every later contact and
     * record write.
     */
    public ChatDao                         chatDb;

    /**
     * Double-checked locking: the unlocked check skips synchronization once the instance exists,
     * and the locked recheck stops two threads from each creating one.
     */
    public static MessageReceiver getInstance() {
        if (instance == null) {
            synchronized (MessageReceiver.class) {
                if (instance == null) {
                    instance = new MessageReceiver();
                }
            }
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only events from ChatNotifier are handled; AdvancedMsgListener sends a V2TIMMessage for
        // new messages, a V2TIMMessageReceipt for read receipts and a String id for revokes.
        if (observable instanceof ChatNotifier) {
            if (data instanceof V2TIMMessage) {
                if (chatDb == null) {
                    chatDb = new ChatDao(MApplication.appContext);
                }
                V2TIMMessage v2TIMMessage = (V2TIMMessage) data;

                VTIMMessage msg = new VTIMMessage(v2TIMMessage);
                // Unique id built from sequence, random value and timestamp joined by underscores;
                // for example seq 12, rand 345 and time 1600 give 12_345_1600. MessageSender
                // builds the same form on send, so sent and received records carry ids built
                // alike.
                final String msgId = msg.getMessage().getSeq() + "_" + msg.getMessage().getRand() + "_" + msg.getMessage().timestamp();
                // Captured as finals so the Runnable below can read them; most of these values are
                // only written to the success log line.
                final long timestamp = v2TIMMessage.getTimestamp();
                final String sender = v2TIMMessage.getSender();
                final String nickName = v2TIMMessage.getNickName();
                final String faceUrl = v2TIMMessage.getFaceUrl();
                final String userId = v2TIMMessage.getUserID();
                final int status = v2TIMMessage.getStatus();
                final int elemType = v2TIMMessage.getElemType();

                //消息是否是自己发送
                final boolean isSelf = v2TIMMessage.isSelf();
                final boolean isRead = v2TIMMessage.isRead();
                final boolean isPeerRead = v2TIMMessage.isPeerRead();

                Logger2.logDebug("sender:" + sender + ",");

                // Only custom elements are stored; messages of any other element type fall through
                // and are dropped.
                if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                    try {
                        final V2TIMCustomElem elem = v2TIMMessage.getCustomElem();
                        // Payload bytes are read as UTF-8; a decode or parse failure lands in the
                        // catch below, and the message is skipped.
                        final String data2 = new String(elem.getData(), "UTF-8");
                        Logger2.logDebug(data2);

                        // A null result from MediaSessionCompat.r0 means no CustomMsgJson came out
                        // of the payload, and nothing is saved.
                        final CustomMsgJson customMsg = MediaSessionCompat.r0(data2, CustomMsgJson.class);
                        if (customMsg != null) {
                            // Database writes, notifications and the activity start all run inside
                            // this Runnable handed to ThreadUtils.runOnThread, not inline in
                            // update.
                            ThreadUtils.runOnThread(new Runnable() {
                                @Override
                                public void run() {

                                    ChatContact contact = new ChatContact();
                                    contact.setTlsId(sender);
                                    contact.setPid(customMsg.getP());
                                    // When the payload has no sender info, the contact is filled
                                    // with fixed system-message values: ids of "0" and the name
                                    // 系统消息.
                                    if (customMsg.getS() == null) {
                                        contact.setLoginRoleId("0");
                                        contact.setLoginRoleName("系统消息");
                                        contact.setRealId("0");
                                        contact.setImageId("0");
                                        contact.setContactName("系统消息");
                                        contact.setUserStatus(1);
                                    } else {
                                        contact.setLoginRoleId(customMsg.getS().getLoginRoleId());
                                        contact.setLoginRoleName(customMsg.getS().getLoginRoleId());
                                        contact.setRealId(customMsg.getS().getRealId());
                                        contact.setImageId(customMsg.getS().getImageId());
                                        contact.setContactName(customMsg.getS().getContactName());
                                        contact.setUserStatus(1);
                                    }

                                    // saveContact returns the contact's id; a value of zero or
                                    // less stops processing, so no record is inserted without a
                                    // contact to link to.
                                    int contactId = chatDb.saveContact(contact);
                                    if (contactId > 0) {
                                        ChatMesRec mew = new ChatMesRec();
                                        mew.setContactId(contactId);
                                        mew.setTlsId(sender);
                                        // msgFrom is 0 when the sender is the logged-in user's IM
                                        // sign and 1 for anyone else.
                                        if (sender.equals(MApplication.userInfo.getData().getUserIdSign())) {
                                            mew.setMsgFrom(0);
                                        } else {
                                            mew.setMsgFrom(1);
                                        }
                                        mew.setMsgType(customMsg.getT());
                                        mew.setSendTime(timestamp);
                                        mew.setMsgContent(data2);
                                        // New incoming records start with readStatus and
                                        // playStatus 1, uploadStatus 0 and isSuccess 0, the same
                                        // value MessageSender sets after a successful send.
                                        mew.setReadStatus(1);
                                        mew.setPlayStatus(1);
                                        mew.setIsSuccess(0);
                                        mew.setMscUniqueId(msgId);
                                        mew.setUploadStatus(0);
                                        mew.setModeId(customMsg.getBusTypeId());
                                        mew.setRecId(customMsg.getOcRecId());
                                        mew.setPid(customMsg.getP());

                                        // Offline push info is optional; only when it is present
                                        // is its description kept as the record's summary text.
                                        if (v2TIMMessage.getOfflinePushInfo() != null) {
                                            mew.setMsgDesc(v2TIMMessage.getOfflinePushInfo().getDesc());
                                            Logger2.logDebug("离线推送内容：" + v2TIMMessage.getOfflinePushInfo().getDesc());
                                        }

                                        long result = chatDb.insertMesrec(mew);
                                        // The broadcast, observer notification and video prompt
                                        // below happen only when the insert returns a positive
                                        // result.
                                        if (result > 0) {
                                            Logger2.logDebug("msgId:" + msgId + ",timestamp:" + timestamp + ",sender:" + sender + ",nickName:" + nickName + ",faceUrl:" + faceUrl + ",userId:" + userId + ",status:" + status + ",isSelf:" + isSelf + ",isRead:" + isRead + ",isPeerRead:" + isPeerRead);
                                            //广播
                                            MApplication.appContext.sendBroadcast(new Intent(ChatConstants.userKey));

                                            //通知更新
                                            setChanged();
                                            // setChanged must come right before this call, because
                                            // Observable ignores notifyObservers unless the
                                            // changed flag is set, and it clears the flag after
                                            // each call.
                                            MessageReceiver.this.notifyObservers(mew);
                                            // 医生进入诊室：请患者进入视频诊室
                                            if (customMsg.getT() == ExTv.SYS_DOC_ENTER) {
                                                // FLAG_ACTIVITY_NEW_TASK is required because the
                                                // activity is started from the application context;
                                                // the whole CustomMsgJson travels as the
                                                // CustomMsgJson extra.
                                                MApplication.appContext.startActivity(new Intent(MApplication.appContext,
                                                        EnterVideoActivity.class).putExtra("CustomMsgJson", customMsg)
                                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // A failure before the Runnable is scheduled is only printed, so one bad
                        // message does not stop later updates.
                        e.printStackTrace();
                    }
                }
            } else if (data instanceof V2TIMMessageReceipt) {
                V2TIMMessageReceipt timMessageReceipt = (V2TIMMessageReceipt) data;
            } else if (data instanceof String) {
                String messageId = (String) data;


            }

        }
    }
}
