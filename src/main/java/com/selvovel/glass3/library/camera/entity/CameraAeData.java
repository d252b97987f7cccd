/*
 * Carries a camera's exposure setting (mode, exposure time, gain) across a Parcel. writeToParcel
 * writes the three ints in field order, and CREATOR rebuilds the object through the Parcel
 * constructor, which reads them back in that same order.
 */
package com.selvovel.glass3.library.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A glasses camera's exposure: mode (0 automatic, 1 manual), exposure time in microseconds and gain.
 */
public class CameraAeData implements Parcelable {
    public int mode;
    public int exposureTime;
    public int gain;

    public CameraAeData(int mode, int exposureTime, int gain) {
        this.mode = mode;
        this.exposureTime = exposureTime;
        this.gain = gain;
    }

    protected CameraAeData(Parcel in) {
        // Java evaluates the readInt arguments left to right, so they arrive as mode,
        // exposureTime, gain. Reordering either this line or writeToParcel would silently swap
        // values.
        this(in.readInt(), in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(exposureTime);
        dest.writeInt(gain);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CameraAeData> CREATOR = new Creator<CameraAeData>() {
        @Override
        public CameraAeData createFromParcel(Parcel in) {
            return new CameraAeData(in);
        }

        @Override
        public CameraAeData[] newArray(int size) {
            return new CameraAeData[size];
        }
    };
}
