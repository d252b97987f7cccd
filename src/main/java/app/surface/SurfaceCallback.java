/*
 * Callbacks a Surface owner makes to its listener when the Surface is created, resized, updated
 * and about to be destroyed.
 */
package app.surface;

import android.view.Surface;

public interface SurfaceCallback {

    /**
     * 在surface创建之后调用
     */
    void onSurfaceCreated(Surface surface);

    /**
     * surface的大小发生改变时调用
     */
    void onSurfaceChanged(Surface surface, int width, int height);

    /**
     * surface更新时回调
     */
    void onSurfaceUpdate(Surface surface);

    /**
     * 在surface要被销毁时回调
     */
    void onSurfaceDestroy(Surface surface);
}
