/*
 * Click handler for the right row of PictureOptionsDialog. It casts the dialog's host to
 * PictureFragmentHolder, calls n(90) on that fragment's ivPic, then dismisses the dialog.
 */
package viewer.dialog;

import android.view.View;

import com.rallefen.ihpatient.picturevideoviewer.fragment.PictureFragment;

import picture.listener.PictureFragmentHolder;

public class RotateRightClickListener implements View.OnClickListener {
    public final PictureOptionsDialog dialog;

    public RotateRightClickListener(PictureOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        PictureFragmentHolder host = (PictureFragmentHolder)this.dialog.host;
        PictureFragment fragment = host.fragment;
        fragment.ivPic.n(90);
        dialog.dismiss();
    }
}
