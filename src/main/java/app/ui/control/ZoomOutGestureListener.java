/*
 * Gesture callbacks for a FeccBar zoom-out control. A long press is passed to the bar's listener
 * as user action 35 and a confirmed single tap as action 37. Both are skipped when that listener
 * is null.
 */
package app.ui.control;

import android.log.L;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jalrovik.sdk.sample.view.FeccBar;

public class ZoomOutGestureListener extends GestureDetector.SimpleOnGestureListener {

  public final FeccBar bar;

  public ZoomOutGestureListener(FeccBar bar) {
    this.bar = bar;
  }

  @Override
  public void onLongPress(MotionEvent e) {
    L.i("FeccBar", "createZoomOutGestureDetector onLongPress...");
    if (bar.listener != null) {
      bar.listener.onUserAction(35, null);
    }
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    L.i("FeccBar", "createZoomOutGestureDetector onSingleTapConfirmed...");
    if (bar.listener != null) {
      bar.listener.onUserAction(37, null);
    }
    // Marks the confirmed tap as handled.
    return true;
  }
}
