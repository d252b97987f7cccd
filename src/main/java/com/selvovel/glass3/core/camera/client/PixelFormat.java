package com.selvovel.glass3.core.camera.client;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PixelFormat {

    private int format;

    /**
     * Use the PIXEL_FORMAT_I420 format for previews
     */
    public static final int PIXEL_FORMAT_I420 = 7;
    /**
     * Use the PIXEL_FORMAT_NV21 format for previews
     */
    public static final int PIXEL_FORMAT_NV21 = 5;
    /**
     * Use the PIXEL_FORMAT_YV12 format for previews
     */
    public static final int PIXEL_FORMAT_YV12 = 6;
    /**
     * Use the PIXEL_FORMAT_YUY2 format for previews
     */
    public static final int PIXEL_FORMAT_YUY2 = 8;
    /**
     * Use the PIXEL_FORMAT_RGBA8888 format for previews
     */
    public static final int PIXEL_FORMAT_RGBA8888 = 9;


    /**
     * Lets lint flag constructor arguments other than these five values; CLASS retention keeps the
     * annotation out of runtime reflection.
     */
    @IntDef({PIXEL_FORMAT_I420, PIXEL_FORMAT_NV21, PIXEL_FORMAT_YV12, PIXEL_FORMAT_YUY2, PIXEL_FORMAT_RGBA8888})
    @Retention(RetentionPolicy.CLASS)
    public @interface PixelFormatDef {
    }

    /**
     * The value is stored as given; nothing checks it at runtime.
     */
    public PixelFormat(@PixelFormatDef int format) {
        this.format = format;
    }

}
