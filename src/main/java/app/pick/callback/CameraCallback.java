package app.pick.callback;

/**
 * Marker type. PictureEventHandler casts whatever is registered to CameraHolder.
 */
public interface CameraCallback {
}
