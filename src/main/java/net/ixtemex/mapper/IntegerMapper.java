/*
 * Converts a response body to an Integer by handing it to RestService.toObject with Integer.class
 * as the target.
 */
package net.ixtemex.mapper;

import com.valvirex.sdk.module.rest.RestService;

import io.reactivex.functions.Function;

import java.nio.ByteBuffer;

public final class IntegerMapper implements Function<ByteBuffer, Integer> {

    public static final IntegerMapper INSTANCE = new IntegerMapper();

    @Override
    public Integer apply(ByteBuffer source) {
        Integer value = RestService.toObject(source, Integer.class);
        return value;
    }
}
