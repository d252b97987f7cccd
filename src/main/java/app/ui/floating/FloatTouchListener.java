/*
 * Moves the floating button with the finger and keeps it inside the measured screen bounds. On
 * release it decides between a tap and a drag and, if autoSnap is set, docks the button to the
 * nearer side. Touch positions are tracked in raw coordinates on the shared FloatButton. The final
 * place is written into layout margins so later layout passes keep it.
 */
package app.ui.floating;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import app.ui.common.DisplayUtils2;

/**
 * 悬浮按钮触屏监听
 *
 */
public class FloatTouchListener implements View.OnTouchListener {
    public final FloatButton floatButton;

    public FloatTouchListener(FloatButton f) {
        super();
        floatButton = f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int moveX=0;
        int moveY=0;
        int left=0,top=0,right=0,bottom=0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                floatButton.dragged = false;
                floatButton.downRawX = floatButton.lastRawX = (int)event.getRawX();
                floatButton.downRawY = floatButton.lastRawY = (int)event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is taken from the previous event, not from the press, so each move
                // adds only the newest step.
                moveX = (int)event.getRawX() - floatButton.lastRawX;
                moveY = (int)event.getRawY() - floatButton.lastRawY;

                left = v.getLeft() + moveX;
                top = v.getTop() + moveY;
                right=v.getRight() + moveX;

                bottom=v.getBottom() + moveY;


                // Clamping keeps the view's size: a left of −30 with width 138 becomes left 0,
                // right 138.
                if(left < 0)
                {
                    left = 0;
                    right=left + v.getWidth();
                }

                if(right > floatButton.screenWidth)
                {
                    right=floatButton.screenWidth;
                    left=right - v.getWidth();
                }

                if(top < 0)
                {
                    top = 0;
                    bottom = top + v.getHeight();
                }

                if(bottom > floatButton.screenHeight)
                {
                    bottom = floatButton.screenHeight;
                    top = bottom - v.getHeight() ;
                }

                // layout() moves the view only until the parent lays out again, which is why the
                // position is written into margins on release.
                v.layout(left,top,right,bottom);

                floatButton.lastRawX = (int)event.getRawX();
                floatButton.lastRawY= (int)event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Travel of more than 5 px on either axis from the press counts as a drag; 3 px
                // right and 4 px down is still a tap.
                int deltaX = Math.abs((int) event.getRawX() - floatButton.downRawX);
                int deltaY = Math.abs((int) event.getRawY() - floatButton.downRawY);
                //if down and move less than 5px,trigger onclick
                if (deltaX > 5 || deltaY > 5) {
                    floatButton.dragged = true;
                } else {
                    floatButton.dragged = false;
                }

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils2.dpToPx(50), DisplayUtils2.dpToPx(50));
                // Same 50 dp size as in attach, but with the current left/top as margins and
                // without attach's alignment rules.
                layoutParams.setMargins(v.getLeft(), v.getTop(), 0, 0);
                v.setLayoutParams(layoutParams);

                if(floatButton.autoSnap) {
                    // A left edge in the left half snaps to x = 0; otherwise the button snaps to
                    // the right edge. For example, with width 1080, button 138 and left 700, it
                    // animates by 1080 − 700 − 138 = 242 px.
                    if (v.getLeft() < floatButton.getScreenSize(floatButton.activity).x / 2) {
                        TranslateAnimation anim = null;

                        anim = new TranslateAnimation(0, -v.getLeft(), 0, 0);
                        anim.setDuration(300);
                        anim.setRepeatCount(0);
                        // fillAfter holds the moved image until the snap listener clears the
                        // animation and moves the real view by margins.
                        anim.setFillAfter(true);
                        anim.setRepeatMode(0);
                        anim.setAnimationListener(new SnapLeftListener(floatButton,v));

                        v.startAnimation(anim);
                    } else {
                        TranslateAnimation anim = null;

                        anim = new TranslateAnimation(0, floatButton.getScreenSize(floatButton.activity).x - v.getLeft() - v.getWidth(), 0, 0);
                        anim.setDuration(300);
                        anim.setRepeatCount(0);
                        anim.setRepeatMode(0);
                        anim.setFillAfter(true);
                        anim.setAnimationListener(new SnapRightListener(floatButton,v));

                        v.startAnimation(anim);
                    }
                }
                break;
        }
        // Returning true on a drag release keeps the view from handling ACTION_UP, so no click
        // fires; false lets taps through as clicks.
        return floatButton.dragged;
    }

}
