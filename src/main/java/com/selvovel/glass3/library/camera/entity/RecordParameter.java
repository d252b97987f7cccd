package com.selvovel.glass3.library.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The settings of a glasses camera's recording, kept by the camera service for its client.
 */
public class RecordParameter implements Parcelable {

    public RecordParameter() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecordParameter> CREATOR = new Creator<RecordParameter>() {
        @Override
        public RecordParameter createFromParcel(Parcel in) {
            return new RecordParameter();
        }

        @Override
        public RecordParameter[] newArray(int size) {
            return new RecordParameter[size];
        }
    };
}
