package com.valvirex.util;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): booleans carried as the ints
 * of bus events, 1 for true.
 */
public class Booleans {

    public static boolean i2b(int value) {
        return value != 0;
    }

    public static int b2i(boolean value) {
        return value ? 1 : 0;
    }
}
