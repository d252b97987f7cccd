/*
 * When the slide-left animation ends, moves the real button to left 0 to match what was shown. It
 * also records that spot in FloatButton.lastPosition for the next attach.
 */
package app.ui.floating;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import app.ui.common.DisplayUtils2;

public class SnapLeftListener implements Animation.AnimationListener {
    public final View view;

    public SnapLeftListener(FloatButton floatButton, View v) {
        view = v;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing first drops the fillAfter translation; the margins then place the view where
        // the animation ended.
        view.clearAnimation();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils2.dpToPx(50), DisplayUtils2.dpToPx(50));

        layoutParams.setMargins( 0,   view.getTop(), 0, 0);

        view.setLayoutParams(layoutParams);
        view.postInvalidateOnAnimation();

        FloatButton.lastPosition[0] = 0;
        FloatButton.lastPosition[1] = view.getTop();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
