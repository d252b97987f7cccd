/*
 * ViewGroup that hosts one child SurfaceView, created at construction, and registers itself for
 * that surface's holder callbacks. onLayout centres the child within the group's bounds, and
 * onMeasure sizes the group from its minimum size and the parent's specs. The surface callbacks
 * only add or remove the holder callback, and getCameraPreviewSize returns null.
 */
package com.selvovel.glxss.common.ui;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class CameraSurfaceView extends ViewGroup implements SurfaceHolder.Callback {
    public SurfaceHolder holder;
    public SurfaceView surfaceView;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurface(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSurface(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Both constructors call this, and the SurfaceView becomes child 0, which onLayout positions.
     */
    public final void initSurface(Context context) {
        surfaceView = new SurfaceView(context);
        addView(surfaceView);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Returns early when the bounds are unchanged or no child exists, leaving any earlier
        // layout in place.
        if (!changed || getChildCount() <= 0) {
            return;
        }
        View child = getChildAt(0);
        int width = r - l;
        int height = b - t;
        int previewSize = width * height;
        // surfaceViewSize equals previewSize, so the comparison below is false and the vertical
        // branch runs; there childHeight = width*height/width = height, so the child fills the
        // group, and 1280x720 bounds give the child 0,0,1280,720.
        int surfaceViewSize = previewSize;
        if (previewSize > surfaceViewSize) {
            surfaceViewSize = previewSize;
            int childWidth = surfaceViewSize / height;
            child.layout((width - childWidth) / 2, 0, (width + childWidth) / 2, height);
            return;
        }
        int childHeight = surfaceViewSize / width;
        child.layout(0, (height - childHeight) / 2, width, (height + childHeight) / 2);

    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
          // resolveSize takes the spec's size for EXACTLY, the smaller of the minimum and the spec
          // for AT_MOST, and the minimum for UNSPECIFIED.
          setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                  resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));

    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(this);
        }

    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (surfaceHolder.getSurface() == null) {
            return;
        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
        }
    }

    public Camera.Size getCameraPreviewSize() {
        return null;
    }



}
