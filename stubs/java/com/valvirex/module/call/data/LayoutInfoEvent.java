package com.valvirex.module.call.data;

import java.util.ArrayList;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): the payload of the layout
 * event (3025) that the call module posts.
 */
public class LayoutInfoEvent {

    public final ArrayList<SDKLayoutInfo> layoutInfos;

    public LayoutInfoEvent(boolean showHorizontalBar, boolean matrix, boolean leadingSpeaker, int layout,
                           ArrayList<SDKLayoutInfo> layoutInfos) {
        this.layoutInfos = layoutInfos;
    }
}
