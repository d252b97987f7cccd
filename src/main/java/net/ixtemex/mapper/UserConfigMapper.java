/*
 * Parses a response body into a UserConfig with RestService.toObject and returns it without
 * checks, through one shared instance.
 */
package net.ixtemex.mapper;

import com.valvirex.sdk.module.rest.RestService;
import com.valvirex.sdk.module.rest.model.UserConfig;

import io.reactivex.functions.Function;

import java.nio.ByteBuffer;

public final class UserConfigMapper implements Function<ByteBuffer, UserConfig> {

    public static final UserConfigMapper INSTANCE = new UserConfigMapper();

    @Override
    public UserConfig apply(ByteBuffer source) {
        UserConfig userConfig = RestService.toObject(source, UserConfig.class);
        return userConfig;
    }
}
