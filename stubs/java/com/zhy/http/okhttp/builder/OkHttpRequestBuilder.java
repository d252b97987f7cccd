package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.Request;

/**
 * Stand-in for okhttputils (com.zhy), which no registry serves: common part of the request
 * builders (url and headers).
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Map<String, String> headers;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /** Makes the OkHttp request; upload progress, where there is any, goes to callback. */
    public abstract Request buildRequest(Callback<?> callback);

    protected Request.Builder newRequestBuilder() {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder;
    }
}
