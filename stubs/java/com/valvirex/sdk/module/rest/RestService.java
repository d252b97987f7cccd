package com.valvirex.sdk.module.rest;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): the SDK's REST client, whose
 * answers' bodies its mappers (net.ixtemex.mapper) read.
 */
public class RestService {

    /** The body as text (UTF-8). */
    public static String toStringObject(ByteBuffer body) {
        return StandardCharsets.UTF_8.decode(body.duplicate()).toString();
    }
}
