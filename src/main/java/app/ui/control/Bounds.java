/*
 * Mutable rectangle of four integer edge coordinates. Callers set the edges at construction,
 * replace all four at once through setBounds, or write each public field directly.
 */
package app.ui.control;

public class Bounds {
    /**
     * Left bounds position.
     */
    public int left;
    /**
     * Top bounds position.
     */
    public int top;
    /**
     * Right bounds position.
     */
    public int right;
    /**
     * Bottom bounds position.
     */
    public int bottom;

    public Bounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
