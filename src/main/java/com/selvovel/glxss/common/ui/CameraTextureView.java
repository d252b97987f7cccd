/*
 * TextureView that wraps its SurfaceTexture in a Surface once it is available and forwards the
 * created, size-changed, destroyed and updated events to an optional SurfaceCallback.
 * setAspectRatio stores a width-to-height ratio and requests a remeasure, and onMeasure then
 * shrinks one dimension so the content area matches that ratio. The Surface exists only between
 * the available and destroyed callbacks, and getSurface returns null outside that window.
 */
package com.selvovel.glxss.common.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import app.surface.SurfaceCallback;

public class CameraTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    public SurfaceCallback surfaceCallback;
    public Surface surface;
    /**
     * Values of zero or below leave onMeasure passing the parent's specs through unchanged, and -1
     * marks that no ratio was set.
     */
    public double aspectRatio = -1.0D;

    public CameraTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setSurfaceTextureListener(this);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.aspectRatio > 0.0D) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int originWidth = width;
            int originHeight = height;
            int horizontalPadding = this.getPaddingLeft() + this.getPaddingRight();
            int verticalPadding = this.getPaddingTop() + this.getPaddingBottom();
            width = originWidth - horizontalPadding;
            height = originHeight - verticalPadding;
            double viewAspectRatio = (double) width / (double) height;
            // With ratio 16/9 and a 1000x1000 content area the difference is 0.778, so height
            // becomes 562 and width stays 1000; differences within 1% keep the parent's specs.
            double aspectDifference = this.aspectRatio / viewAspectRatio - 1.0D;
            if (Math.abs(aspectDifference) > 0.01D) {
                if (aspectDifference > 0.0D) {
                    height = (int) ((double) width / this.aspectRatio);
                } else {
                    width = (int) ((double) height * this.aspectRatio);
                }

                // Padding is added back so that the exact specs cover the whole view and not just
                // the content area.
                width += horizontalPadding;
                height += verticalPadding;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public Surface getSurface() {
        return this.surface;
    }

    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        this.surface = new Surface(surfaceTexture);
        if (this.surfaceCallback != null) {
            this.surfaceCallback.onSurfaceCreated(this.surface);
        }

    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (this.surfaceCallback != null) {
            // This passes the Surface made in onSurfaceTextureAvailable, and no new Surface is
            // created on resize.
            this.surfaceCallback.onSurfaceChanged(this.surface, width, height);
        }

    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (this.surfaceCallback != null) {
            this.surfaceCallback.onSurfaceDestroy(this.surface);
        }

        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }

        // Returning true lets TextureView release the SurfaceTexture along with the Surface
        // wrapper released here.
        return true;
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        if (this.surfaceCallback != null) {
            this.surfaceCallback.onSurfaceUpdate(this.surface);
        }

    }

    public void setAspectRatio(double aspectRatio) {
        // Zero is accepted and, like the initial -1, turns off ratio fitting; requestLayout runs
        // only when the value actually changes.
        if (aspectRatio < 0.0D) {
            throw new IllegalArgumentException();
        } else {
            if (this.aspectRatio != aspectRatio) {
                this.aspectRatio = aspectRatio;
                this.requestLayout();
            }

        }
    }

    public void setSurfaceCallback(SurfaceCallback surfaceCallback) {
        this.surfaceCallback = surfaceCallback;
    }
}
