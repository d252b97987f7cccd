package com.rallefen.ihpatient.picturevideoviewer.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import image.transform.TouchListener;
import image.transform.TwoFingerGesture;

/**
 * An ImageView that fits its picture in the view and, while allowTouch is set, zooms it (pinch or
 * double tap), pans it and turns it with two fingers. n(degrees) turns the picture about its
 * centre and fits it again. A tap is passed on as a click and a long press as a long click.
 */
public class PhotoView extends ImageView implements TouchListener {

    public static final float MAX_SCALE = 4f;
    public static final float DOUBLE_TAP_SCALE = 2.5f;

    /** Gestures act only while this is true; otherwise the view handles touches as an ImageView. */
    public boolean allowTouch;

    /** Turn of the fitted picture in degrees, a multiple of 90 when set through n. */
    public int rotateDegrees;

    /** Fits the turned picture in the view. */
    public Matrix baseMatrix = new Matrix();
    /** The user's zoom, pan and two-finger turn, applied after baseMatrix. */
    public Matrix suppMatrix = new Matrix();
    public Matrix drawMatrix = new Matrix();
    public RectF displayRect = new RectF();

    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    public TwoFingerGesture rotateGesture;
    /** Angle of the line through the first two pointers at the last move, in degrees. */
    public float lastAngle;
    public boolean rotating;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setScaleType(ScaleType.MATRIX);
        rotateGesture = new TwoFingerGesture(this);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                } else if (scale * factor < 1f) {
                    factor = 1f / scale;
                }
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target = scale < DOUBLE_TAP_SCALE - 0.01f ? DOUBLE_TAP_SCALE : 1f;
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress() || rotating) {
                    return false;
                }
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * Turns the picture by degrees (clockwise for a positive value) about its centre, and fits it
     * in the view again, which also ends any zoom.
     */
    public void n(int degrees) {
        rotateDegrees = (rotateDegrees + degrees) % 360;
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowTouch || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        trackRotation(event);
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            rotating = false;
            if (getScale() < 1f) {
                suppMatrix.reset();
                applyMatrix();
            }
        }
        return true;
    }

    /** Two-finger turn: follows the change of the angle of the line through the two pointers. */
    public void trackRotation(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastAngle = angleOf(event);
                    rotating = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rotating && event.getPointerCount() >= 2) {
                    float angle = angleOf(event);
                    float delta = angle - lastAngle;
                    // The line has no direction: a step across the vertical shows up as about 180.
                    if (delta > 90f) {
                        delta -= 180f;
                    } else if (delta < -90f) {
                        delta += 180f;
                    }
                    lastAngle = angle;
                    rotateGesture.gestureAngle += delta;
                    suppMatrix.postRotate(delta, (rotateGesture.firstX + rotateGesture.secondX) / 2,
                            (rotateGesture.firstY + rotateGesture.secondY) / 2);
                    applyMatrix();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                rotating = false;
                break;
        }
    }

    public float angleOf(MotionEvent event) {
        float slope = rotateGesture.computeSlope(event);
        if (Float.isNaN(slope)) {
            return lastAngle;
        }
        return (float) Math.toDegrees(Math.atan(slope));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    /** The scale type stays MATRIX: the fit is done here. */
    @Override
    public void setScaleType(ScaleType scaleType) {
    }

    /** Zoom relative to the fitted picture: 1 is fitted. */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /** Fits the turned picture in the view, centred, and drops the user's zoom and pan. */
    public void updateBaseMatrix() {
        if (baseMatrix == null) {
            return; // called from the super constructor, before the fields are set
        }
        Drawable drawable = getDrawable();
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        rotateGesture.gestureAngle = 0;
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            applyMatrix();
            return;
        }
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        baseMatrix.postTranslate(-width / 2, -height / 2);
        baseMatrix.postRotate(rotateDegrees);
        RectF turned = new RectF(0, 0, width, height);
        Matrix turn = new Matrix();
        turn.setRotate(rotateDegrees, width / 2, height / 2);
        turn.mapRect(turned);
        float scale = Math.min(viewWidth / turned.width(), viewHeight / turned.height());
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate(getPaddingLeft() + viewWidth / 2, getPaddingTop() + viewHeight / 2);
        applyMatrix();
    }

    /** Keeps the picture on screen, then shows base and user matrices together. */
    public void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(displayRect);
            float dx = boundsShift(displayRect.left, displayRect.right, getPaddingLeft(), getWidth() - getPaddingRight());
            float dy = boundsShift(displayRect.top, displayRect.bottom, getPaddingTop(), getHeight() - getPaddingBottom());
            if (dx != 0 || dy != 0) {
                suppMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
                displayRect.offset(dx, dy);
            }
        }
        setImageMatrix(drawMatrix);
    }

    /**
     * Shift that keeps a span [start, end] on the view span [min, max]: centred when it is
     * smaller, with no gap at either edge when it is larger.
     */
    public static float boundsShift(float start, float end, float min, float max) {
        if (end - start <= max - min) {
            return (min + max) / 2 - (start + end) / 2;
        }
        if (start > min) {
            return min - start;
        }
        if (end < max) {
            return max - end;
        }
        return 0;
    }
}
