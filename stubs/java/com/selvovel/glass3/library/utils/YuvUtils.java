package com.selvovel.glass3.library.utils;

import java.nio.ByteBuffer;

/**
 * Stand-in for the glasses' image library (a native library of the device that can't be had
 * here), in Java: scales a frame of 4-byte pixels to another size, nearest pixel, and converts one
 * to a 4:2:0 YUV layout.
 */
public class YuvUtils {

    /** Scales the 4-byte pixels of src (width x height) into dst (dstWidth x dstHeight). */
    public static int nativeARGBScale2(ByteBuffer src, int width, int height, ByteBuffer dst, int dstWidth,
                                       int dstHeight, int filter) {
        for (int y = 0; y < dstHeight; y++) {
            for (int x = 0; x < dstWidth; x++) {
                int from = ((y * height / dstHeight) * width + x * width / dstWidth) * 4;
                for (int c = 0; c < 4; c++) {
                    dst.put((y * dstWidth + x) * 4 + c, src.get(from + c));
                }
            }
        }
        return 0;
    }

    /**
     * A 4:2:0 frame (YuvFormat I420, YV12, NV12 or NV21) of the 4-byte R, G, B, A pixels in rgba:
     * BT.601 luma, and each 2x2 block's colour from its top left pixel.
     */
    public static byte[] nativeABGRToYUV420(ByteBuffer rgba, int width, int height, int format) {
        int lumaSize = width * height;
        int chromaSize = lumaSize / 4;
        byte[] yuv = new byte[lumaSize * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = (y * width + x) * 4;
                int r = rgba.get(i) & 0xff;
                int g = rgba.get(i + 1) & 0xff;
                int b = rgba.get(i + 2) & 0xff;
                yuv[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (x % 2 == 0 && y % 2 == 0) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    int c = (y / 2) * (width / 2) + x / 2;
                    if (format == YuvFormat.I420 || format == YuvFormat.YV12) {
                        yuv[lumaSize + c] = (byte) (format == YuvFormat.I420 ? u : v);
                        yuv[lumaSize + chromaSize + c] = (byte) (format == YuvFormat.I420 ? v : u);
                    } else {
                        yuv[lumaSize + 2 * c] = (byte) (format == YuvFormat.NV12 ? u : v);
                        yuv[lumaSize + 2 * c + 1] = (byte) (format == YuvFormat.NV12 ? v : u);
                    }
                }
            }
        }
        return yuv;
    }
}
