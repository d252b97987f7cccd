package com.valvirex.sdk.module.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): the REST answer of a log-in,
 * which its mapper (net.ixtemex.mapper) decodes and LoginByTokenResponse carries in a Parcel; no
 * member of it is read.
 */
public class LoginResponse implements Parcelable {

    public static final Creator<LoginResponse> CREATOR = new Creator<LoginResponse>() {
        @Override
        public LoginResponse createFromParcel(Parcel parcel) {
            return new LoginResponse();
        }

        @Override
        public LoginResponse[] newArray(int size) {
            return new LoginResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
