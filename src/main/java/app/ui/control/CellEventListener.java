/*
 * Callback contract through which cell views report a selected video cell, touches on video and
 * whiteboard cells, entered text and panel clicks to a single handler.
 */
package app.ui.control;

import android.view.MotionEvent;
import android.view.View;

import com.jalrovik.sdk.sample.share.whiteboard.view.WhiteBoardCell;
import com.jalrovik.sdk.sample.view.VideoCell;

public interface CellEventListener {
  /**
   * VideoCell被选中
   */
  void onVideoCellSelected(VideoCell which);

  boolean onVideoCellTouched(MotionEvent event, VideoCell videoCell);

  /**
   * 白板 cell 触摸
   */
  boolean onWhiteBoardTouched(MotionEvent event, WhiteBoardCell whiteCell);

  void onTextEntered(String text);

  /**
   * 控制面板被点击
   */
  void onPanelClicked(View view);
}
