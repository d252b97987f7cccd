/*
 * Deserializes a create-user response body into a CreateUserResponse with RestService.toObject and
 * returns it without further checks.
 */
package net.ixtemex.mapper;

import com.valvirex.sdk.module.rest.RestService;
import com.valvirex.sdk.module.rest.model.CreateUserResponse;

import io.reactivex.functions.Function;

import java.nio.ByteBuffer;

public final class CreateUserResponseMapper implements Function<ByteBuffer, CreateUserResponse> {

    public static final CreateUserResponseMapper INSTANCE = new CreateUserResponseMapper();

    @Override
    public CreateUserResponse apply(ByteBuffer source) {
        CreateUserResponse info = RestService.toObject(source, CreateUserResponse.class);
        return info;
    }
}
