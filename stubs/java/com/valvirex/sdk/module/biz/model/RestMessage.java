package com.valvirex.sdk.module.biz.model;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): the error that a REST answer
 * carries, its code and message.
 */
public class RestMessage {

    private int code;
    private String message;

    /** An answer whose status the SDK does not expect. */
    public static RestMessage notExpectedResponse(int statusCode) {
        RestMessage restMessage = new RestMessage();
        restMessage.code = statusCode;
        restMessage.message = "not expected response";
        return restMessage;
    }

    @Override
    public String toString() {
        return "RestMessage{code=" + code + ", message=" + message + "}";
    }
}
