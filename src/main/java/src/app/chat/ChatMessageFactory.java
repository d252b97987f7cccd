/*
 * Builds outgoing ChatMesRec records from a CustomMsgJson payload for the contact id and contact
 * tlsId given at construction. The three build methods run the same steps; buildFullMessage and
 * buildFileMessage also copy fileId from the payload's D data, while buildPlainMessage skips it.
 * Each record gets the current time in seconds and the same fixed msgFrom, readStatus and
 * isSuccess values.
 */
package app.chat;

import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.chat.bean.CustomMsgJson;

/**
 * 构建聊天消息
 */
public class ChatMessageFactory {
    public String orgId;

    public int contactId;
    public String tlsId;
    public int busTypeId;
    public String ocRecId;
    public CustomMsgJson.Contact selfContact;
    public CustomMsgJson.Contact toContact;

    public ChatMessageFactory(String orgId, int busTypeId, String ocRecId, CustomMsgJson.Contact selfContact,
                              CustomMsgJson.Contact toContact, int contactId, String tlsId) {
        this.orgId = orgId;
        this.busTypeId = busTypeId;
        this.ocRecId = ocRecId;
        this.selfContact = selfContact;
        this.toContact = toContact;
        this.contactId = contactId;
        this.tlsId = tlsId;
    }

    /**
     * Field for field the same as buildFileMessage; both need a fileId entry in the payload's D
     * data.
     */
    public ChatMesRec buildFullMessage(CustomMsgJson customMsgJson) {
        ChatMesRec msg = new ChatMesRec();
        msg.setContactId(contactId);//联系人id
        msg.setTlsId(tlsId);//联系人腾讯云唯一标识
        // msgFrom 0, readStatus 0 and isSuccess 2 are fixed for every record built here, whatever
        // the payload holds.
        msg.setMsgFrom(0);
        msg.setMsgType(customMsgJson.getT());
        // Send time is in whole seconds, not milliseconds, as TimeUtils.currentTimeSeconds
        // returns.
        msg.setSendTime(TimeUtils.currentTimeSeconds());
        msg.setMsgContent(MediaSessionCompat.t2(customMsgJson));
        // toString is called directly on the fileId value, so a null value throws
        // NullPointerException and no record is returned.
        msg.setFileId(customMsgJson.getD().get("fileId").toString());
        msg.setReadStatus(0);
        msg.setIsSuccess(2);
        // Mode id and rec id come from the payload itself, not from this factory's busTypeId and
        // ocRecId fields.
        msg.setModeId(customMsgJson.getBusTypeId());//消息模块id
        msg.setRecId(customMsgJson.getOcRecId());
        msg.setPid(customMsgJson.getP());
        return msg;
    }

    /**
     * Same record as buildFullMessage without fileId, so it never reads the payload's D data.
     */
    public ChatMesRec buildPlainMessage(CustomMsgJson customMsgJson) {
        ChatMesRec msg = new ChatMesRec();
        msg.setContactId(contactId);//联系人id
        msg.setTlsId(tlsId);//联系人腾讯云唯一标识
        msg.setMsgFrom(0);
        msg.setMsgType(customMsgJson.getT());
        msg.setSendTime(TimeUtils.currentTimeSeconds());
        msg.setMsgContent(MediaSessionCompat.t2(customMsgJson));
        msg.setReadStatus(0);
        msg.setIsSuccess(2);
        msg.setModeId(customMsgJson.getBusTypeId());//消息模块id
        msg.setRecId(customMsgJson.getOcRecId());
        msg.setPid(customMsgJson.getP());
        return msg;
    }

    public ChatMesRec buildFileMessage(CustomMsgJson customMsgJson) {
        ChatMesRec msg = new ChatMesRec();
        msg.setContactId(contactId);//联系人id
        msg.setTlsId(tlsId);//联系人腾讯云唯一标识
        msg.setMsgFrom(0);
        msg.setMsgType(customMsgJson.getT());
        msg.setSendTime(TimeUtils.currentTimeSeconds());
        msg.setMsgContent(MediaSessionCompat.t2(customMsgJson));
        msg.setFileId(customMsgJson.getD().get("fileId").toString());
        msg.setReadStatus(0);
        msg.setIsSuccess(2);
        msg.setModeId(customMsgJson.getBusTypeId());//消息模块id
        msg.setRecId(customMsgJson.getOcRecId());
        msg.setPid(customMsgJson.getP());
        return msg;
    }
}
