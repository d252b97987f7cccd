package com.selvovel.glass3.library.utils;

import java.nio.ByteBuffer;

/**
 * Stand-in for the glasses' image library (native code that isn't here), in Java: scales an
 * ARGB frame (4 bytes a pixel) into another size, each pixel the average of the box of source
 * pixels it covers.
 */
public class YuvUtils {

    /**
     * Writes dstWidth x dstHeight pixels into dst from its position; src is read from 0.
     * filterMode: 3 (box) is what it does for any mode.
     */
    public static void nativeARGBScale2(ByteBuffer src, int srcWidth, int srcHeight, ByteBuffer dst,
                                        int dstWidth, int dstHeight, int filterMode) {
        int[] sum = new int[4];
        for (int y = 0; y < dstHeight; y++) {
            int top = y * srcHeight / dstHeight;
            int bottom = Math.max(top + 1, (y + 1) * srcHeight / dstHeight);
            for (int x = 0; x < dstWidth; x++) {
                int left = x * srcWidth / dstWidth;
                int right = Math.max(left + 1, (x + 1) * srcWidth / dstWidth);
                java.util.Arrays.fill(sum, 0);
                for (int sy = top; sy < bottom; sy++) {
                    for (int sx = left; sx < right; sx++) {
                        for (int c = 0; c < 4; c++) {
                            sum[c] += src.get((sy * srcWidth + sx) * 4 + c) & 0xff;
                        }
                    }
                }
                int count = (bottom - top) * (right - left);
                for (int c = 0; c < 4; c++) {
                    dst.put((byte) (sum[c] / count));
                }
            }
        }
    }
}
