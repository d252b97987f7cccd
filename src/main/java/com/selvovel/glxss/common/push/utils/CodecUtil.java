/*
 * Holds Force, the codec choice that the encoders keep, FIRST_COMPATIBLE_FOUND by default.
 */
package com.selvovel.glxss.common.push.utils;

public class CodecUtil {

    public enum Force {
        FIRST_COMPATIBLE_FOUND,
        SOFTWARE,
        HARDWARE
    }
}
