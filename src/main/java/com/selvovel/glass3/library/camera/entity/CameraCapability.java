/*
 * Carries a camera's capability ranges and auto-focus flag across a Parcel. writeToParcel writes
 * the five ints in declaration order, and CREATOR rebuilds the object through the Parcel
 * constructor, which reads them back in that order. toString prints the values for logging.
 */
package com.selvovel.glass3.library.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a glasses camera can do: its EV bias range, its field of view range in degrees, and auto focus (1) or not (0).
 */
public class CameraCapability implements Parcelable {
    public int evBiasMin;
    public int evBiasMax;
    public int fovMin;
    public int fovMax;
    public int autoFocus;

    public CameraCapability(int evBiasMin, int evBiasMax, int fovMin, int fovMax, int autoFocus) {
        this.evBiasMin = evBiasMin;
        this.evBiasMax = evBiasMax;
        this.fovMin = fovMin;
        this.fovMax = fovMax;
        this.autoFocus = autoFocus;
    }

    protected CameraCapability(Parcel in) {
        // Arguments are evaluated left to right, so the five reads map to evBiasMin, evBiasMax,
        // fovMin, fovMax, autoFocus exactly as writeToParcel writes them.
        this(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(evBiasMin);
        dest.writeInt(evBiasMax);
        dest.writeInt(fovMin);
        dest.writeInt(fovMax);
        dest.writeInt(autoFocus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prints only the values, space-separated and in field order, with no names. For example,
        // evBiasMin -2, evBiasMax 2, fovMin 40, fovMax 60 and autoFocus 1 print as
        // CameraCapability{-2 2 40 60 1}.
        return "CameraCapability{" + evBiasMin + " " + evBiasMax + " " + fovMin + " " + fovMax + " " + autoFocus + '}';
    }

    public static final Creator<CameraCapability> CREATOR = new Creator<CameraCapability>() {
        @Override
        public CameraCapability createFromParcel(Parcel in) {
            return new CameraCapability(in);
        }

        @Override
        public CameraCapability[] newArray(int size) {
            return new CameraCapability[size];
        }
    };
}
