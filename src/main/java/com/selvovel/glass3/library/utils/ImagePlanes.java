package com.selvovel.glass3.library.utils;

import java.nio.ByteBuffer;

/**
 * An image plane whose rows are padded out to a row stride, packed for code that reads the rows
 * back to back.
 */
public final class ImagePlanes {

    private ImagePlanes() {
    }

    /**
     * Copies rows of rowBytes, each rowStride after the last in plane, into reuse when it is large
     * enough, else into a new direct buffer, and returns that flipped. The plane is cleared
     * afterwards.
     */
    public static ByteBuffer packRows(ByteBuffer plane, int rowStride, int rowBytes, int rows, ByteBuffer reuse) {
        ByteBuffer packed = reuse != null && reuse.capacity() >= rowBytes * rows
                ? reuse : ByteBuffer.allocateDirect(rowBytes * rows);
        packed.clear();
        for (int row = 0; row < rows; row++) {
            plane.limit(row * rowStride + rowBytes);
            plane.position(row * rowStride);
            packed.put(plane);
        }
        plane.clear();
        packed.flip();
        return packed;
    }
}
