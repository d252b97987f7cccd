/*
 * Holds one calibration set, left and right lens positions in horizontal and vertical directions
 * plus a reserve byte array, as built by LCD when calibration is read back, and makes it
 * Parcelable.
 */
package com.selvovel.glass3.library.lcd;

import android.os.Parcel;
import android.os.Parcelable;

public class OledInfo implements Parcelable {

    private int lh; //左镜头位置-水平方向
    private int lv; //左镜头位置-垂直方向
    private int rh; //右镜头位置-水平方向
    private int rv; //右镜头位置-垂直方向
    private byte[] reserve;

    public OledInfo(int lh, int lv, int rh, int rv, byte[] reserve){
        this.lh = lh;
        this.lv = lv;
        this.rh = rh;
        this.rv = rv;
        // The reserve array is kept by reference, so later changes to the caller's array show in
        // this object.
        this.reserve = reserve;
    }

    public OledInfo(Parcel in) {
        lh = in.readInt();
        lv = in.readInt();
        rh = in.readInt();
        rv = in.readInt();
        // createByteArray returns null when writeByteArray was given null, so a null reserve
        // survives the round trip.
        reserve = in.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // reserve may be null, in which case "null" is shown instead of its length.
        return "OledInfo{" +
                "lh:" + lh +
                ", lv:" + lv +
                ", rh:" + rh +
                ", rv:" + rv +
                ", reserve.len:" + (reserve == null ? "null" : String.valueOf(reserve.length)) +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the Parcel constructor reads: the four ints, then the array
        // with its length.
        dest.writeInt(lh);
        dest.writeInt(lv);
        dest.writeInt(rh);
        dest.writeInt(rv);
        dest.writeByteArray(reserve);
    }


    public static final Creator<OledInfo> CREATOR = new Creator<OledInfo>() {

        @Override
        public OledInfo createFromParcel(Parcel source) {
            return new OledInfo(source);
        }

        @Override
        public OledInfo[] newArray(int size) {
            return new OledInfo[size];
        }
    };

}
