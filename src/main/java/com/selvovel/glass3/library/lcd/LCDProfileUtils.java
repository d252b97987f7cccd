/*
 * Builds a byte packet from a 16-byte header and a payload; the short overload fills the header
 * with fixed default format and extended bytes.
 */
package com.selvovel.glass3.library.lcd;

import app.util.Logger2;

import java.util.Arrays;

public class LCDProfileUtils {

    private static final String TAG = LCDProfileUtils.class.getSimpleName();

    private static final byte[] DEFAULT_FORMAT = {1,0,0,0};
    private static final byte[] DEFAULT_EXTENDED = {0, 0, 0, 0, 0, 0, 0, 0};

    public static byte[] createLCDData(int type, int position, byte[] data){
        return createLCDData(type, position, DEFAULT_FORMAT, DEFAULT_EXTENDED, data);
    }

    // packet layout: 4-byte format, 4-byte little-endian total size, 8-byte extended data, then the payload
    public static byte[] createLCDData(int type, int position, byte[] format, byte[] extended, byte[] data){
        if(data == null){
            Logger2.warn(TAG, "create lcd data fail format = " + Arrays.toString(format) + " extended = " +Arrays.toString(extended) + " data is null");
            // A null payload gives null after a warning instead of an exception, so callers must
            // check the result.
            return null;
        }
        Logger2.info(TAG, "create lcd data format = " + Arrays.toString(format) + " extended = " +Arrays.toString(extended) + " len = " + data.length);

        // Total size counts the header: a 100-byte payload gives 116, stored as bytes 116, 0, 0,
        // 0; a payload within 16 of the int limit overflows to a negative size and array creation
        // throws.
        int packetSize = 16+data.length;

        byte[] result = new byte[packetSize];
        //set format type
        System.arraycopy(format, 0, result, 0, 4);
        //set size
        byte[] sizeByte = new byte[4];
        sizeByte[3] = (byte)((packetSize >> 24) & 0xff);
        sizeByte[2] = (byte)((packetSize >> 16) & 0xff);
        sizeByte[1] = (byte)((packetSize >> 8) & 0xff);
        sizeByte[0] = (byte)((packetSize) & 0xff);
        System.arraycopy(sizeByte, 0, result, 4, 4);
        //set extended data
        System.arraycopy(extended, 0, result, 8, 8);
        //set real data
        System.arraycopy(data, 0, result, 16, data.length);

        return result;
    }


}
