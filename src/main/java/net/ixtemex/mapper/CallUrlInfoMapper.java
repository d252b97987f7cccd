/*
 * Reads a response body into a CallUrlInfoResponse through RestService.toObject and returns it
 * unchanged. INSTANCE is a stateless object reused by every caller.
 */
package net.ixtemex.mapper;

import com.valvirex.sdk.module.rest.RestService;
import com.valvirex.sdk.module.rest.model.CallUrlInfoResponse;

import io.reactivex.functions.Function;

import java.nio.ByteBuffer;

public final class CallUrlInfoMapper implements Function<ByteBuffer, CallUrlInfoResponse> {

    public static final CallUrlInfoMapper INSTANCE = new CallUrlInfoMapper();

    @Override
    public CallUrlInfoResponse apply(ByteBuffer source) {
        CallUrlInfoResponse info = RestService.toObject(source, CallUrlInfoResponse.class);
        return info;
    }
}
