/*
 * Copies the first two pointers of a MotionEvent into public fields and returns the slope between
 * them.
 */
package image.transform;

import android.view.MotionEvent;

public class TwoFingerGesture {

    public float firstX;
    public float firstY;
    public float secondX;
    public float secondY;

    public float gestureScale;
    public float gestureAngle;

    public TouchListener listener;

    public TwoFingerGesture(TouchListener listener) {

        this.listener = listener;

    }

    // Slope of the line through the first two pointers.
    public final float computeSlope(MotionEvent event) {

        firstX = event.getX(0);
        firstY = event.getY(0);
        secondX = event.getX(1);
        secondY = event.getY(1);

        // Rise over run: pointers at (0,0) and (2,4) give 2. Equal X values give infinity or NaN
        // rather than an exception.
        return (secondY - firstY) / (secondX - firstX);

    }

}
