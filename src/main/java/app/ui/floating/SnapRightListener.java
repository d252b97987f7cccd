/*
 * Finishes a snap to the right edge. It clears the animation, sets the left margin to screen width
 * minus button width, and stores that position for the next attach.
 */
package app.ui.floating;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import app.ui.common.DisplayUtils2;

public class SnapRightListener implements Animation.AnimationListener {
    public final View view;
    public final FloatButton floatButton;

    public SnapRightListener(FloatButton floatButton, View v) {
        this.floatButton = floatButton;
        view = v;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view. clearAnimation();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils2.dpToPx(50), DisplayUtils2.dpToPx(50));
        // On a 1080 px wide screen with a 138 px button, the left margin is 1080 − 138 = 942 px.
        layoutParams.setMargins(floatButton.getScreenSize(floatButton.activity).x - view.getWidth(), view.getTop(), 0, 0);
        view.setLayoutParams(layoutParams);
        view.postInvalidateOnAnimation();


        // The same value as the margin above, so a later attach restores the docked position
        // exactly.
        FloatButton.lastPosition[0] = floatButton.getScreenSize(floatButton.activity).x - view.getWidth();
        FloatButton.lastPosition[1] = view.getTop();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
