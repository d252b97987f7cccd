/*
 * Abstract adapter with empty bodies for four CellEventListener callbacks, where
 * onWhiteBoardTouched returns false. Subclasses must still implement onVideoCellTouched.
 */
package app.ui.control;

import android.view.MotionEvent;
import android.view.View;

import com.jalrovik.sdk.sample.share.whiteboard.view.WhiteBoardCell;
import com.jalrovik.sdk.sample.view.VideoCell;

public abstract class EmptyCellEventListener implements CellEventListener {

  @Override
  public void onVideoCellSelected(VideoCell which) {

  }

  @Override
  public void onPanelClicked(View view) {

  }

  @Override
  public boolean onWhiteBoardTouched(MotionEvent event, WhiteBoardCell whiteCell) {
    return false;
  }

  @Override
  public void onTextEntered(String text) {
  }

}
