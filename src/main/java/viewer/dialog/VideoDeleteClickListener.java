/*
 * Click handler for the delete row of VideoOptionsDialog, whose constructor sets no visibility on
 * that row.
 */
package viewer.dialog;

import android.view.View;

public class VideoDeleteClickListener implements View.OnClickListener {
    public final VideoOptionsDialog dialog;

    public VideoDeleteClickListener(VideoOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        // 删除无其他操作，仅关闭弹窗
        dialog.dismiss();
    }
}
