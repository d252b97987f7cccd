/*
 * Draws a filled triangle pointing down, in one color, with its width and height in pixels and
 * starting at the canvas origin; BubblePopup shows it as the arrow. Intrinsic size is the width
 * and height truncated to whole pixels, which sizes the ImageView that holds it.
 */
package app.ui.bubble;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 绘制三角形
 */

public class TriangleDrawable extends Drawable {
    //三角形颜色
    public final int color;
    //三角形宽高
    public final float width, height;

    public TriangleDrawable(BubblePopup popup, int color, float width, float height) {
        this.color = color;
        this.width = width;
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas) {
        // A new Path and Paint are allocated on each draw call.
        Path path = new Path();
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        // 绘制向下指向的三角形
        path.moveTo(0, 0);               // 左上点
        path.lineTo(width, 0);           // 右上点
        path.lineTo(width / 2, height);  // 中下点
        path.close();

        // getBounds() is not consulted, so the shape's size comes only from width and height.
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(ColorFilter colorFilter) {}

    @Override
    public int getOpacity() {
        // Pixels outside the triangle are transparent, so the drawable is reported as translucent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // Truncated: a width of 24.7 px reports 24.
        return (int) width;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) height;
    }
}
