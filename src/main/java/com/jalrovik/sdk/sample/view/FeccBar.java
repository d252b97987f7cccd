/*
 * A RelativeLayout that inflates a directional control pad (four arrow buttons, a draggable centre
 * icon, highlight backgrounds and two zoom icons) and turns touches into integer action codes for
 * a UserActionListener. setupButtonTouch wires one arrow button. A long press sends its press code
 * and slides the icon toward that button, a confirmed single tap sends its end code and bounces
 * the icon out and back, and lifting the finger sends a stop code chosen by the button's code
 * group. setupPanTouch lets the user drag the icon over a circular background, picks a direction
 * by the dominant axis, and sends that direction's code once until the direction changes. All
 * sends go through sendFeccAction, which first sends 24 and 14, and nothing is delivered until
 * setFeccListener supplies a listener.
 */
package com.jalrovik.sdk.sample.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvirex.shared.UserActionListener;

import app.call.ui.DrawableIds;
import app.call.ui.IdRes;
import app.call.ui.LayoutRes;
import app.ui.control.FeccAnimatorListener;

public class FeccBar extends RelativeLayout {
  public ImageButton leftButton;
  public ImageButton rightButton;
  public ImageButton upButton;
  public ImageButton downButton;
  public ImageView panIcon;
  public RelativeLayout controlLayout;
  public ImageView controlBg;
  public ImageView controlBgLeft;
  public ImageView controlBgRight;
  public ImageView controlBgUp;
  public ImageView controlBgDown;
  public ImageView zoomInIcon;
  public ImageView zoomOutIcon;

  /**
   * Both start false, so the pan pad ignores every drag and never moves the icon until
   * setXyDirEnable turns on an axis.
   */
  public boolean xEnabled = false;
  public boolean yEnabled = false;
  /**
   * These flags record which drag direction last sent its code, so repeated ACTION_MOVE events in
   * the same direction do not resend it; choosing a direction clears the other three.
   */
  public boolean leftActive;
  public boolean rightActive;
  public boolean upActive;
  public boolean downActive;

  /**
   * This stays null until setFeccListener is called, and while it is null sendFeccAction drops
   * every action.
   */
  public UserActionListener listener;

  public FeccBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater = LayoutInflater.from(context);
    // The layout is inflated with this view as its attached root, so the lookups below search the
    // inflated tree; the zoom icons and controlLayout are null-checked before later use.
    View view = inflater.inflate(LayoutRes.layout_fecc_control, this);

    leftButton = (ImageButton) view.findViewById(IdRes.fecc_left);
    rightButton = (ImageButton) view.findViewById(IdRes.fecc_right);
    upButton = (ImageButton) view.findViewById(IdRes.fecc_up);
    downButton = (ImageButton) view.findViewById(IdRes.fecc_down);

    controlLayout = (RelativeLayout) view.findViewById(IdRes.fecc_control);
    controlBg = (ImageView) view.findViewById(IdRes.fecc_control_bg);
    controlBgLeft = (ImageView) view.findViewById(IdRes.fecc_control_bg_left);
    controlBgRight = (ImageView) view.findViewById(IdRes.fecc_control_bg_right);
    controlBgUp = (ImageView) view.findViewById(IdRes.fecc_control_bg_up);
    controlBgDown = (ImageView) view.findViewById(IdRes.fecc_control_bg_down);
    panIcon = (ImageView) view.findViewById(IdRes.fecc_pan);

