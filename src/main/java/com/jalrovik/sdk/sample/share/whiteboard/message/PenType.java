package com.jalrovik.sdk.sample.share.whiteboard.message;

/**
 * The whiteboard's tools: an opaque pen, a translucent pen (a highlighter) and an eraser, each with
 * its colour (RGBA, 0..1) and stroke width.
 */
public enum PenType {
    OPAQUE(new float[]{0.9f, 0.1f, 0.1f, 1f}, 6f),
    TRANSLUCENT(new float[]{1f, 0.85f, 0f, 0.5f}, 24f),
    ERASER(new float[]{1f, 1f, 1f, 1f}, 36f);

    public final float[] color;
    public final float width;

    PenType(float[] color, float width) {
        this.color = color;
        this.width = width;
    }
}
