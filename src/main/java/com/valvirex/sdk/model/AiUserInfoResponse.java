/*
 * Holds a user profile record: age, numeric id, name and nickname, identity card number, job
 * title, phone, a status code and a needUpdate flag. Plain getters and setters expose each field
 * with no checks. Parcelable support writes the whole object as one Serializable, which CREATOR
 * reads back and casts, so all fields cross a process boundary together.
 */
package com.valvirex.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AiUserInfoResponse implements Parcelable, Serializable {


    private int userAge;
    /**
     * Exposed as getUserId and setUserId, so the accessor names differ from the field name.
     * toString also prints it under the label userId.
     */
    private int faceUserId;// 用户id
    private String userName;
    private String userNickName;
    private String userIdentifyCard;// 身份证号
    private String userTitle;// 职位
    private String userPhone;
    private int userStatus;
    /**
     * Starts false. The no-argument constructor leaves every other field at its Java default: 0
     * for the ints and null for the strings.
     */
    private boolean needUpdate = false;

    public AiUserInfoResponse() {
    }

    public int getUserAge() {
        return userAge;
    }

    /**
     * Returns faceUserId. No separate userId field exists.
     */
    public int getUserId() {
        return faceUserId;
    }

    public String getUserIdentifyCard() {
        return userIdentifyCard;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    public void setUserId(int userId) {
        this.faceUserId = userId;
    }

    public void setUserIdentifyCard(String userIdentifyCard) {
        this.userIdentifyCard = userIdentifyCard;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    @Override
    public String toString() {
        // The output includes the identity card number and phone number in full, so any log of
        // this string carries them as well.
        return "AiUserInfoResponse{" +
                "userId=" + faceUserId +
                ", userName='" + userName + '\'' +
                ", userNickName='" + userNickName + '\'' +
                ", userAge=" + userAge +
                ", userIdentifyCard='" + userIdentifyCard + '\'' +
                ", userTitle='" + userTitle + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", userStatus=" + userStatus +
                ", needUpdate=" + needUpdate +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the entire object in one call, which needs every field to be serializable.
        // That holds here because all fields are primitives or String.
        dest.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AiUserInfoResponse> CREATOR = new Creator<AiUserInfoResponse>() {
        @Override
        public AiUserInfoResponse createFromParcel(Parcel source) {
            // readSerializable may return a deserialized object of another type, and the cast then
            // throws ClassCastException. The parcel must hold what writeToParcel wrote.
            return (AiUserInfoResponse) source.readSerializable();
        }

        @Override
        public AiUserInfoResponse[] newArray(int size) {
            return new AiUserInfoResponse[size];
        }
    };
}
