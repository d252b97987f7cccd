/*
 * Clips the image's drawing to a rounded rectangle that covers the whole view, with the corner
 * radius in pixels.
 */
package com.rallefen.ihpatient.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a rounded rectangle (heads and pictures in lists and chat rows).
 */
public class RImageView extends ImageView {

    /**
     * Corner radius in pixels; 6dp unless set.
     */
    public float radius;
    /**
     * The path and rectangle are reused on every draw rather than allocated each time.
     */
    public Path clipPath = new Path();
    public RectF bounds = new RectF();

    public RImageView(Context context) {
        this(context, null);
    }

    public RImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts 6dp to pixels. At density 2 this gives 12 px.
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The size is read on each draw, so a resize needs no extra handling.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // The canvas is saved and restored around the clip, so the clip does not affect anything
        // drawn after the image.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
