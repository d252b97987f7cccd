package android.http.response;

/**
 * Stand-in for the video SDK's HTTP answer (part of the vendor SDK, which can't be had here): its
 * status, its body, or the exception that ended the request.
 */
public class HttpResponse {

    private final int statusCode;
    private final Object body;
    private final Exception exception;

    public HttpResponse(int statusCode, Object body, Exception exception) {
        this.statusCode = statusCode;
        this.body = body;
        this.exception = exception;
    }

    /** Answered with a 2xx status. */
    public boolean isSuccess() {
        return exception == null && statusCode >= 200 && statusCode < 300;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Object getBody() {
        return body;
    }

    public Exception getException() {
        return exception;
    }
}
