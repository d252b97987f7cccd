/*
 * Wraps a PictureFragment in an object of the host type that PictureOptionsDialog expects, keeping
 * the fragment in a final field.
 */
package picture.listener;

import com.rallefen.ihpatient.picturevideoviewer.fragment.PictureFragment;

import viewer.dialog.PictureOptionsDialog;

public class PictureFragmentHolder implements PictureOptionsDialog.PictureOptionsHost
{
    public final PictureFragment fragment;

    public PictureFragmentHolder(PictureFragment f)
    {
        fragment = f;
    }


}
