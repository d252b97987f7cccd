package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Stand-in for Matisse's image engine type (Matisse is not served on Maven Central): how the
 * stand-in picker draws the thumbnail of one picture, resize pixels wide and high.
 */
public interface ImageEngine {
    void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri);
}
