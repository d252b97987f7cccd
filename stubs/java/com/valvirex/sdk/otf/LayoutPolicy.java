package com.valvirex.sdk.otf;

import java.util.List;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): a policy that builds the
 * call's custom layout with the app's layout builder.
 */
public interface LayoutPolicy {

    /** The app's part of the layout: the elements, one a participant. */
    interface LayoutBuilder {
        List<LayoutElement> compute(LayoutPolicy policy);
    }
}
