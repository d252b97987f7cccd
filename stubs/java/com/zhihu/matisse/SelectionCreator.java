package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

/**
 * Stand-in for Matisse's SelectionCreator (Matisse is not served on Maven Central): the picker's
 * options, set in a chain, then forResult opens the stand-in picker. The image engine can't travel
 * in an intent, so it is held here for the picker that opens next.
 */
public final class SelectionCreator {
    public static final String EXTRA_MIME_TYPES = "matisse.mimeTypes";
    public static final String EXTRA_MAX = "matisse.maxSelectable";
    public static final String EXTRA_COUNTABLE = "matisse.countable";
    public static final String EXTRA_THUMBNAIL_SIZE = "matisse.thumbnailSize";
    public static final String EXTRA_ORIENTATION = "matisse.orientation";

    /** The engine of the picker that forResult opened last. */
    public static ImageEngine currentEngine;

    public final Matisse matisse;
    public final Set<MimeType> mimeTypes;
    public boolean countable;
    public int maxSelectable = 1;
    public int gridExpectedSize;
    public int orientation = -1;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    /** Whether the picker numbers the chosen pictures in the order they were picked. */
    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /** Wanted size of one grid cell in pixels; thumbnails are this size times thumbnailScale. */
    public SelectionCreator gridExpectedSize(int size) {
        this.gridExpectedSize = size;
        return this;
    }

    /** One of ActivityInfo.SCREEN_ORIENTATION_*. */
    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        this.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public void forResult(int requestCode) {
        currentEngine = imageEngine;
        ArrayList<String> types = new ArrayList<>();
        for (MimeType type : mimeTypes) {
            types.add(type.name());
        }
        Intent intent = new Intent(matisse.activity, MatisseActivity.class);
        intent.putStringArrayListExtra(EXTRA_MIME_TYPES, types);
        intent.putExtra(EXTRA_MAX, maxSelectable);
        intent.putExtra(EXTRA_COUNTABLE, countable);
        intent.putExtra(EXTRA_THUMBNAIL_SIZE, (int) (gridExpectedSize * thumbnailScale));
        intent.putExtra(EXTRA_ORIENTATION, orientation);
        matisse.activity.startActivityForResult(intent, requestCode);
    }
}
