/*
 * Click handler for the delete row of PictureOptionsDialog, which shows that row only when
 * deleteFlag is 1.
 */
package viewer.dialog;

import android.view.View;

public class DeleteClickListener implements View.OnClickListener {
    public final PictureOptionsDialog dialog;

    public DeleteClickListener(PictureOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        // 删除无其他操作，仅关闭弹窗
        dialog.dismiss();
    }
}
