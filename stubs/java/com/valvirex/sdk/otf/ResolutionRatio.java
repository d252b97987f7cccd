package com.valvirex.sdk.otf;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): a size, priority and quality
 * that a layout element takes.
 */
public class ResolutionRatio {
    public int width;
    public int height;
    public String layoutPriority;
    public String videoQuality;
}
