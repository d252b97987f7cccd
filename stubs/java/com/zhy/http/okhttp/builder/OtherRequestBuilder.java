package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for okhttputils (com.zhy), which no registry serves: PUT or DELETE with a given body.
 */
public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
    private final String method;
    private RequestBody requestBody;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    public Request buildRequest(Callback<?> callback) {
        return newRequestBuilder().method(method, requestBody).build();
    }
}
