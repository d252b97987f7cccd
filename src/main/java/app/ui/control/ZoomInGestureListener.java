/*
 * Gesture callbacks for a FeccBar zoom-in control. A long press is passed to the bar's listener as
 * user action 34 and a confirmed single tap as action 36. Both are skipped when that listener is
 * null.
 */
package app.ui.control;

import android.log.L;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jalrovik.sdk.sample.view.FeccBar;

public class ZoomInGestureListener extends GestureDetector.SimpleOnGestureListener {

  public final FeccBar bar;

  public ZoomInGestureListener(FeccBar bar) {
    this.bar = bar;
  }

  @Override
  public void onLongPress(MotionEvent e) {
    L.i("FeccBar", "createZoomInGestureDetector onLongPress...");
    if (bar.listener != null) {
      bar.listener.onUserAction(34, null);
    }
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    L.i("FeccBar", "createZoomInGestureDetector onSingleTapConfirmed...");
    if (bar.listener != null) {
      bar.listener.onUserAction(36, null);
    }
    // Marks the confirmed tap as handled.
    return true;
  }
}
