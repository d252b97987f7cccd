/*
 * Parses a response body into a ServerConfig through RestService.toObject and hands it back
 * unchanged; INSTANCE is shared by all callers.
 */
package net.ixtemex.mapper;

import com.valvirex.sdk.module.rest.RestService;
import com.valvirex.sdk.module.rest.model.ServerConfig;

import io.reactivex.functions.Function;

import java.nio.ByteBuffer;

public final class ServerConfigMapper implements Function<ByteBuffer, ServerConfig> {

    public static final ServerConfigMapper INSTANCE = new ServerConfigMapper();

    @Override
    public ServerConfig apply(ByteBuffer source) {
        ServerConfig serverConfig = RestService.toObject(source, ServerConfig.class);
        return serverConfig;
    }
}
