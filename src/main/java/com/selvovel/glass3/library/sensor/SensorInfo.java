package com.selvovel.glass3.library.sensor;

/**
 * One reading of the glasses' sensors: mark holds the SensorType bits of the types it carries; the
 * others' values are not set. Vectors are x, y, z (euler: yaw, pitch, roll); each status is the
 * accuracy the device gives.
 */
public class SensorInfo {
    public int mark;
    public float[] acceleration;
    public int acceleration_status;
    public float[] gravity;
    public int gravity_status;
    public float[] magnetometer;
    public int magnetometer_status;
    public float[] gyroscope;
    public int gyroscope_status;
    public float temperature;
    public float[] euler;
    public int orientation_status;
    public float light;
}
