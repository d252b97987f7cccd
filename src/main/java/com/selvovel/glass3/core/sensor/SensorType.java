package com.selvovel.glass3.core.sensor;

/**
 * The sensor types of the glasses, as bits of a mask: 1 acceleration, 2 gravity, 4 magnetometer,
 * 8 gyroscope, 32 temperature, 64 euler, 128 light.
 */
public class SensorType {

    public static boolean isExistAcclerationType(int mask) {
        return (mask & 1) != 0;
    }

    public static boolean isExistGravityType(int mask) {
        return (mask & 2) != 0;
    }

    public static boolean isExistMagnetometerType(int mask) {
        return (mask & 4) != 0;
    }

    public static boolean isExistGyroscopeType(int mask) {
        return (mask & 8) != 0;
    }

    public static boolean isExistTemperatureType(int mask) {
        return (mask & 32) != 0;
    }

    public static boolean isExistEulerType(int mask) {
        return (mask & 64) != 0;
    }

    public static boolean isExistLightType(int mask) {
        return (mask & 128) != 0;
    }

    /**
     * All seven types: 239.
     */
    public static boolean isExistAllType(int mask) {
        return (mask & 239) == 239;
    }
}
