/*
 * Carries one frame's exposure time and ISO across a Parcel. writeToParcel writes the two ints,
 * CREATOR reads them back through the Parcel constructor in the same order, and toString prints
 * them for logs.
 */
package com.selvovel.glass3.library.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The exposure of a glasses camera's last frame: exposure time in microseconds and ISO.
 */
public class CameraExif implements Parcelable {
    public int exposureTime;
    public int iso;

    public CameraExif(int exposureTime, int iso) {
        this.exposureTime = exposureTime;
        this.iso = iso;
    }

    protected CameraExif(Parcel in) {
        // The first read is exposureTime and the second is iso, matching the order writeToParcel
        // uses.
        this(in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(exposureTime);
        dest.writeInt(iso);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prints the values without names, exposure time first. For example, 10000 and 400 print
        // as CameraExif{10000 400}.
        return "CameraExif{" + exposureTime + " " + iso + '}';
    }

    public static final Creator<CameraExif> CREATOR = new Creator<CameraExif>() {
        @Override
        public CameraExif createFromParcel(Parcel in) {
            return new CameraExif(in);
        }

        @Override
        public CameraExif[] newArray(int size) {
            return new CameraExif[size];
        }
    };
}
