/*
 * Touch handler for the zoom-in control. It gives each event to the GestureDetector first. For
 * events the detector did not consume, it reports action 38 when the finger lifts or the gesture
 * is cancelled.
 */
package app.ui.control;

import android.log.L;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.jalrovik.sdk.sample.view.FeccBar;

public class ZoomInTouchListener implements View.OnTouchListener {
  public final FeccBar bar;
  public final GestureDetector detector;

  public ZoomInTouchListener(FeccBar bar, GestureDetector detector) {
    this.bar = bar;
    this.detector = detector;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {

    if (detector.onTouchEvent(event)){
      return true;
    }

    // Masking drops the pointer index bits, so multi-touch variants still compare equal to the
    // plain action constants.
    int action = event.getAction() & MotionEvent.ACTION_MASK;
    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      L.i("FeccBar", "createZoomInGestureDetector ACTION_UP...");
      if (bar.listener != null) {
        bar.listener.onUserAction(38, null);
      }
    }

    // Always consumes the event, so the view keeps receiving the rest of the gesture through to
    // the final lift.
    return true;
  }
}
