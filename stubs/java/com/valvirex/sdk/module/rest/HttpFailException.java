package com.valvirex.sdk.module.rest;

import com.valvirex.sdk.module.biz.model.RestMessage;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): a REST request that failed,
 * with the error it was answered with.
 */
public class HttpFailException extends Exception {

    public HttpFailException(RestMessage restMessage) {
        super(String.valueOf(restMessage));
    }
}
