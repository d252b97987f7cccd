/*
 * Turns touches into strokes and paints every stroke on a white view in the order strokeCache
 * keeps. A gesture builds one Stroke, which joins strokeCache on its first move. When the finger
 * lifts with at least two points, the stroke also joins localStrokes and goes out as JSON. Every
 * change ends with requestRender, which only invalidates the view.
 */
package com.jalrovik.sdk.sample.share.whiteboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.jalrovik.sdk.sample.share.whiteboard.message.LineMessage;
import com.jalrovik.sdk.sample.share.whiteboard.message.PenType;
import com.valvirex.util.JsonUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.call.ui.AppStrings;
import app.whiteboard.stroke.StrokeSmoother;

/**
 * The shared whiteboard's drawing surface. No renderer is rebuilt: the strokes, smoothed by
 * StrokeSmoother, are drawn on a plain view. The user's strokes (localStrokes) go to the message
 * listener as the whiteboard's messages when the finger lifts, the far end's (remoteStrokes) come
 * in as messages; strokeCache holds all of them in drawing order. A touch that draws nothing is a
 * tap on the whiteboard's cell.
 */
public class WhiteBoardTextureView extends View {

    /** Takes the whiteboard's messages for the far end. */
    public interface MessageListener {
        void onWhiteboardMessage(String message);
    }

    /** A stroke: its tool, its points and the smoothed path through them. */
    public static class Stroke {
        public final PenType pen;
        public final List<Integer> points = new ArrayList<>();
        /**
         * Fed each point as it arrives; smooth drains the segments it has ready into path, which
         * onDraw paints.
         */
        final StrokeSmoother smoother;
        final Path path = new Path();
        /**
         * A reused buffer that fillSegments fills for each segment; smooth reads as many entries
         * as the returned count.
         */
        final Point[] segment = new Point[4];

        Stroke(PenType pen) {
            this.pen = pen;
            this.smoother = new StrokeSmoother(pen.color, 200);
        }

        void add(int x, int y) {
            points.add(x);
            points.add(y);
            smoother.pendingPoints.add(new Point(x, y));
            smooth();
        }

        /**
         * Marks the smoother closed and runs smooth once more, so segments that become ready only
         * on closing still reach the path.
         */
        void end() {
            smoother.closed = true;
            smooth();
        }

        /** Adds the segments that the smoother has ready to the path. */
        private void smooth() {
            while (smoother.hasReadyPoints()) {
                int count = smoother.fillSegments(segment);
                if (count == 0) {
                    return;
                }
                // The first segment starts the path; each later one is joined to it by a straight
                // line to its first point.
                if (path.isEmpty()) {
                    path.moveTo(segment[0].x, segment[0].y);
                } else {
                    path.lineTo(segment[0].x, segment[0].y);
                }
                // Four points make a cubic curve, three a quadratic, and any other count a
                // straight line to the second point.
                if (count == 4) {
                    path.cubicTo(segment[1].x, segment[1].y, segment[2].x, segment[2].y, segment[3].x, segment[3].y);
                } else if (count == 3) {
                    path.quadTo(segment[1].x, segment[1].y, segment[2].x, segment[2].y);
                } else {
                    path.lineTo(segment[1].x, segment[1].y);
                }
            }
        }
    }

    public final WhiteBoardCell cell;
    public final List<Stroke> localStrokes = new ArrayList<>();
    public final List<Stroke> remoteStrokes = new ArrayList<>();
    /**
     * A LinkedHashSet keeps insertion order, which is drawing order, and lets each move add the
     * stroke under the finger again without a duplicate.
     */
    public final Set<Stroke> strokeCache = new LinkedHashSet<>();
    public boolean clearCanvas;
    public MessageListener messageListener;
    public PenType currentLocalPenType = PenType.OPAQUE;
    /**
     * The stroke under the finger, null between gestures.
     */
    private Stroke drawing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WhiteBoardTextureView(Context context, WhiteBoardCell cell) {
        super(context);
        this.cell = cell;
        setContentDescription(context.getString(AppStrings.white_board));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setCurrentLocalPenType(PenType penType) {
        currentLocalPenType = penType;
    }

    public void requestRender() {
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The new stroke is not in strokeCache yet, so a touch that never moves is never
                // drawn.
                drawing = new Stroke(currentLocalPenType);
                drawing.add((int) event.getX(), (int) event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing != null) {
                    drawing.add((int) event.getX(), (int) event.getY());
                    strokeCache.add(drawing);
                    requestRender();
                }
                return true;
            case MotionEvent.ACTION_UP:
                Stroke stroke = drawing;
                drawing = null;
                // Four ints are two points, so a gesture needs at least one move to count as a
                // stroke; a lift with no stroke in progress is also a tap, and removing null
                // changes nothing.
                if (stroke == null || stroke.points.size() < 4) {
                    strokeCache.remove(stroke);
                    cell.onTapped(event);
                    return true;
                }
                stroke.end();
                localStrokes.add(stroke);
                requestRender();
                if (messageListener != null) {
                    // The boxed point list is copied into an int array for LineMessage, in x, y
                    // order.
                    int[] points = new int[stroke.points.size()];
                    for (int i = 0; i < points.length; i++) {
                        points[i] = stroke.points.get(i);
                    }
                    messageListener.onWhiteboardMessage(JsonUtil.toJson(new LineMessage(stroke.pen, points)));
                }
                return true;
            default:
                return true;
        }
    }

    /** The far end's message: a stroke is drawn, a clear wipes the board. */
    public void onRemoteMessage(String message) {
        LineMessage line = JsonUtil.toObject(message, LineMessage.class);
        if (line.type == LineMessage.TYPE && line.pen != null && line.points != null) {
            Stroke stroke = new Stroke(line.pen);
            // Points are read in pairs; with an odd length the last value is skipped, so 5 values
            // give two points.
            for (int i = 0; i + 1 < line.points.length; i += 2) {
                stroke.add(line.points[i], line.points[i + 1]);
            }
            stroke.end();
            remoteStrokes.add(stroke);
            strokeCache.add(stroke);
        } else if (line.type == 2) {
            localStrokes.clear();
            remoteStrokes.clear();
            strokeCache.clear();
        }
        requestRender();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        // Strokes paint over earlier ones in order, so the eraser's opaque white covers what lies
        // under it on the white background.
        for (Stroke stroke : strokeCache) {
            float[] color = stroke.pen.color;
            // Pen colours are stored as RGBA in 0..1 and are reordered into the alpha-first float
            // form that Color.argb takes.
            paint.setColor(Color.argb(color[3], color[0], color[1], color[2]));
            paint.setStrokeWidth(stroke.pen.width);
            canvas.drawPath(stroke.path, paint);
        }
    }
}
