/*
 * One chat record in a ChatRecords list, holding sender and receiver ids, accounts, file ids and
 * types. Three getters derive their values from the raw msgContent string. getDesc and
 * getMsgContent each pass it with MsgContent.class to MediaSessionCompat.r0 and read the content
 * of the first msgBody entry. getMsgJson passes the result of getMsgContent with
 * CustomMsgJson.class to the same call. This work is repeated on every call, and no result is
 * stored back into a field.
 */
package com.rallefen.ihpatient.chat.bean;

import android.support.v4.media.session.MediaSessionCompat;

public class ChatRecordsData {
    private String fileId;
    private String fromAccount;
    private String fromFileId;
    private String fromId;
    private int fromType;//1：医院，2：患者
    private int isMineFlag;//是否自己：1：是自己
    private int isSuccess;
    private String mesrecId;
    private String mscUniqueid;
    private String msgContent;
    private CustomMsgJson msgJson;
    private int msgType;
    private String ocrecId;
    private int readStatus;
    /**
     * Kept as a String here, while ChatMesRec stores its send time as a long.
     */
    private String sendTime;
    private String toAccount;
    private String toFileId;
    private String toId;
    private String desc;
    private int toType;

    public String getDesc() {
        // The value comes from msgContent, not from the desc field that setDesc writes. The parsed
        // msgBody must have at least one entry, because get(0) on an empty list throws.
        MsgContent c = MediaSessionCompat.r0(msgContent, MsgContent.class);
        return c.getMsgBody().get(0).getContent().getDesc();
    }

    public String getFileId() {
        return fileId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getFromFileId() {
        return fromFileId;
    }

    public String getFromId() {
        return fromId;
    }

    public int getFromType() {
        return fromType;
    }

    public int getIsMineFlag() {
        return isMineFlag;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public String getMesrecId() {
        return mesrecId;
    }

    public String getMscUniqueid() {
        return mscUniqueid;
    }

    public String getMsgContent() {
        // This getter does not return the field that setMsgContent stores. It returns the data of
        // the first msgBody entry, with the same precondition of at least one entry.
        MsgContent c = MediaSessionCompat.r0(msgContent, MsgContent.class);
        return c.getMsgBody().get(0).getContent().getData();
    }

    public CustomMsgJson getMsgJson() {
        // Builds on the getMsgContent result, not on the msgJson field that setMsgJson writes.
        return MediaSessionCompat.r0(getMsgContent(), CustomMsgJson.class);
    }

    public int getMsgType() {
        return msgType;
    }

    public String getOcrecId() {
        return ocrecId;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getToAccount() {
        return toAccount;
    }

    public String getToFileId() {
        return toFileId;
    }

    public String getToId() {
        return toId;
    }

    public int getToType() {
        return toType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public void setFromFileId(String fromFileId) {
        this.fromFileId = fromFileId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setIsMineFlag(int isMineFlag) {
        this.isMineFlag = isMineFlag;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setMesrecId(String mesrecId) {
        this.mesrecId = mesrecId;
    }

    public void setMscUniqueid(String mscUniqueid) {
        this.mscUniqueid = mscUniqueid;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgJson(CustomMsgJson msgJson) {
        this.msgJson = msgJson;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setOcrecId(String ocrecId) {
        this.ocrecId = ocrecId;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public void setToFileId(String toFileId) {
        this.toFileId = toFileId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public void setToType(int toType) {
        this.toType = toType;
    }

}
