/*
 * Click handler for the download row of VideoOptionsDialog. It casts the dialog's host to
 * VideoFragment.OptionsLauncher.HostImpl and follows its this$1 and this$0 fields to the owning
 * VideoFragment. When that fragment's activity is a PicAndVideoViewerActivity, it hands the item
 * at currentIndex to confirmDownload. The dialog is then dismissed.
 */
package viewer.dialog;

import android.view.View;

import com.rallefen.ihpatient.picturevideoviewer.activity.PicAndVideoViewerActivity;
import com.rallefen.ihpatient.picturevideoviewer.bean.PicOrVideoItemBean;
import com.rallefen.ihpatient.picturevideoviewer.fragment.VideoFragment;

public class VideoDownloadClickListener implements View.OnClickListener {
    public final VideoOptionsDialog dialog;

    public VideoDownloadClickListener(VideoOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        // Any other VideoOptionsHost makes this cast throw ClassCastException.
        VideoFragment.OptionsLauncher.HostImpl host = (VideoFragment.OptionsLauncher.HostImpl) this.dialog.host;
        VideoFragment fragment = host.this$1.this$0;
        if (fragment.getActivity() instanceof PicAndVideoViewerActivity) {
            PicAndVideoViewerActivity videoViewerActivity = (PicAndVideoViewerActivity) fragment.getActivity();
            // currentIndex is the page position set by PicPagerAdapter.getItem, so this picks the
            // item shown on that page.
            PicOrVideoItemBean currentPic = fragment.picOrVideoBean.getPicOrVideoList().get(fragment.currentIndex);
            videoViewerActivity.confirmDownload(currentPic);
        }
        dialog.dismiss();
    }
}
