/*
 * Wires a dial-pad layout to a display text view and a listener. Lifting a finger from a key view
 * appends that key's label and reports it. A long press on the 0 key appends '+' and on the * key
 * appends '.' instead. The longPressed flag links the two paths: a long click sets it so the
 * touch-up that follows adds no digit, and every touch-up clears it.
 */
package app.ui.control;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.call.ui.IdRes;
import app.call.ui.KeyInputListener;

import java.util.logging.Logger;

/**
 * 拨号键盘
 *
 */
public class DtmfKeypadView implements View.OnTouchListener,
        View.OnLongClickListener {

  private final static Logger logger = Logger.getLogger(DtmfKeypadView.class
          .getName());

  public boolean longPressed;

  public final View rootView;
  public final TextView dtmfText;

  public interface DialPadListener {
    void onKeyInput(String key);
  }

  public final DialPadListener listener;
  /**
   * Maps each key view id to the text that key contributes. The constructor fills it.
   */
  public SparseArray<String> keyLabels = new SparseArray<String>();

  public DtmfKeypadView(View rootView, DialPadListener listener) {
    this.rootView = rootView;
    this.listener = listener;
    dtmfText = (TextView) this.rootView.findViewById(IdRes.dtmf_text);

    int[] buttonIds = {IdRes.dtmf_0, IdRes.dtmf_1, IdRes.dtmf_2, IdRes.dtmf_3,
            IdRes.dtmf_4, IdRes.dtmf_5, IdRes.dtmf_6, IdRes.dtmf_7, IdRes.dtmf_8,
            IdRes.dtmf_9, IdRes.dtmf_0, IdRes.dtmf_p, IdRes.dtmf_s};

    for (int id : buttonIds) {
      this.rootView.findViewById(id).setOnTouchListener(this);
    }

    this.rootView.findViewById(IdRes.dtmf_0).setOnLongClickListener(this);
    this.rootView.findViewById(IdRes.dtmf_s).setOnLongClickListener(this);

    keyLabels.put(IdRes.dtmf_0, "0");
    keyLabels.put(IdRes.dtmf_1, "1");
    keyLabels.put(IdRes.dtmf_2, "2");
    keyLabels.put(IdRes.dtmf_3, "3");
    keyLabels.put(IdRes.dtmf_4, "4");
    keyLabels.put(IdRes.dtmf_5, "5");
    keyLabels.put(IdRes.dtmf_6, "6");
    keyLabels.put(IdRes.dtmf_7, "7");
    keyLabels.put(IdRes.dtmf_8, "8");
    keyLabels.put(IdRes.dtmf_9, "9");
    keyLabels.put(IdRes.dtmf_s, "*");
    keyLabels.put(IdRes.dtmf_p, "#");
  }

  @Override
  public boolean onLongClick(View v) {
    if (v.getId() == IdRes.dtmf_0) {
      dtmfText.setText(dtmfText.getText() + "+");
      // The listener is cast to KeyInputListener before use, so it must implement that interface
      // as well as DialPadListener.
      if (listener != null) {
        ((KeyInputListener) listener).onKeyInput("+");
      }
      longPressed = true;
    }

    if (v.getId() == IdRes.dtmf_s) {
      dtmfText.setText(dtmfText.getText() + ".");
      if (listener != null) {
        ((KeyInputListener) listener).onKeyInput(".");
      }
      longPressed = true;
    }
    // Reports the long click as handled for both keys it is attached to.
    return true;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      // Only TextView keys add text, and never on the touch-up that ends a long press.
      if (view instanceof TextView && !longPressed) {
        String key = keyLabels.get(view.getId());

        // Ellipsizes the combined text at its start to fit the view's current width, so the newest
        // digits stay visible. For example, if "0123456789" plus "5" is too wide, leading
        // characters are replaced by an ellipsis.
        CharSequence ellipsizeCharSequence = TextUtils.ellipsize(dtmfText
                        .getText() + key, dtmfText.getPaint(), dtmfText.getWidth(),
                TextUtils.TruncateAt.START);
        dtmfText.setText(ellipsizeCharSequence);
        if (listener != null) {
          ((KeyInputListener) listener).onKeyInput(key);
        }
      }
      // Cleared on every touch-up, so only the press that fired the long click is skipped.
      longPressed = false;
      view.performClick();
    }
    // Returning false lets the view's own touch handling run, and the view's long-click detection
    // depends on that.
    return false;
  }
}
