package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for okhttputils (com.zhy), which no registry serves: a POST of one text body.
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public Request buildRequest(Callback<?> callback) {
        return newRequestBuilder().post(RequestBody.create(mediaType, content)).build();
    }
}
