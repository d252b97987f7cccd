/*
 * Contract of a glass display client: capture start and stop in three forms, luminance level,
 * power switch, auto backlight, LCD info, display mode and OLED calibration.
 * GlassDisplay.setLuminance accepts only the LUM_LEVEL values below and maps each to the luminance
 * noted on it.
 */
package com.selvovel.glass3.core.lcd.client;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.lcd.LCDInfo;
import com.selvovel.glass3.library.lcd.OledInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * desc: Glass Display
 */
public interface IGlassDisplay extends IDeviceAbility {
    /**
     * luminance = 163
     */
    int LUM_LEVEL_0 = 0;
    /**
     * luminance = 176
     */
    int LUM_LEVEL_1 = 1;
    /**
     * luminance = 185
     */
    int LUM_LEVEL_2 = 2;
    /**
     * luminance = 195
     */
    int LUM_LEVEL_3 = 3;
    /**
     * luminance = 213
     */
    int LUM_LEVEL_4 = 4;
    /**
     * luminance = 254
     */
    int LUM_LEVEL_MAX = 5;

    /**
     * In GlassDisplay this variant shows an LCD fragment on the virtual display through the given
     * manager.
     */
    void createCaptureScreen(Context context, Fragment fragment, FragmentManager fragmentManager);

    void createCaptureScreen(Context context);

    /**
     * In GlassDisplay this variant shows the given view on the virtual display through a
     * Presentation.
     */
    void createCaptureScreen(Context context, View view);

    void stopCaptureScreen();

    /**
     * set Back-light
     */
    boolean setLuminance(@LumValueDef int value);

    /**
     * set switch state
     */
    boolean setSwitch(boolean lcdSwitch);

    /**
     * get LCD info
     *
     * @return LCDInfo
     */
    LCDInfo getLCDInfo();

    /**
     * GlassDisplay returns -1 when the binder is missing or the remote call fails.
     */
    int getCurrentDisplayMode();

    /**
     * set auto bright config
     */
    boolean setBackLightAuto(boolean autoULight);

    /**
     * Get oled calibration info
     *
     * @return OledInfo
     */
    OledInfo getDeviceParaOledCalibration();

    /**
     * GlassDisplay returns the service's code, -105 when the session is not alive, or -1 on a
     * remote failure.
     */
    int setDeviceParaOledCalibration(int red, int green, int blue, int model, byte[] otherInfo);

    int setOledCalibration(int red, int green, int blue, int model, byte[] otherInfo);


    /**
     * Declares no members, so it limits nothing at compile time; GlassDisplay.setLuminance rejects
     * out-of-range ints at run time.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @interface LumValueDef {
    }

}
