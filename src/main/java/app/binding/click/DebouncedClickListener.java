package app.binding.click;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

  /**
   * This flag is static, so one accepted click blocks clicks on every view using this class until
   * the posted reset runs.
   */
  public static boolean enabled = true;

  /**
   * Implement this in your subclass instead of onClick
   * @param v The view that was clicked
   */
  public abstract void onDebouncedClick(View v);

  @Override
  public final void onClick(View v) {
    if (enabled) {
      enabled = false;
      // clicks are accepted again once the posted task has run
      v.post(() -> enabled = true);

      onDebouncedClick(v);
    }
  }
}
