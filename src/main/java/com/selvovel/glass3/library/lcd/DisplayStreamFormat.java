/*
 * Defines integer codes for the frame formats that LCD.transferScreen passes to the native layer;
 * the nested annotation is kept only in source, so it marks int parameters meant to hold these
 * codes without any runtime check.
 */
package com.selvovel.glass3.library.lcd;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DisplayStreamFormat {
    @Retention(RetentionPolicy.SOURCE)
    public @interface DefDisplayStreamFormat {}

    public static final int DISPLAY_STREAM_FORMAT_YV12_1080P = 0;
    public static final int DISPLAY_STREAM_FORMAT_720P = 1;
    public static final int DISPLAY_STREAM_FORMAT_480P = 2;
    public static final int DISPLAY_STREAM_FORMAT_640X400 = 3;

    private int format;

    public DisplayStreamFormat(int format){
        this.format = format;
    }
}
