package com.valvirex.sdk.model;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): a message of the call's
 * shared whiteboard, sent as JSON; its type says what it is.
 */
public class BaseMessage {

    public final int type;

    public BaseMessage(int type) {
        this.type = type;
    }
}
