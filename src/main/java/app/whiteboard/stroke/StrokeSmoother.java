/*
 * Turns a stream of touch points into short curve segments whose ends sit at midpoints between
 * neighbouring points, so consecutive segments meet. New points wait in pendingPoints.
 * fillSegments takes enough of them for a 4-point segment, or for a 3- or 2-point tail once the
 * stroke is closed. It moves the used points into strokePoints and leaves the next pending point
 * in place as the look-ahead for the end midpoint. anchorBack records how far back in strokePoints
 * the previous segment's last control point lies, so the next segment can start at the matching
 * midpoint.
 */
package app.whiteboard.stroke;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StrokeSmoother {
    /**
     * RGBA order: full red, no green or blue, full alpha.
     */
    public static final float[] DEFAULT_COLOR = {1.0f, 0.0f, 0.0f, 1.0f};

    public float[] colorValues;
    /**
     * -1 marks that no timestamp has been recorded yet.
     */
    public long lastTimestamp;
    public boolean closed;
    /**
     * Synchronized wrappers, so single add, remove and get calls on these lists are atomic across
     * threads.
     */
    public List<Point> strokePoints = Collections.synchronizedList(new ArrayList<Point>());
    public List<Point> pendingPoints = Collections.synchronizedList(new ArrayList<Point>());
    public ArrayList<Vec2f> segments;
    public List<Point> drawnPoints = null;
    public boolean dirty;
    public int capacity;
    /**
     * 1 or 2: the offset from the end of strokePoints to the point whose midpoint with the next
     * point started or ended the last segment.
     */
    private int anchorBack = 1;

    public StrokeSmoother(float[] values, int size){
        this.colorValues = values;
        this.capacity = size;
        this.lastTimestamp = -1;
        this.closed = false;
        this.segments = new ArrayList<Vec2f>(3);
        this.drawnPoints = new ArrayList<Point>(4);
        this.dirty = false;
    }

    public StrokeSmoother() {
        this(DEFAULT_COLOR, 200);
    }

    /**
     * 判断点是否可用
     */
    public boolean hasReadyPoints() {
        // Matches fillSegments' branch conditions. An open stroke needs 5 pending points to start
        // (4 used plus a look-ahead) and 4 to continue (3 used plus a look-ahead); once closed, 2
        // points, or 1 after earlier segments, are enough to flush the tail.
        return (strokePoints.isEmpty() && pendingPoints.size() > 4) ||
                (!strokePoints.isEmpty() && pendingPoints.size() > 3) ||
                (closed && ((strokePoints.isEmpty() && pendingPoints.size() >= 2) ||
                        (!strokePoints.isEmpty() && pendingPoints.size() >= 1)));
    }

    /**
     * Writes up to 4 points into the caller's array, which must hold at least 4, and returns how
     * many are valid: 4, 3 or 2, or 0 when nothing is ready.
     */
    public synchronized int fillSegments(Point[] segments) {
        int output_size = 0;
        Point segment0;
        Point segment3;
        if (strokePoints.isEmpty() && pendingPoints.size() > 4) {
            segments[0] = pendingPoints.remove(0);
            segments[1] = pendingPoints.remove(0);
            segments[2] = pendingPoints.remove(0);
            segments[3] = pendingPoints.remove(0);
            output_size = 4;
            // After the four moves, the third point sits second from the end of strokePoints, and
            // the next segment's start midpoint is taken from it.
            anchorBack = 2;
            // The look-ahead is read, not removed, so it stays pending and opens the next segment.
            segment0 = pendingPoints.get(0);
            moveToDrawn(segments[0]);
            moveToDrawn(segments[1]);
            moveToDrawn(segments[2]);
            moveToDrawn(segments[3]);

            // Integer division truncates. For example, a third point at (10,0) and a look-ahead at
            // (20,10) give the end point (15,5).
            int cx = (segments[2].x + segment0.x) / 2;
            int cy = (segments[2].y + segment0.y) / 2;
            segment3 = new Point(cx, cy);

            segments[3] = segment3;
        } else if (!strokePoints.isEmpty() && pendingPoints.size() > 3) {
            // This is the same point the previous segment used for its end midpoint, so this
            // segment's start equals that end and the curve has no gap.
            Point segment_anchor = strokePoints.get(strokePoints.size() - 2);
            segments[1] = pendingPoints.remove(0);
            output_size = 4;
            anchorBack = 2;
            int cx = (segment_anchor.x + segments[1].x) / 2;
            int cy = (segment_anchor.y + segments[1].y) / 2;
            Point segment0new = new Point(cx, cy);

            segments[0] = segment0new;
            segments[2] = pendingPoints.remove(0);
            segments[3] = pendingPoints.remove(0);
            Point segmentnew3 = pendingPoints.get(0);
            moveToDrawn(segments[1]);
            moveToDrawn(segments[2]);
            moveToDrawn(segments[3]);
            cx = (segments[2].x + segmentnew3.x) / 2;
            cy = (segments[2].y + segmentnew3.y) / 2;
            segment3 = new Point(cx, cy);

            segments[3] = segment3;
        } else if (closed) {
            // Closed stroke with nothing drawn yet and 3 or more pending points: two points are
            // drawn and the segment ends at the midpoint of the 2nd and 3rd.
            if (strokePoints.isEmpty() && pendingPoints.size() > 2) {
                segments[0] = pendingPoints.remove(0);
                segments[1] = pendingPoints.remove(0);
                segments[2] = pendingPoints.get(0);
                output_size = 3;
                // Only two points were drawn, so the last one, the middle control, is the anchor
                // for any later segment.
                anchorBack = 1;
                moveToDrawn(segments[0]);
                moveToDrawn(segments[1]);
                int cx = (segments[1].x + segments[2].x) / 2;
                int cy = (segments[1].y + segments[2].y) / 2;
                segment3 = new Point(cx, cy);

                segments[2] = segment3;
            } else if (!strokePoints.isEmpty() && pendingPoints.size() > 1) {
                // Here the anchor is the drawn point that ended the previous segment, which
                // depends on the branch that drew it.
                Point segment_anchor = strokePoints.get(strokePoints.size() - anchorBack);
                segments[1] = pendingPoints.remove(0);
                output_size = 3;
                // Only one point is drawn here, so the anchor for the next call is the last drawn
                // point.
                anchorBack = 1;
                int cx = (segment_anchor.x + segments[1].x) / 2;
                int cy = (segment_anchor.y + segments[1].y) / 2;
                Point segment0new = new Point(cx, cy);

                segments[0] = segment0new;
                segments[2] = pendingPoints.get(0);
                moveToDrawn(segments[1]);
                cx = (segments[1].x + segments[2].x) / 2;
                cy = (segments[1].y + segments[2].y) / 2;
                segment0 = new Point(cx, cy);

                segments[2] = segment0;
            } else if (strokePoints.isEmpty() && pendingPoints.size() > 1) {
                segments[0] = pendingPoints.remove(0);
                segments[1] = pendingPoints.remove(0);
                output_size = 2;
                moveToDrawn(segments[0]);
                moveToDrawn(segments[1]);
            } else if (!strokePoints.isEmpty() && pendingPoints.size() >= 1) {
                output_size = 2;
                Point segment_anchor = strokePoints.get(strokePoints.size() - anchorBack);
                segments[1] = pendingPoints.remove(0);
                segments[0] = new Point((segment_anchor.x + segments[1].x) / 2, (segment_anchor.y + segments[1].y) / 2);
                moveToDrawn(segments[1]);
            }
        }

        return output_size;
    }

    /**
     * List.remove(Object) drops the first pending element equal to the point, if there is one. A
     * point already removed by index is found again only when another pending point has equal
     * coordinates, and that one is then dropped.
     */
    public void moveToDrawn(Point point) {
        pendingPoints.remove(point);
        strokePoints.add(point);
    }

}
