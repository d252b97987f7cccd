/*
 * Acts on a storage permission result. When granted, it opens the image picker for exactly one
 * image, with camera and preview on and cropping and compression off. When refused, it passes the
 * activity and the storage permission string to u2.
 */
package app.chat.callback;

import android.support.v4.media.session.MediaSessionCompat;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.chat.activity.ChatActivity;

import io.reactivex.functions.Consumer;

public class GalleryPermissionConsumer implements Consumer {

    public final ChatActivity activity;

    public GalleryPermissionConsumer(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object granted) {
        // The value must be a Boolean; a null would throw when unboxed.
        if ((Boolean) granted) {
            // forResult(300) returns the pick to the activity's onActivityResult with request code
            // 300, so the handler there must match that code.
            PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).maxSelectNum(1).isShowYt(false).minSelectNum(1).imageSpanCount(3).selectionMode(1).previewImage(true).previewVideo(true).isCamera(true).isZoomAnim(true).sizeMultiplier(0.5f).setOutputCameraPath("/CustomPath").enableCrop(false).compress(false).recordVideoSecond(60).isVideoSingleSelect(true).isVideoCompress(true).minVideoLengthCompress(20).maxVideoLengthCompress(200).forResult(300);
        } else {
            MediaSessionCompat.u2(activity, R.string.permi_storage);
        }
    }
}
