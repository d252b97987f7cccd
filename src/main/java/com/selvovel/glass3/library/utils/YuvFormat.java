package com.selvovel.glass3.library.utils;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The layouts that YuvUtils converts a frame to: the 4:2:0 ones (I420, YV12, NV12, NV21) and RGBA
 * as it is.
 */
@IntDef({YuvFormat.I420, YuvFormat.YV12, YuvFormat.NV12, YuvFormat.NV21, YuvFormat.RGBA})
@Retention(RetentionPolicy.SOURCE)
public @interface YuvFormat {
    int I420 = 1;
    int YV12 = 2;
    int NV12 = 3;
    int NV21 = 4;
    int RGBA = 9;
}
