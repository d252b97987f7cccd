/*
 * Wraps the response body of any URL that has a listener in the shared map, so that reading the
 * body reports percent progress to that listener. A caller registers with addListener before the
 * request and calls removeListener when done. intercept checks the map once the response arrives,
 * and the counting source looks the listener up again on every read. No progress is reported while
 * the content length is unknown.
 */
package com.rallefen.ihpatient.common.httpsutil.glide;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * OkHttp interceptor that reports the download progress of each URL that has a listener: the
 * response body is read through a counting source, and the listener hears the percentage each
 * time it changes.
 */
public class ProgressInterceptor implements Interceptor {

    /**
     * Shared by every request thread, and keyed by the full URL string exactly as
     * request.url().toString() gives it, so the key must match that form.
     */
    public static final Map<String, ProgressListener> LISTENER_MAP = new ConcurrentHashMap<>();

    /** A null url is ignored, as no request has it. */
    public static void addListener(String url, ProgressListener listener) {
        if (url != null && listener != null) {
            LISTENER_MAP.put(url, listener);
        }
    }

    public static void removeListener(String url) {
        if (url != null) {
            LISTENER_MAP.remove(url);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String url = request.url().toString();
        ResponseBody body = response.body();
        // The map is checked only when the response arrives, so a listener added after this point
        // is not heard for this response.
        if (body == null || !LISTENER_MAP.containsKey(url)) {
            return response;
        }
        return response.newBuilder().body(new ProgressResponseBody(url, body)).build();
    }

    /** Passes the body on unchanged, counting the bytes read. */
    public static class ProgressResponseBody extends ResponseBody {
        public final String url;
        public final ResponseBody body;
        public BufferedSource source;

        public ProgressResponseBody(String url, ResponseBody body) {
            this.url = url;
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and cached, so repeated source() calls share one buffer and one byte
            // count.
            if (source == null) {
                source = Okio.buffer(new CountingSource(body.source()));
            }
            return source;
        }

        public class CountingSource extends ForwardingSource {
            public long totalRead;
            public int lastProgress = -1;

            public CountingSource(Source delegate) {
                super(delegate);
            }

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // contentLength() is -1 when the length is unknown; then no progress is sent.
                long length = contentLength();
                if (read == -1) {
                    // At end of stream the total is set to the full length, so the last report is
                    // 100.
                    totalRead = length > 0 ? length : totalRead;
                } else {
                    totalRead += read;
                }
                // Looked up on each read, so removeListener stops reports in the middle of a
                // download.
                ProgressListener listener = LISTENER_MAP.get(url);
                if (listener != null && length > 0) {
                    // This is long arithmetic, multiplied before dividing and truncated: 1500 of
                    // 2000 bytes gives 100 * 1500 / 2000 = 75.
                    int progress = (int) (100 * totalRead / length);
                    // Several reads within the same percent produce only one call.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        listener.onProgress(progress);
                    }
                }
                return read;
            }
        }
    }
}
