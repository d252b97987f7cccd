package com.zhy.http.okhttp.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for okhttputils (com.zhy), which no registry serves: logs each request and, when
 * showResponse is set, the response code and text body.
 */
public class LoggerInterceptor implements Interceptor {
    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = TextUtils.isEmpty(tag) ? "OkHttpUtils" : tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, request.method() + " " + request.url() + " headers: " + request.headers());
        Response response = chain.proceed(request);
        if (showResponse) {
            String text = "";
            MediaType type = response.body() == null ? null : response.body().contentType();
            if (type != null && ("text".equals(type.type()) || type.subtype().contains("json") || type.subtype().contains("xml"))) {
                // Peeks at most 1 MiB, leaving the body unread; the library's interceptor reads it
                // all and rebuilds the response.
                text = response.peekBody(1024 * 1024).string();
            }
            Log.d(tag, response.code() + " " + request.url() + " " + text);
        }
        return response;
    }
}
