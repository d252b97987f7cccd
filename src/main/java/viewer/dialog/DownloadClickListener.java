/*
 * Click handler for the download row of PictureOptionsDialog. It reaches the PictureFragment
 * through the dialog's host. When that fragment belongs to a PicAndVideoViewerActivity, it passes
 * the item at the fragment's currentIndex to confirmDownload. The dialog is dismissed either way.
 */
package viewer.dialog;

import android.view.View;

import com.rallefen.ihpatient.picturevideoviewer.activity.PicAndVideoViewerActivity;
import com.rallefen.ihpatient.picturevideoviewer.bean.PicOrVideoItemBean;
import com.rallefen.ihpatient.picturevideoviewer.fragment.PictureFragment;

import picture.listener.PictureFragmentHolder;

public class DownloadClickListener implements View.OnClickListener {
    public final PictureOptionsDialog dialog;

    public DownloadClickListener(PictureOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        // The dialog must have been built with a PictureFragmentHolder as host; any other
        // PictureOptionsHost makes this cast throw ClassCastException.
        PictureFragmentHolder host = (PictureFragmentHolder) this.dialog.host;
        PictureFragment fragment = host.fragment;
        // A detached fragment returns null from getActivity(), which fails the instanceof check
        // and skips the download.
        if (fragment.getActivity() instanceof PicAndVideoViewerActivity) {
            PicAndVideoViewerActivity pictureViewerActivity = (PicAndVideoViewerActivity) fragment.getActivity();
            PicOrVideoItemBean currentPic = fragment.picOrVideoBean.getPicOrVideoList().get(fragment.currentIndex);
            pictureViewerActivity.confirmDownload(currentPic);
        }
        dialog.dismiss();
    }
}
