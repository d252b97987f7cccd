package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector's PictureMimeType (the app's customised 2.x build is not served):
 * the kinds of media a gallery lists.
 */
public final class PictureMimeType {
    public static final int ALL = 0;
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;

    public static int ofAll() {
        return ALL;
    }

    public static int ofImage() {
        return IMAGE;
    }

    public static int ofVideo() {
        return VIDEO;
    }
}
