/*
 * Discards any response body and returns null, so the caller gets no data whatever the server
 * sent.
 */
package net.ixtemex.mapper;

import com.valvirex.sdk.module.rest.RestService;

import io.reactivex.functions.Function;

import java.nio.ByteBuffer;

public final class VoidMapper implements Function<ByteBuffer, Object> {

    /**
     * Shared instance; apply reads nothing from its argument or fields.
     */
    public static final VoidMapper INSTANCE = new VoidMapper();
    @Override
    public Object apply(ByteBuffer source) {
        // reads RestService.VOID_MAPPER, value unused
        Function<ByteBuffer, Void> voidMapper = RestService.VOID_MAPPER;
        return null;
    }
}
