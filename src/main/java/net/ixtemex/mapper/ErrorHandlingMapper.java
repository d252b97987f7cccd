/*
 * Wraps another mapper so that it only ever sees bodies of successful HTTP responses. Any failed
 * response becomes a thrown HttpFailException instead of a value.
 */
package net.ixtemex.mapper;

import android.http.response.HttpResponse;
import android.log.L;

import com.valvirex.sdk.module.biz.model.RestMessage;
import com.valvirex.sdk.module.rest.HttpFailException;
import com.valvirex.sdk.module.rest.RestService;

import io.reactivex.functions.Function;

import java.nio.ByteBuffer;

public final class ErrorHandlingMapper implements Function<Object, Object> {

    /**
     * Raw Function applied to the body on success; whatever it returns, or throws, goes straight
     * to the caller.
     */
    public final Function delegate;

    public ErrorHandlingMapper(Function delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object apply(Object source) throws Exception {
        HttpResponse httpResponse = (HttpResponse) source;
        // reads RestService.VOID_MAPPER, value unused
        Function<ByteBuffer, Void> voidMapper = RestService.VOID_MAPPER;

        if (httpResponse.isSuccess()) {
            final ByteBuffer buffer = (ByteBuffer)httpResponse.getBody();
            return delegate.apply(httpResponse.getBody());
        } else {
            Object data = httpResponse.getBody();
            if (data instanceof ByteBuffer) {
                ByteBuffer byteBufferData = (ByteBuffer) data;
                L.e("RestService", "Http request ByteBuffer: " + new String(byteBufferData.array()));
                // Only status 400 is parsed into a server RestMessage. For example, a 500 with a
                // byte body is logged and then reaches the generic error below.
                if (httpResponse.getStatusCode() == 400) {
                    RestMessage restMessage = RestService.toObject(byteBufferData, RestMessage.class);
                    throw new HttpFailException(restMessage);
                } else {
                    L.e("RestService", "Http request failed: " + new String(byteBufferData.array()));
                }
            }
            // Also reached when a failed body is not a ByteBuffer, which skips both logging and
            // parsing.
            throw new HttpFailException(RestMessage.notExpectedResponse(httpResponse.getStatusCode()));
        }
    }
}
