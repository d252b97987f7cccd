/*
 * Parses a response body into a CheckRecordingStorageModel by handing it to RestService.toObject,
 * then returns that result as is.
 */
package net.ixtemex.mapper;

import com.valvirex.sdk.module.rest.RestService;
import com.valvirex.sdk.module.rest.model.CheckRecordingStorageModel;

import io.reactivex.functions.Function;

import java.nio.ByteBuffer;

public final class CheckRecordingStorageMapper implements Function<ByteBuffer, CheckRecordingStorageModel> {

    /**
     * Single shared instance; apply keeps no fields, so no state carries over between calls.
     */
    public static final CheckRecordingStorageMapper INSTANCE = new CheckRecordingStorageMapper();

    @Override
    public CheckRecordingStorageModel apply(ByteBuffer source) {
        CheckRecordingStorageModel storageModel = RestService.toObject(source, CheckRecordingStorageModel.class);
        return storageModel;
    }
}
