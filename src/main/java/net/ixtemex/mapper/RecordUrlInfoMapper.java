/*
 * Reads a response body into a RecordUrlInfoResponse through RestService.toObject and returns it
 * as is, using one shared stateless instance.
 */
package net.ixtemex.mapper;

import com.valvirex.sdk.module.rest.RestService;
import com.valvirex.sdk.module.rest.model.RecordUrlInfoResponse;

import io.reactivex.functions.Function;

import java.nio.ByteBuffer;

public final class RecordUrlInfoMapper implements Function<ByteBuffer, RecordUrlInfoResponse> {

    public static final RecordUrlInfoMapper INSTANCE = new RecordUrlInfoMapper();

    @Override
    public RecordUrlInfoResponse apply(ByteBuffer source) {
        RecordUrlInfoResponse info = RestService.toObject(source, RecordUrlInfoResponse.class);
        return info;
    }
}
