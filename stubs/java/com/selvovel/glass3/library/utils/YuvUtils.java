package com.selvovel.glass3.library.utils;

import java.nio.ByteBuffer;

/**
 * Stand-in for the glasses' image library (a native library of the device that can't be had
 * here), in Java: scales a frame of 4-byte pixels to another size, nearest pixel.
 */
public class YuvUtils {

    /** Scales the 4-byte pixels of src (width x height) into dst (dstWidth x dstHeight). */
    public static int nativeARGBScale2(ByteBuffer src, int width, int height, ByteBuffer dst, int dstWidth,
                                       int dstHeight, int filter) {
        for (int y = 0; y < dstHeight; y++) {
            for (int x = 0; x < dstWidth; x++) {
                dst.putInt((y * dstWidth + x) * 4, src.getInt(((y * height / dstHeight) * width + x * width / dstWidth) * 4));
            }
        }
        return 0;
    }
}
