/*
 * Serializable payload of a custom chat message, with sender and receiver Contact objects and a
 * parameter map. Two getters apply fallbacks. getBusTypeId uses modeId when busTypeId is 0, and
 * getOcRecId uses recId when ocRecId is null or empty. toString prints the raw fields, not those
 * fallbacks.
 */
package com.rallefen.ihpatient.chat.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CustomMsgJson implements Serializable {
    private int t;//消息类型：106->102封包;204系统消息，1文本，2语音，3图片
    private String o;//消息描述
    private int busTypeId;//业务类型ID：1图文咨询；2语音视频;3会诊
    private String ocRecId;//订单id
    private String p;//推送消息文本
    private int modeId;//MSG_TYPE_MODE_ID：模式类型
    private String recId;//消息id
    private Contact s, r;//发送者，接收者
    /**
     * Starts as an empty HashMap, so getD is non-null unless setD(null) is called. Values put in
     * the map must be serializable, or Java serialization of the message throws
     * NotSerializableException.
     */
    private Map<String, Object> d = new HashMap<>();//消息参数

    public int getBusTypeId() {
        // With busTypeId 0 and modeId 3 the result is 3. With busTypeId 2 it is 2 whatever modeId
        // holds.
        return busTypeId == 0 ? modeId : busTypeId;//问诊单 modeId为业务类型
    }

    public Map<String, Object> getD() {
        return d;
    }

    public int getModeId() {
        return modeId;
    }

    public String getO() {
        return o;
    }

    public String getOcRecId() {
        // With ocRecId "" and recId "R1" the result is "R1". A non-empty ocRecId is returned
        // unchanged.
        return TextUtils.isEmpty(ocRecId) ? recId : ocRecId;
    }

    public String getP() {
        return p;
    }

    public Contact getR() {
        return r;
    }

    public String getRecId() {
        return recId;
    }

    public Contact getS() {
        return s;
    }

    public int getT() {
        return t;
    }

    public void setBusTypeId(int busTypeId) {
        this.busTypeId = busTypeId;
    }

    public void setD(Map<String, Object> d) {
        this.d = d;
    }

    public void setModeId(int modeId) {
        this.modeId = modeId;
    }

    public void setO(String o) {
        this.o = o;
    }

    public void setOcRecId(String ocRecId) {
        this.ocRecId = ocRecId;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setR(Contact r) {
        this.r = r;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setS(Contact s) {
        this.s = s;
    }

    public void setT(int t) {
        this.t = t;
    }

    @Override
    public String toString() {
        // Prints the stored busTypeId and ocRecId, which can differ from what the fallback getters
        // return.
        return "CustomMsgJson{" +
                "t=" + t +
                ", o='" + o + '\'' +
                ", p='" + p + '\'' +
                ", busTypeId=" + busTypeId +
                ", ocRecId='" + ocRecId + '\'' +
                ", modeId=" + modeId +
                ", recId='" + recId + '\'' +
                ", s=" + s +
                ", r=" + r +
                ", d=" + d +
                '}';
    }

    /**
     * Must be Serializable because s and r are fields of a Serializable class. Otherwise
     * serializing a message with a non-null contact would throw.
     */
    public static class Contact implements Serializable {
        private String contactName;//名字
        private String imageId;//头像
        private String loginRoleId;//角色ID
        private String realId;//患者ID，医生ID

        public String getContactName() {
            return contactName;
        }

        public String getImageId() {
            return imageId;
        }

        public String getLoginRoleId() {
            return loginRoleId;
        }

        public String getRealId() {
            return realId;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public void setLoginRoleId(String loginRoleId) {
            this.loginRoleId = loginRoleId;
        }

        public void setRealId(String realId) {
            this.realId = realId;
        }

        @Override
        public String toString() {
            return "Contact{" +
                    "loginRoleId='" + loginRoleId + '\'' +
                    ", realId='" + realId + '\'' +
                    ", contactName='" + contactName + '\'' +
                    ", imageId='" + imageId + '\'' +
                    '}';
        }
    }

}
