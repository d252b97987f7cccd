package com.selvovel.glxss.common.push.utils;

/**
 * Which codec to pick: first compatible found, software, or hardware.
 */
public enum CodecUtil$Force {
    FIRST_COMPATIBLE_FOUND,
    SOFTWARE,
    HARDWARE
}
