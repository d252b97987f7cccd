/*
 * Reduces a connection-test HTTP response to a status string. It returns an empty string when the
 * body text equals the expected value ignoring case, TIMEOUT or UNREACHABLE when the request
 * failed with an exception, and UNPARSABLE_RESPONSE otherwise.
 */
package net.ixtemex.mapper;

import android.http.response.HttpResponse;
import android.log.L;

import com.valvirex.sdk.module.rest.RestService;

import io.reactivex.functions.Function;

import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.UnresolvedAddressException;

public final class ConnectTestMapper implements Function<Object, Object> {

    /**
     * Text the body must match; it is fixed per instance, so there is no shared INSTANCE here.
     */
    public final String expected;

    public ConnectTestMapper(String expected) {
        this.expected = expected;
    }

    @Override
    public Object apply(Object source) {
        // The input must be an HttpResponse; any other object raises ClassCastException.
        HttpResponse httpResponse = (HttpResponse) source;
        // reads RestService.VOID_MAPPER, value unused
        Function<ByteBuffer, Void> voidMapper = RestService.VOID_MAPPER;
        if (httpResponse.isSuccess()) {
            ByteBuffer buffer = (ByteBuffer) httpResponse.getBody();
            String data = new String(buffer.array());
            L.i("RestService", "connectTest respose data:" + data);
            // Case is ignored, so a body of OK matches an expected ok; a mismatch falls through to
            // UNPARSABLE_RESPONSE.
            if (data.equalsIgnoreCase(expected)) {
                return "";
            }
        } else {
            if (httpResponse.getException() != null) {
                if (httpResponse.getException() instanceof SocketTimeoutException) {
                    L.i("RestService", "onException reason:TIMEOUT");
                    return "TIMEOUT";
                }

                // Every exception other than a timeout ends as UNREACHABLE, whatever its type.
                if (httpResponse.getException() instanceof UnresolvedAddressException) {
                    L.i("RestService", "onException reason:UNREACHABLE");
                } else {
                    L.i("RestService", "onException reason:UNREACHABLE");
                }
                return "UNREACHABLE";
            }

        }
        // Reached by a successful response whose body differs from expected, or by a failed one
        // that carries no exception.
        return "UNPARSABLE_RESPONSE";
    }
}
