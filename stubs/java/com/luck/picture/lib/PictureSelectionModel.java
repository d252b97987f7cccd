/*
 * Collects gallery options through setters that each store one field and return this, so the calls
 * chain. forResult then copies the media kind, both counts, the selection mode and the video-alone
 * flag into intent extras and starts PictureSelectorActivity from the selector's activity. Options
 * changed after forResult do not reach a gallery that is already open.
 */
package com.luck.picture.lib;

import android.content.Intent;

/**
 * Stand-in for PictureSelector's PictureSelectionModel (the app's customised 2.x build is not
 * served): the gallery's options, set in a chain, then forResult opens the stand-in gallery.
 * The stand-in lists and returns files only: it honours the media kind, the selection mode and the
 * minimum and maximum count; camera, crop, compression and preview options are kept but not acted
 * on.
 */
public final class PictureSelectionModel {
    public static final String EXTRA_MIME_TYPE = "picture.mimeType";
    public static final String EXTRA_MAX = "picture.maxSelectNum";
    public static final String EXTRA_MIN = "picture.minSelectNum";
    public static final String EXTRA_MODE = "picture.selectionMode";
    public static final String EXTRA_VIDEO_SINGLE = "picture.videoSingleSelect";
    /** Selection modes. */
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    public final PictureSelector selector;
    public int mimeType;
    public int maxSelectNum = 9;
    public int minSelectNum = 0;
    public int imageSpanCount = 4;
    public int selectionMode = MULTIPLE;
    public boolean showYt;
    public boolean previewImage;
    public boolean previewVideo;
    public boolean camera;
    public boolean zoomAnim;
    public float sizeMultiplier = 1f;
    public String outputCameraPath;
    public boolean enableCrop;
    public boolean compress;
    public int recordVideoSecond;
    public boolean videoSingleSelect;
    public boolean videoCompress;
    public int minVideoLengthCompress;
    public int maxVideoLengthCompress;
    public int aspectRatioX;
    public int aspectRatioY;
    public boolean freeStyleCropEnabled;
    public boolean showCropFrame;
    public boolean showCropGrid;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        this.imageSpanCount = imageSpanCount;
        return this;
    }

    /** 1 single, 2 multiple. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    /** Whether the multiple-choice list shows its "all" folder entry; the stand-in has one list. */
    public PictureSelectionModel isShowYt(boolean showYt) {
        this.showYt = showYt;
        return this;
    }

    public PictureSelectionModel previewImage(boolean previewImage) {
        this.previewImage = previewImage;
        return this;
    }

    public PictureSelectionModel previewVideo(boolean previewVideo) {
        this.previewVideo = previewVideo;
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        this.camera = camera;
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        this.zoomAnim = zoomAnim;
        return this;
    }

    public PictureSelectionModel sizeMultiplier(float sizeMultiplier) {
        this.sizeMultiplier = sizeMultiplier;
        return this;
    }

    public PictureSelectionModel setOutputCameraPath(String outputCameraPath) {
        this.outputCameraPath = outputCameraPath;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int recordVideoSecond) {
        this.recordVideoSecond = recordVideoSecond;
        return this;
    }

    /** A video is picked alone: choosing one ends the selection with just that video. */
    public PictureSelectionModel isVideoSingleSelect(boolean videoSingleSelect) {
        this.videoSingleSelect = videoSingleSelect;
        return this;
    }

    public PictureSelectionModel isVideoCompress(boolean videoCompress) {
        this.videoCompress = videoCompress;
        return this;
    }

    public PictureSelectionModel minVideoLengthCompress(int seconds) {
        this.minVideoLengthCompress = seconds;
        return this;
    }

    public PictureSelectionModel maxVideoLengthCompress(int seconds) {
        this.maxVideoLengthCompress = seconds;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        this.aspectRatioX = x;
        this.aspectRatioY = y;
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        this.freeStyleCropEnabled = freeStyleCropEnabled;
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean showCropFrame) {
        this.showCropFrame = showCropFrame;
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean showCropGrid) {
        this.showCropGrid = showCropGrid;
        return this;
    }

    /** Opens the gallery; the picked media come back to onActivityResult under requestCode. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(selector.activity, PictureSelectorActivity.class);
        intent.putExtra(EXTRA_MIME_TYPE, mimeType);
        intent.putExtra(EXTRA_MAX, maxSelectNum);
        intent.putExtra(EXTRA_MIN, minSelectNum);
        intent.putExtra(EXTRA_MODE, selectionMode);
        intent.putExtra(EXTRA_VIDEO_SINGLE, videoSingleSelect);
        selector.activity.startActivityForResult(intent, requestCode);
    }
}
