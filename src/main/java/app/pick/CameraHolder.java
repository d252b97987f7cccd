/*
 * Holds the photo pick activity so that event handlers, which receive it as a CameraCallback, can
 * reach its pick parameters and picker.
 */
package app.pick;

import app.pick.callback.CameraCallback;

/**
 * 回调
 */
public class CameraHolder implements CameraCallback {
    public final PhotoPickActivity activity;

    public CameraHolder(PhotoPickActivity activity) {
        this.activity = activity;
    }
}
