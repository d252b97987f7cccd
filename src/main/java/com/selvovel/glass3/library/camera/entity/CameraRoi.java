/*
 * Carries a region of interest as four edge coordinates across a Parcel. writeToParcel writes
 * left, top, right, bottom, and CREATOR rebuilds the object through the Parcel constructor in that
 * order. toString prints the edges for logs.
 */
package com.selvovel.glass3.library.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A glasses camera's region of interest, in pixels.
 */
public class CameraRoi implements Parcelable {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public CameraRoi(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    protected CameraRoi(Parcel in) {
        // The reads run left to right as left, top, right, bottom. These are edges, not a width
        // and height, and they must mirror writeToParcel's order.
        this(in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(right);
        dest.writeInt(bottom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prints only the four edges in field order. For example, left 10, top 20, right 110,
        // bottom 220 prints as CameraRoi{10 20 110 220}.
        return "CameraRoi{" + left + " " + top + " " + right + " " + bottom + '}';
    }

    public static final Creator<CameraRoi> CREATOR = new Creator<CameraRoi>() {
        @Override
        public CameraRoi createFromParcel(Parcel in) {
            return new CameraRoi(in);
        }

        @Override
        public CameraRoi[] newArray(int size) {
            return new CameraRoi[size];
        }
    };
}
