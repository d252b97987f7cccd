/*
 * Carries one camera frame size entry across a Parcel. writeToParcel writes type, frameType,
 * index, width and height in that order, and CREATOR rebuilds the object through the Parcel
 * constructor, which reads the five ints back in the same sequence.
 */
package com.selvovel.glass3.library.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A frame size that a glasses camera gives: its UVC format type, frame type and index, width and height.
 */
public class Size implements Parcelable {
    public int type;
    public int frameType;
    public int index;
    public int width;
    public int height;

    public Size(int type, int frameType, int index, int width, int height) {
        this.type = type;
        this.frameType = frameType;
        this.index = index;
        this.width = width;
        this.height = height;
    }

    protected Size(Parcel in) {
        // Left-to-right evaluation maps the five reads to type, frameType, index, width, height.
        // Moving a field on either side would make width and height land in the wrong fields.
        this(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(frameType);
        dest.writeInt(index);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Size> CREATOR = new Creator<Size>() {
        @Override
        public Size createFromParcel(Parcel in) {
            return new Size(in);
        }

        @Override
        public Size[] newArray(int size) {
            return new Size[size];
        }
    };
}
