package com.selvovel.glass3.platform;

import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glxss.common.exception.BaseException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A connected pair of glasses with its device queries; each throws BaseException code 6 when the
 * platform service is not bound.
 */
public interface IGlass3Device extends IGlassDevice {

    /**
     * Client types of SelvoVelGlass3SDK.getGlass3Client: 2 camera, 3 display, 4 to 6 as
     * assets/bean.properities names them.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Glass3DeviceClient {
    }

    DeviceInfo getDeviceInfo() throws BaseException;

    FirmwareInfo getFirmwareInfo() throws BaseException;

    /**
     * The device's SN record.
     */
    byte[] getCustomFields() throws BaseException;

    void writeCustomFields(byte[] data) throws BaseException;

    boolean setAudioEchoCancelation(boolean enable) throws BaseException;

    void release();
}
