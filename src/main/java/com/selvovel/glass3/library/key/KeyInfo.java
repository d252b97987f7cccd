/*
 * Pairs a key number with a status code in an immutable value and makes it Parcelable, so it can
 * be written into an Android Parcel and rebuilt on the other side through CREATOR.
 */
package com.selvovel.glass3.library.key;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyInfo implements Parcelable {

    private int number;
    private int status;

    public KeyInfo(int number, int status){
        this.number = number;
        this.status = status;
    }

    public int getNumber(){
        return number;
    }

    public int getStatus(){
        return status;
    }

    @Override
    public String toString() {
        return "KeyInfo{" +
                " number=" + number +
                ", status=" + status +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here, number then status, must match the read order in the Parcel
        // constructor, since Parcel fields carry no names.
        dest.writeInt(this.number);
        dest.writeInt(this.status);
    }

    public static final Parcelable.Creator<KeyInfo> CREATOR = new Parcelable.Creator<KeyInfo>() {

        @Override
        public KeyInfo createFromParcel(Parcel source) {
            return new KeyInfo(source);
        }

        @Override
        public KeyInfo[] newArray(int size) {
            return new KeyInfo[size];
        }
    };

    public KeyInfo(Parcel in) {
        this.number = in.readInt();
        this.status = in.readInt();
    }

}
