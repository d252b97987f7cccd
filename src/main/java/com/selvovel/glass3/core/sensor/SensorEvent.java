package com.selvovel.glass3.core.sensor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * One reading of one sensor type of the glasses (a SensorType bit): its values and the accuracy
 * status the device gave.
 */
public class SensorEvent implements Parcelable {
    public int sensorType;
    public float[] values;
    public int status;

    /**
     * Keeps the first length values.
     */
    public SensorEvent(int sensorType, float[] values, int length, int status) {
        this.sensorType = sensorType;
        this.values = Arrays.copyOf(values, length);
        this.status = status;
    }

    protected SensorEvent(Parcel in) {
        sensorType = in.readInt();
        values = in.createFloatArray();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sensorType);
        dest.writeFloatArray(values);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SensorEvent> CREATOR = new Creator<SensorEvent>() {
        @Override
        public SensorEvent createFromParcel(Parcel in) {
            return new SensorEvent(in);
        }

        @Override
        public SensorEvent[] newArray(int size) {
            return new SensorEvent[size];
        }
    };
}
