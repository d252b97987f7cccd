/*
 * Holds a device's firmware answer and splits its version text at the last underscore into
 * projectName and a numeric version. Only code, firmwareVersion and time cross a parcel. On the
 * reading side the constructor rebuilds the two derived fields.
 */
package com.selvovel.glass3.library.boot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The device's firmware: its version text is "<project name>_<version number>", for example
 * "R10_110", and its build time is kept as hex text.
 */
public class FirmwareInfo implements Parcelable {

    public static final Creator<FirmwareInfo> CREATOR = new Creator<FirmwareInfo>() {
        @Override
        public FirmwareInfo createFromParcel(Parcel in) {
            // Reads in the order writeToParcel writes: code, firmwareVersion, time.
            return new FirmwareInfo(in.readInt(), in.readString(), in.readString());
        }

        @Override
        public FirmwareInfo[] newArray(int size) {
            return new FirmwareInfo[size];
        }
    };

    public int code;
    public String firmwareVersion;
    public String projectName;
    /**
     * The version number, 0 when the text holds none.
     */
    public long version;
    public String time;

    public FirmwareInfo(int code, String firmwareVersion, String time) {
        this.code = code;
        this.firmwareVersion = firmwareVersion;
        this.time = time;
        String text = firmwareVersion == null ? "" : firmwareVersion;
        // For "R10_110", split is 3, so projectName is "R10" and version is 110. For "A_B_7",
        // projectName is "A_B" and version is 7. With no underscore, split is -1, so the whole
        // text becomes projectName and is also what gets parsed. For null or "", parsing fails and
        // version stays 0. Digits beyond the long range also fail and give 0.
        int split = text.lastIndexOf('_');
        projectName = split < 0 ? text : text.substring(0, split);
        try {
            version = Long.parseLong(text.substring(split + 1));
        } catch (NumberFormatException e) {
            version = 0L;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(firmwareVersion);
        dest.writeString(time);
    }

    @Override
    public String toString() {
        return "FirmwareInfo{code=" + code + ", firmwareVersion='" + firmwareVersion + "', time='" + time + "'}";
    }
}
