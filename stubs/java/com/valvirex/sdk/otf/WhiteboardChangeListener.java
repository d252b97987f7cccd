package com.valvirex.sdk.otf;

import java.util.ArrayList;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): told of the call's shared
 * whiteboard.
 */
public interface WhiteboardChangeListener {
    void onWhiteboardMessages(ArrayList<String> messages);

    void onWhiteboardStart();

    void onWhiteboardStop();

    void onWhiteboardMessage(String message);
}
