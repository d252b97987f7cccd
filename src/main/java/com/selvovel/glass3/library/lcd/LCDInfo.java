/*
 * Holds a snapshot of LCD state, on or off, automatic backlight, brightness level and display
 * mode, in public mutable fields, and makes it Parcelable through CREATOR and the Parcel
 * constructor.
 */
package com.selvovel.glass3.library.lcd;

import android.os.Parcel;
import android.os.Parcelable;

public class LCDInfo implements Parcelable {
    public boolean open;
    public boolean backLightAuto;

    public int level;
    public int displayMode;

    public LCDInfo(boolean open, boolean backLightAuto, int level, int displayMode) {
        this.open = open;
        this.backLightAuto = backLightAuto;
        this.level = level;
        this.displayMode = displayMode;
    }

    @Override
    public String toString() {
        return "LCDInfo{" +
                "open=" + open +
                ", backLightAuto=" + backLightAuto +
                ", level=" + level +
                ", displayMode=" + displayMode +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is written as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.open ? (byte) 1 : (byte) 0);
        dest.writeByte(this.backLightAuto ? (byte) 1 : (byte) 0);
        dest.writeInt(this.level);
        dest.writeInt(this.displayMode);
    }

    public static final Creator<LCDInfo> CREATOR = new Creator<LCDInfo>() {

        @Override
        public LCDInfo createFromParcel(Parcel source) {
            return new LCDInfo(source);
        }

        @Override
        public LCDInfo[] newArray(int size) {
            return new LCDInfo[size];
        }
    };

    public LCDInfo(Parcel in) {
        // Reads in the write order, two flag bytes then level then displayMode; changing one side
        // alone shifts every later field.
        this.open = in.readByte() != 0;
        this.backLightAuto = in.readByte() != 0;
        this.level = in.readInt();
        this.displayMode = in.readInt();
    }
}
