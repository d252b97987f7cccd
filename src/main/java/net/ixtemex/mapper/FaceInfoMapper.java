/*
 * Parses a response body directly into a FaceInfo through RestService.toObject; the shared
 * INSTANCE holds no state.
 */
package net.ixtemex.mapper;

import com.valvirex.sdk.model.FaceInfo;
import com.valvirex.sdk.module.rest.RestService;

import io.reactivex.functions.Function;

import java.nio.ByteBuffer;

public final class FaceInfoMapper implements Function<ByteBuffer, FaceInfo> {

    public static final FaceInfoMapper INSTANCE = new FaceInfoMapper();

    @Override
    public FaceInfo apply(ByteBuffer source) {
        FaceInfo info = RestService.toObject(source, FaceInfo.class);
        return info;
    }
}
