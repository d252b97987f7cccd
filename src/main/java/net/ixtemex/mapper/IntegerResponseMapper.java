/*
 * Turns a response body into an Integer through RestService.toObject, the same parsing the other
 * Integer mappers here perform.
 */
package net.ixtemex.mapper;

import com.valvirex.sdk.module.rest.RestService;

import io.reactivex.functions.Function;

import java.nio.ByteBuffer;

public final class IntegerResponseMapper implements Function<ByteBuffer, Integer> {

    public static final IntegerResponseMapper INSTANCE = new IntegerResponseMapper();

    @Override
    public Integer apply(ByteBuffer source) {
        Integer value = RestService.toObject(source, Integer.class);
        return value;
    }
}
