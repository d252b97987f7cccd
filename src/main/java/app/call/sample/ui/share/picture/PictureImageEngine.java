/*
 * Loads the Matisse picker's thumbnails through Glide, each sized to a square of the requested
 * side and centre-cropped.
 */
package app.call.sample.ui.share.picture;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * The photo picker's thumbnails, drawn by Glide.
 */
public class PictureImageEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri) {
        // A resize of 200 gives a 200 by 200 picture filling the view.
        Glide.with(context).load(uri).apply(new RequestOptions().override(resize, resize).centerCrop()).into(imageView);
    }
}
