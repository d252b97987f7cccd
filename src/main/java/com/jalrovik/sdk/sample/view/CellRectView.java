/*
 * Draws one stroked rounded-rectangle outline in a chosen color, inset from the view edges by a
 * density-scaled base border. Construction scales the corner radius and base border once, onDraw
 * reads the current color and border width, and hiding the view drops the stroke width to zero
 * while showing it restores the base width.
 */
package com.jalrovik.sdk.sample.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class CellRectView extends View {
    public int rectColor = 0xFFFFFFFF;
    public int borderWidth = 0;
    public int baseBorderWidth = 1;
    public int cornerRadius = 2;
    public RectF rectBounds = new RectF();
    public Paint paint;

    public CellRectView(Context context) {
        super(context);
        init();
    }

    public CellRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void setBorderWidth(int width) {
        borderWidth = width;
    }

    public final void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // scale dp values by the integer part of the screen density
        cornerRadius *= (int) metrics.density;
        // With density 2.75 the factor is 2, giving a corner radius of 4 and a base border of 2
        // pixels; a density below 1 makes both zero.
        baseBorderWidth *= (int) metrics.density;
        borderWidth = baseBorderWidth;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getRectColor() {
        return rectColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setColor(rectColor);
        paint.setStrokeWidth(borderWidth);
        // Insetting by the base border keeps the stroke inside the view; a 100 by 50 view with
        // base 2 gets bounds from 2,2 to 98,48.
        rectBounds.set(baseBorderWidth, baseBorderWidth, w - baseBorderWidth, h - baseBorderWidth);
        canvas.drawRoundRect(rectBounds, cornerRadius, cornerRadius, paint);
    }

    public void setRectColor(int rectColor) {
        this.rectColor = rectColor;
        paint.setColor(this.rectColor);
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        // The width changes before the superclass call, so any redraw that call triggers uses the
        // new width.
        setBorderWidth(visibility == VISIBLE ? baseBorderWidth : 0);
        super.setVisibility(visibility);
    }
}
