/*
 * Holds the result of a token login: the longId string, a success flag and message kept as text,
 * an error code, and a nested LoginResponse payload. CREATOR rebuilds it from a Parcel through the
 * Parcel constructor, and writeToParcel writes it back in the same field order.
 */
package com.valvirex.sdk.module.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LoginByTokenResponse implements Parcelable,Serializable {
    private String longId;
    /**
     * success is kept as text, so no true/false conversion happens here.
     */
    private String success;
    private String message;
    private LoginResponse data;
    private String errorCode;

    /**
     * This is the only constructor, so every instance comes from a Parcel. The nested payload is
     * read with LoginResponse's class loader so that its own CREATOR can be found.
     */
    public LoginByTokenResponse(Parcel parcel) {
        longId = parcel.readString();
        success = parcel.readString();
        message = parcel.readString();
        data = parcel.readParcelable(LoginResponse.class.getClassLoader());
        errorCode = parcel.readString();
    }

    public LoginResponse getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getLongId() {
        return longId;
    }

    public String getMessage() {
        return message;
    }

    public String getSuccess() {
        return success;
    }

    public void setData(LoginResponse data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setLongId(String longId) {
        this.longId = longId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "LoginByTokenResponse{" +
                "longId='" + longId + '\'' +
                ", success='" + success + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", errorCode='" + errorCode + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.longId);
        parcel.writeString(this.success);
        parcel.writeString(this.message);
        // The flags argument is passed on to the nested payload. writeParcelable also records the
        // payload's class name for the matching readParcelable, and a null payload is written as a
        // null marker and read back as null.
        parcel.writeParcelable(this.data,i);
        parcel.writeString(this.errorCode);
    }

    public static final Creator<LoginByTokenResponse> CREATOR = new Creator<LoginByTokenResponse>() {
        @Override
        public LoginByTokenResponse createFromParcel(Parcel parcel) {
            return new LoginByTokenResponse(parcel);
        }

        @Override
        public LoginByTokenResponse[] newArray(int i) {
            return new LoginByTokenResponse[i];
        }
    };
}
