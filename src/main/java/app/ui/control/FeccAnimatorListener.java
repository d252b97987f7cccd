/*
 * Animation callback tied to one direction button of a FeccBar. When the animation starts, it
 * shows the shared control background and the overlay for that button's direction. When it ends,
 * it hides that direction's overlay again but keeps the shared background visible. The button is
 * matched by identity against the bar's four direction buttons. Any other button leaves every view
 * unchanged at start and only forces the shared background visible at end.
 */
package app.ui.control;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageButton;

import com.jalrovik.sdk.sample.view.FeccBar;

public class FeccAnimatorListener implements Animator.AnimatorListener {

    public final ImageButton button;
    public final FeccBar bar;

    public FeccAnimatorListener(FeccBar bar, ImageButton button) {
        this.bar = bar;
        this.button = button;
    }


    @Override
    public void onAnimationStart(Animator animator) {
        if (button == bar.leftButton) {
            bar.controlBg.setVisibility(View.VISIBLE);
            bar.controlBgLeft.setVisibility(View.VISIBLE);
        } else if (button == bar.rightButton) {
            bar.controlBg.setVisibility(View.VISIBLE);
            bar.controlBgRight.setVisibility(View.VISIBLE);
        } else if (button == bar.upButton) {
            bar.controlBg.setVisibility(View.VISIBLE);
            bar.controlBgUp.setVisibility(View.VISIBLE);
        } else if (button == bar.downButton) {
            bar.controlBg.setVisibility(View.VISIBLE);
            bar.controlBgDown.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        bar.controlBg.setVisibility(View.VISIBLE);
        if (button == bar.leftButton) {
            bar.controlBgLeft.setVisibility(View.GONE);
        } else if (button == bar.rightButton) {
            bar.controlBgRight.setVisibility(View.GONE);
        } else if (button == bar.upButton) {
            bar.controlBgUp.setVisibility(View.GONE);
        } else if (button == bar.downButton) {
            bar.controlBgDown.setVisibility(View.GONE);
        }
    }

    /**
     * Cancel does nothing here. An Animator still calls onAnimationEnd after a cancel, so the
     * overlay is hidden either way.
     */
    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
