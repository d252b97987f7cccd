package com.valvirex.sdk.module.rest;

import com.valvirex.util.JsonUtil;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import io.reactivex.functions.Function;
import net.ixtemex.mapper.VoidMapper;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): the SDK's REST client, whose
 * answers' bodies its mappers (net.ixtemex.mapper) read.
 */
public class RestService {

    /** The mapper of an answer whose body means nothing. */
    @SuppressWarnings("unchecked")
    public static final Function<ByteBuffer, Void> VOID_MAPPER = (Function) VoidMapper.INSTANCE;

    /** The body as text (UTF-8). */
    public static String toStringObject(ByteBuffer body) {
        return StandardCharsets.UTF_8.decode(body.duplicate()).toString();
    }

    /** The body's JSON as the given type. */
    public static <T> T toObject(ByteBuffer body, Class<T> type) {
        return JsonUtil.toObject(toStringObject(body), type);
    }
}
