package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs its native libraries and
 * the vendor's servers, neither of which runs here. Only the members the app calls are written.
 * A one-to-one message. sendMessage gives it its sequence number, random number and time.
 */
public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;

    static final int STATUS_SENDING = 1;
    static final int STATUS_SEND_SUCC = 2;
    static final int STATUS_SEND_FAIL = 3;

    V2TIMCustomElem customElem;
    V2TIMOfflinePushInfo offlinePushInfo;
    /** Sender's and peer's user ids; nickName and faceUrl stay null (no profile service here). */
    String sender;
    String userID;
    String nickName;
    String faceUrl;
    long seq;
    long rand;
    /** Seconds since the epoch. */
    long timestamp;
    int status;
    boolean self;
    boolean read;
    boolean peerRead;

    public long getSeq() {
        return seq;
    }

    public long getRand() {
        return rand;
    }

    public long timestamp() {
        return timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getUserID() {
        return userID;
    }

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        return customElem != null ? V2TIM_ELEM_TYPE_CUSTOM : 0;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isPeerRead() {
        return peerRead;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMOfflinePushInfo getOfflinePushInfo() {
        return offlinePushInfo;
    }

    @Override
    public String toString() {
        return "V2TIMMessage{" + seq + "_" + rand + "_" + timestamp + ", sender=" + sender + ", userID=" + userID
                + ", status=" + status + ", self=" + self + "}";
    }
}
