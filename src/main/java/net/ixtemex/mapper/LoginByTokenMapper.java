/*
 * Deserializes a login-by-token response body into LoginByTokenResponse through
 * RestService.toObject; the earlier read of RestService.VOID_MAPPER has no effect on the result.
 */
package net.ixtemex.mapper;

import com.valvirex.sdk.module.rest.RestService;
import com.valvirex.sdk.module.rest.model.LoginByTokenResponse;

import io.reactivex.functions.Function;

import java.nio.ByteBuffer;

public final class LoginByTokenMapper implements Function<ByteBuffer, LoginByTokenResponse> {

    public static final LoginByTokenMapper INSTANCE = new LoginByTokenMapper();

    @Override
    public LoginByTokenResponse apply(ByteBuffer source) {
        // reads RestService.VOID_MAPPER, value unused
        Function<ByteBuffer, Void> voidMapper = RestService.VOID_MAPPER;
        // The parsed object is returned unchanged; no validation happens here.
        LoginByTokenResponse response =
            RestService.toObject(source, LoginByTokenResponse.class);
        return response;
    }
}
