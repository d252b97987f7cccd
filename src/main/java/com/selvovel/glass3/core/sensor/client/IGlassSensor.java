package com.selvovel.glass3.core.sensor.client;

import com.selvovel.glass3.library.IDeviceAbility;

/**
 * The sensors of one pair of glasses: each type switched on or off, and listeners for a mask of
 * types (SensorType).
 */
public interface IGlassSensor extends IDeviceAbility {

    boolean isAccelerationOpened();

    boolean isAllSensorOpened();

    boolean isEulerOpened();

    boolean isGravityOpened();

    boolean isGyroscopeOpened();

    boolean isLightOpened();

    boolean isMagnetometerOpened();

    boolean isTemperatureOpened();

    boolean registerSensorLister(int sensorTypes, SensorListener listener);

    boolean unregisterSensorListener(SensorListener listener);

    void setAccelerationSwitch(boolean isOpened);

    void setAllSensorSwitch(boolean isOpened);

    void setEulerSwitch(boolean isOpened);

    void setGravitySwitch(boolean isOpened);

    void setGyroscopeSwitch(boolean isOpened);

    void setLightSwitch(boolean isOpened);

    void setMagnetometerSwitch(boolean isOpened);

    void setTemperatureSwitch(boolean isOpened);
}
