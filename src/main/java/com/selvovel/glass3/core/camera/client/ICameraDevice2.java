/*
 * Declares the preview camera handle that openCamera2 returns, taking its preview target as a
 * Surface, SurfaceHolder or SurfaceTexture.
 */
package com.selvovel.glass3.core.camera.client;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

public interface ICameraDevice2 extends ICameraBase {

    void setPreviewDisplay(Surface surface) throws CameraException;

    void setPreviewDisplay(SurfaceHolder surfaceHolder) throws CameraException;

    void setPreviewDisplay(SurfaceTexture texture) throws CameraException;

}
