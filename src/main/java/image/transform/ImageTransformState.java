/*
 * Bundles the geometry of one image transform: four rectangles, a pivot point, a scale factor and
 * a scale type. All of them are public and mutable, so callers read and write them directly.
 */
package image.transform;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

// Holds the rectangles, pivot, scale factor and scale type of an image transform.
public class ImageTransformState {

    public RectF baseRect = new RectF();

    public RectF startRect = new RectF();

    public RectF endRect = new RectF();

    public RectF finalRect = new RectF();

    public PointF pivot = new PointF();

    public float scaleFactor;

    public ImageView.ScaleType scaleType;

    public ImageTransformState(final RectF base,
                               final RectF start,
                               final RectF end,
                               final RectF finalRect,
                               final PointF pivot,
                               final float startRotation,
                               final float endRotation,
                               final ImageView.ScaleType type) {
        // Each set() copies the argument's coordinates into the field's own RectF or PointF, so
        // later changes to the arguments don't reach this state.
        this.baseRect.set(base);
        this.startRect.set(start);
        this.endRect.set(end);
        this.scaleType = type;
        this.scaleFactor = endRotation;
        this.finalRect.set(finalRect);
        this.pivot.set(pivot);
    }
}
