/*
 * Serializable record of one chat message: contact, type, direction, status flags, content and
 * send time. Apart from the getters and setters, toString is its only method. It writes every
 * field into a single debug line.
 */
package com.rallefen.ihpatient.chat.bean;

import java.io.Serializable;

public class ChatMesRec implements Serializable {
    private int contactId;//联系人ID，对应联系人表
    private String fileId;//资源Id
    private int isSuccess;//是否发送成功
    private int mesrecId;
    private int modeId;//模式Id
    private String mscUniqueId;//语音唯一标识Id
    private String msgContent;//聊天消息，json完整体
    private String msgDesc;//消息摘要
    private int msgFrom;//0：发出消息，1：获取消息
    private int msgType;//消息类型，0：系统消息，1：自定义消息，2.文本消息,3:语音聊天，4：图片聊天
    private String pid;//自增Id
    private int playStatus;//播放状态:0：未播放，1：播放过
    private int readStatus;//阅读状态，0：未读，1：已读
    private String recId;//消息ID：唯一
    /**
     * A long holds millisecond values beyond the int range. For example, 1700000000000 would
     * overflow an int.
     */
    private long sendTime;//发送时间，毫秒数
    private String tlsId;
    /**
     * Here 0 means success and 1 means failure. This is the reverse of readStatus and playStatus,
     * where 1 is the positive state.
     */
    private int uploadStatus;//文件上传成功状态0成功1失败

    public int getContactId() {
        return contactId;
    }

    public String getFileId() {
        return fileId;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public int getMesrecId() {
        return mesrecId;
    }

    public int getModeId() {
        return modeId;
    }

    public String getMscUniqueId() {
        return mscUniqueId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgDesc() {
        return msgDesc;
    }

    public int getMsgFrom() {
        return msgFrom;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getPid() {
        return pid;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public String getRecId() {
        return recId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getTlsId() {
        return tlsId;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }


    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setMesrecId(int mesrecId) {
        this.mesrecId = mesrecId;
    }

    public void setModeId(int modeId) {
        this.modeId = modeId;
    }

    public void setMscUniqueId(String mscUniqueId) {
        this.mscUniqueId = mscUniqueId;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgDesc(String msgDesc) {
        this.msgDesc = msgDesc;
    }

    public void setMsgFrom(int msgFrom) {
        this.msgFrom = msgFrom;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setTlsId(String tlsId) {
        this.tlsId = tlsId;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    @Override
    public String toString() {
        // The order of fields differs from the declarations, and string fields are wrapped in
        // single quotes. A null string prints as null inside the quotes, for example tlsId='null'.
        // msgContent holds the full JSON, so the line can be long.
        return new StringBuilder("ChatMesRec{").append("mesrecId=").append(mesrecId).append(", contactId=").append(contactId).append(", tlsId='").append(tlsId).append('\'').append(", msgFrom=").append(msgFrom).append(", msgType=").append(msgType).append(", sendTime=").append(sendTime).append(", msgContent='").append(msgContent).append('\'').append(", msgDesc='").append(msgDesc).append('\'').append(", fileId='").append(fileId).append('\'').append(", readStatus=").append(readStatus).append(", playStatus=").append(playStatus).append(", isSuccess=").append(isSuccess).append(", mscUniqueId='").append(mscUniqueId).append('\'').append(", uploadStatus=").append(uploadStatus).append(", modeId=").append(modeId).append(", recId='").append(recId).append('\'').append('}').toString();
    }
}
