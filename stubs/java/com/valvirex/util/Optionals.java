package com.valvirex.util;

import java.util.Collection;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here). The spelling is the SDK's.
 */
public class Optionals {

    public static boolean isEmtpy(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
