/*
 * Dialog anchored at the bottom of the screen with download, delete and cancel rows for a video
 * page. Like PictureOptionsDialog, it sizes the window to full screen width and content height. It
 * also wires each row to a listener that holds this dialog. It has no rotate rows and sets no
 * visibility, so every row keeps the visibility its layout gives it. VideoDownloadClickListener
 * expects host to be a VideoFragment.OptionsLauncher.HostImpl.
 */
package viewer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.rallefen.eypatient.R;

public class VideoOptionsDialog extends Dialog {
    public Context context;

    public LinearLayout downloadLayout;
    public LinearLayout deleteLayout;
    public LinearLayout cancelLayout;
    public VideoOptionsHost host;

    public VideoOptionsDialog(Context context, VideoOptionsHost host) {
        super(context, R.style.HMDialogStyleBottom);
        this.context = context;
        this.host = host;

        setContentView(R.layout.dialog_video_viewer);

        Window win = this.getWindow();
        win.setGravity(Gravity.BOTTOM);
        // The context must be an Activity, or this cast throws; its display width sets the dialog
        // width.
        WindowManager wm = ((Activity) context).getWindowManager();
        Display display = wm.getDefaultDisplay();
        LayoutParams lp = win.getAttributes();
        lp.height = LayoutParams.WRAP_CONTENT;
        // 宽度为屏幕宽度
        lp.width = display.getWidth();
        win.setAttributes(lp);
        //找控件
        downloadLayout = (LinearLayout) findViewById(R.id.layout_download);
        deleteLayout = (LinearLayout) findViewById(R.id.layout_delete);
        cancelLayout = (LinearLayout) findViewById(R.id.layout_cancle);
        //监听
        downloadLayout.setOnClickListener(new VideoDownloadClickListener(this));
        deleteLayout.setOnClickListener(new VideoDeleteClickListener(this));
        cancelLayout.setOnClickListener(new VideoCancelClickListener(this));
    }

    /**
     * Marker interface with no methods; it only types the host field and constructor argument.
     */
    public interface VideoOptionsHost {
    }
}
