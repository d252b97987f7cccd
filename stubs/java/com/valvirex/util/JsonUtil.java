package com.valvirex.util;

import com.google.gson.Gson;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): JSON through Gson.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T toObject(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
