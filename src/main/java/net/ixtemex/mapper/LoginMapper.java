/*
 * Deserializes a login response body into a LoginResponse through RestService.toObject; the read
 * of RestService.VOID_MAPPER does not change what is returned.
 */
package net.ixtemex.mapper;

import com.valvirex.sdk.module.rest.RestService;
import com.valvirex.sdk.module.rest.model.LoginResponse;

import io.reactivex.functions.Function;

import java.nio.ByteBuffer;

public final class LoginMapper implements Function<ByteBuffer, LoginResponse> {

    public static final LoginMapper INSTANCE = new LoginMapper();

    @Override
    public LoginResponse apply(ByteBuffer source) {
        // reads RestService.VOID_MAPPER, value unused
        Function<ByteBuffer, Void> voidMapper = RestService.VOID_MAPPER;
        // The parsed response goes straight back to the caller, with no field checks.
        LoginResponse response = RestService.toObject(source, LoginResponse.class);
        return response;
    }
}
