/*
 * Carries a camera focus area (x, y, width, height) across a Parcel. writeToParcel writes the four
 * ints in field order, and CREATOR rebuilds the object through the Parcel constructor, reading
 * them back in the same order.
 */
package com.selvovel.glass3.library.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An area of a glasses camera's picture that its focus follows (continuous) or takes once (single), in pixels.
 */
public class CameraAfData implements Parcelable {
    public int x;
    public int y;
    public int width;
    public int height;

    public CameraAfData(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    protected CameraAfData(Parcel in) {
        // The four readInt calls run left to right, giving x, y, width, height as writeToParcel
        // wrote them. The two sides must change together or the fields shift by one.
        this(in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CameraAfData> CREATOR = new Creator<CameraAfData>() {
        @Override
        public CameraAfData createFromParcel(Parcel in) {
            return new CameraAfData(in);
        }

        @Override
        public CameraAfData[] newArray(int size) {
            return new CameraAfData[size];
        }
    };
}