    zoomInIcon = (ImageView) view.findViewById(IdRes.zoom_in_add);
    zoomOutIcon = (ImageView) view.findViewById(IdRes.zoom_out_plus);
  }

  /**
   * pressActionCode is sent on a long press and endAction on a confirmed single tap; on release,
   * the pair decides which stop code follows.
   */
  public final void setupButtonTouch(final ImageButton target, final int pressActionCode, final int endAction) {
    final GestureDetector gestureDetector = new GestureDetector(target.getContext(), new GestureDetector.SimpleOnGestureListener() {
      @Override
      public void onLongPress(MotionEvent e) {
        // A button made non-clickable ignores all gestures, both here and in the touch listener
        // below.
        if (!target.isClickable()) {
          return;
        }

        ObjectAnimator anim = null;
        sendFeccAction(FeccBar.this, pressActionCode);
        // dest is a pixel coordinate on the axis this button controls, x for left and right and y
        // for up and down.
        float dest = calcPanTarget(target);

        if (target == leftButton) {
          anim = ObjectAnimator.ofFloat(panIcon, "x", dest);
          controlBgLeft.setVisibility(VISIBLE);
        } else if (target == rightButton) {
          anim = ObjectAnimator.ofFloat(panIcon, "x", dest);
          controlBgRight.setVisibility(VISIBLE);
        } else if (target == upButton) {
          anim = ObjectAnimator.ofFloat(panIcon, "y", dest);
          controlBgUp.setVisibility(VISIBLE);
        } else if (target == downButton) {
          anim = ObjectAnimator.ofFloat(panIcon, "y", dest);
          controlBgDown.setVisibility(VISIBLE);
        }

        // The icon moves to dest in 100 ms and stays there until resetPan runs on release.
        anim.setDuration(100);
        anim.start();
        controlBg.setVisibility(VISIBLE);
      }

      @Override
      public boolean onSingleTapConfirmed(MotionEvent e) {
        if (!target.isClickable()) {
          return true;
        }
        sendFeccAction(FeccBar.this, endAction);
        ObjectAnimator anim = null;
        float dest = calcPanTarget(target);

        if (target == leftButton) {
          // With three values, the animation runs from the icon's layout position out to dest and
          // back in 200 ms, so the tap ends with the icon at rest.
          anim = ObjectAnimator.ofFloat(panIcon, "x", panIcon.getLeft(), dest, panIcon.getLeft());
          anim.setDuration(200);
        } else if (target == rightButton) {
          anim = ObjectAnimator.ofFloat(panIcon, "x", panIcon.getLeft(), dest, panIcon.getLeft());
          anim.setDuration(200);
        } else if (target == upButton) {
          anim = ObjectAnimator.ofFloat(panIcon, "y", panIcon.getTop(), dest, panIcon.getTop());
          anim.setDuration(200);
        } else if (target == downButton) {
          anim = ObjectAnimator.ofFloat(panIcon, "y", panIcon.getTop(), dest, panIcon.getTop());
          anim.setDuration(200);
        }

        anim.addListener(new FeccAnimatorListener(FeccBar.this, target));
        anim.start();
        return true;
      }
    });

    target.setOnTouchListener(new OnTouchListener() {
      public boolean onTouch(View view, MotionEvent event) {
        if (!view.isClickable()) {
          return true;
        }

        // When the detector reports the event as handled, the release branch below is skipped for
        // that event.
        if (gestureDetector.onTouchEvent(event)) {
          return true;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
          case MotionEvent.ACTION_MOVE:
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            resetPan(FeccBar.this);

            // The stop code follows the button's code group: 12/13 or 15/16 gives 14, and 20/21 or
            // 22/23 gives 24. For example, pressActionCode 20 sends 24, so the listener receives
            // 24, 14, 24.
            if (pressActionCode == 12 ||
                pressActionCode == 13 ||
                endAction == 15 ||
                endAction == 16) {
              sendFeccAction(FeccBar.this, 14);
            } else if (pressActionCode == 20 ||
                pressActionCode == 21 ||
                endAction == 22 ||
                endAction == 23) {
              sendFeccAction(FeccBar.this, 24);
            }
            break;
        }

        return true;
      }
    });
  }

  /**
   * bg is the circular drag area and pan is the icon moved over it; pressAction and endAction are
   * used only to pick the extra stop code on release.
   */
  public final void setupPanTouch(final ImageView bg, final ImageView pan,
      final int pressAction, final int endAction) {

    bg.setLongClickable(true);
    bg.setOnTouchListener(new OnTouchListener() {
      public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
            // Clearing all flags at touch start makes the first move in any direction send its
            // code.
            leftActive = rightActive = upActive = downActive = false;
            break;
          case MotionEvent.ACTION_MOVE:
            int pointers = event.getPointerCount();

            if (pointers < 1) {
              break;
            }

            panIcon.setImageResource(DrawableIds.fecc_middle_icon_press);
            // radius assumes bg is about as tall as it is wide; pointRadius is how far the icon's
            // centre may travel from bg's centre.
            int radius = bg.getWidth() / 2;
            int pointRadius = radius - (pan.getWidth() / 2);
            float circleX = bg.getPivotX();
            float circleY = bg.getPivotY();
            float eventX = event.getX(0);
            float eventY = event.getY(0);

            // Offsets are taken from (radius, radius), the centre in bg's own coordinates, while
            // the direction tests use bg's pivot, which is the view centre unless a pivot was set.
            float diffX = eventX - radius;
            float diffY = eventY - radius;

            float absDiffX = Math.abs(diffX);
            float absDiffY = Math.abs(diffY);
            // Right and down fire only near the far edge, while left and up fire once the finger
            // crosses the centre. With bg 200 wide and pan 60 wide, right needs eventX > 100 + 100
            // - 30 = 170, but left needs only eventX < 100.
            if ((eventX > (circleX + radius - pan.getWidth() / 2) && absDiffX > absDiffY && xEnabled)) {
              controlBg.setVisibility(VISIBLE);
              controlBgRight.setVisibility(VISIBLE);
              controlBgLeft.setVisibility(GONE);
              controlBgUp.setVisibility(GONE);
              controlBgDown.setVisibility(GONE);

              if (!rightActive) {
                leftActive = upActive = downActive = false;
                rightActive = true;
                sendFeccAction(FeccBar.this, 13);
              }
            } else if ((eventX < circleX && absDiffX > absDiffY && xEnabled)) {
              controlBg.setVisibility(VISIBLE);
              controlBgLeft.setVisibility(VISIBLE);
              controlBgRight.setVisibility(GONE);
              controlBgUp.setVisibility(GONE);
              controlBgDown.setVisibility(GONE);

              if (!leftActive) {
                rightActive = upActive = downActive = false;
                leftActive = true;
                sendFeccAction(FeccBar.this, 12);
              }
            } else if ((eventY > (circleY + radius - pan.getWidth() / 2) && absDiffY > absDiffX && yEnabled)) {
              controlBg.setVisibility(VISIBLE);
              controlBgLeft.setVisibility(GONE);
              controlBgRight.setVisibility(GONE);
              controlBgUp.setVisibility(GONE);
              controlBgDown.setVisibility(VISIBLE);

              if (!downActive) {
                upActive = leftActive = rightActive = false;
                downActive = true;
                sendFeccAction(FeccBar.this, 21);
              }
            } else if (eventY < circleY && absDiffY > absDiffX && yEnabled) {
              controlBg.setVisibility(VISIBLE);
              controlBgUp.setVisibility(VISIBLE);
              controlBgLeft.setVisibility(GONE);
              controlBgRight.setVisibility(GONE);
              controlBgDown.setVisibility(GONE);
              if (!upActive) {
                rightActive = downActive = leftActive = false;
                upActive = true;
                sendFeccAction(FeccBar.this, 20);
              }
            }

            // r is the finger's distance from the centre, and the extra 25 px lets the icon go
            // slightly past pointRadius. With radius 100 and pan 60, pointRadius is 70 + 25 = 95.
            // A finger at (200, 100) gives r = 100 > 95, circleXX = 100 + 100 * 95 / 100 = 195, x
            // = 195 - 30 + 15 = 180 and y = 100 - 30 = 70.
            double r = Math.sqrt(diffX * diffX + diffY * diffY);
            pointRadius += 25;
            if (r > pointRadius) {
              // keep the pan icon on the edge of the allowed circle
              float circleXX = radius + diffX * pointRadius / (float) r;
              float circleYY = radius + pointRadius * diffY / (float) r;
              if (xEnabled) {
                pan.setX(circleXX - pan.getWidth() / 2 + 15);
              }
              if (yEnabled) {
                pan.setY(circleYY - pan.getWidth() / 2);
              }
            } else {
              if (xEnabled) {
                pan.setX(eventX - pan.getWidth() / 2);
              }
              if (yEnabled) {
                pan.setY(eventY - pan.getWidth() / 2);
              }
            }
            invalidate();
            break;
          case MotionEvent.ACTION_POINTER_UP:
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            // Release sends both stop codes, then possibly one more by group; since each send is
            // prefixed with 24 and 14, the listener receives several stops in a row.
            rightActive = leftActive = upActive = downActive = false;
            panIcon.setImageResource(DrawableIds.fecc_middle_icon);
            resetPan(FeccBar.this);
            sendFeccAction(FeccBar.this, 14);
            sendFeccAction(FeccBar.this, 24);

            if (pressAction == 12 ||
                pressAction == 13 ||
                endAction == 15 ||
                endAction == 16) {
              sendFeccAction(FeccBar.this, 14);
            } else if (pressAction == 20 ||
                pressAction == 21 ||
                endAction == 22 ||
                endAction == 23) {
              sendFeccAction(FeccBar.this, 24);
            }
            break;
          default:
            break;
        }

        return true;
      }
    });
  }

  /**
   * ObjectAnimator on "x" and "y" changes translation, not layout position, so getLeft and getTop
   * still give the icon's resting place to animate back to. The base background stays visible and
   * all four direction highlights are hidden.
   */
  public static void resetPan(final FeccBar panel) {
    ObjectAnimator anim = null;
    float x = (int) panel.panIcon.getLeft();
    float y = (int) panel.panIcon.getTop();

    anim = ObjectAnimator.ofFloat(panel.panIcon, "x", x);
    anim.setDuration(100);
    anim.start();

    anim = ObjectAnimator.ofFloat(panel.panIcon, "y", y);
    anim.setDuration(100);
    anim.start();

    panel.controlBg.setVisibility(View.VISIBLE);
    panel.controlBgUp.setVisibility(View.GONE);
    panel.controlBgDown.setVisibility(View.GONE);
    panel.controlBgRight.setVisibility(View.GONE);
    panel.controlBgLeft.setVisibility(View.GONE);
  }

  /**
   * Each action is preceded by 24 then 14, so action 13 reaches the listener as 24, 14, 13.
   */
  public static void sendFeccAction(final FeccBar panel, final int action) {
    if (panel.listener != null) {
      //先停止当前动作再发送新的指令
      panel.listener
          .onUserAction(24, null);
      panel.listener.onUserAction(14, null);
      panel.listener.onUserAction(action, null);
    }
  }

  /**
   * Right and down aim at the button's far edge minus the icon size plus 30 px; left and up use
   * the button's own x or y. Any other button yields 0.
   */
  public final float calcPanTarget(ImageButton button) {
    float dest = 0;
    if (button == rightButton) {
      dest = rightButton.getRight() - panIcon.getWidth() + 30;
    } else if (button == leftButton) {
      dest = leftButton.getX();
    } else if (button == upButton) {
      dest = upButton.getY();
    } else if (button == downButton) {
      dest = downButton.getBottom() - panIcon.getHeight() + 30;
    }
    return dest;
  }

  public void setFECCButtonVisible(boolean visible) {
    if (controlLayout != null) {
      // INVISIBLE rather than GONE keeps the pad's space in the layout.
      controlLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
  }

  /** Which directions the pan pad sends: x turns, y tilts. */
  public void setXyDirEnable(boolean xEnabled, boolean yEnabled) {
    this.xEnabled = xEnabled;
    this.yEnabled = yEnabled;
  }

  public void setFeccListener(UserActionListener listener) {
    this.listener = listener;
  }

  public void setZoomInOutVisible(boolean visible) {
    // If either zoom icon is missing, the up and down button images are left unchanged as well.
    if (zoomInIcon == null || zoomOutIcon == null) {
      return;
    }
    zoomOutIcon.setVisibility(visible ? VISIBLE : INVISIBLE);
    zoomInIcon.setVisibility(visible ? VISIBLE : INVISIBLE);

    if (upButton != null && downButton != null) {
      if (visible) {
        upButton.setImageResource(DrawableIds.fecc_up);
        downButton.setImageResource(DrawableIds.fecc_down);
      } else {
        upButton.setImageResource(DrawableIds.fecc_up_disabled);
        downButton.setImageResource(DrawableIds.fecc_down_disabled);
      }
    }
  }
}
