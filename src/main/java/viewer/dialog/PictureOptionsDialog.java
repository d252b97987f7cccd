/*
 * Dialog anchored at the bottom of the screen that offers rotate left, rotate right, download,
 * delete and cancel actions for a picture. The constructor inflates the layout and sizes the
 * window to full screen width and content height. It shows the download row only when canDownload
 * is true and the delete row only when deleteFlag is 1. It then wires each row to a listener that
 * holds this dialog. The listeners read host back from the dialog to reach the picture fragment.
 */
package viewer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.rallefen.eypatient.R;

public class PictureOptionsDialog extends Dialog {
    public Context context;
    public LinearLayout leftLayout;
    public LinearLayout rightLayout;
    public LinearLayout downloadLayout;
    public LinearLayout deleteLayout;
    public LinearLayout cancelLayout;
    /**
     * The dialog never uses host itself; the rotate and download listeners cast it to
     * PictureFragmentHolder.
     */
    public PictureOptionsHost host;
    public boolean canDownload;//是否可以下载
    /**
     * Any value other than 1, such as 0 or 2, hides the delete row.
     */
    public int deleteFlag;//为1时可以删除

    public PictureOptionsDialog(Context context, PictureOptionsHost host, boolean canDownload, int deleteFlag) {
        super(context, R.style.DialogWindowStyle);
        this.context = context;
        this.host = host;
        this.canDownload = canDownload;
        this.deleteFlag = deleteFlag;

        setContentView(R.layout.dialog_picture_viewer);

        Window win = this.getWindow();
        win.setGravity(Gravity.BOTTOM);
        // The context must be an Activity, or this cast throws; its WindowManager supplies the
        // display width used below.
        WindowManager wm = ((Activity) context).getWindowManager();
        Display display = wm.getDefaultDisplay();
        LayoutParams lp = win.getAttributes();
        // 高度自适应内容
        lp.height = LayoutParams.WRAP_CONTENT;
        // 宽度为屏幕宽度
        lp.width = display.getWidth();
        win.setAttributes(lp);
        //找控件
        leftLayout = (LinearLayout) findViewById(R.id.layout_left);
        rightLayout = (LinearLayout) findViewById(R.id.layout_right);
        downloadLayout = (LinearLayout) findViewById(R.id.layout_download);
        deleteLayout = (LinearLayout) findViewById(R.id.layout_delete);
        cancelLayout = (LinearLayout) findViewById(R.id.layout_cancle);
        //判断下载是否可见
        if (canDownload) {
            downloadLayout.setVisibility(View.VISIBLE);
        } else {
            downloadLayout.setVisibility(View.GONE);
        }
        //判断删除是否可见
        if (this.deleteFlag == 1) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
        //监听
        leftLayout.setOnClickListener(new RotateLeftClickListener(this));
        // Each row gets its own listener holding this dialog, through which it dismisses the
        // dialog and reaches host.
        rightLayout.setOnClickListener(new RotateRightClickListener(this));
        downloadLayout.setOnClickListener(new DownloadClickListener(this));
        deleteLayout.setOnClickListener(new DeleteClickListener(this));
        cancelLayout.setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Marker interface with no methods; it only types the host field and constructor argument.
     */
    public interface PictureOptionsHost {

    }
}
