/*
 * Mutable 2D float vector with value equality. normalize scales the vector in place to unit length
 * and returns the same object. For the zero vector, float division gives NaN instead of throwing,
 * so the catch does not run and NaN components are returned.
 */
package app.whiteboard.stroke;

public class Vec2f {
    public float x, y;

    public Vec2f(float _x, float _y) {
        x = _x;
        y = _y;
    }

    public Vec2f normalize() {
        // For example, (3,4) has size 5 and becomes (0.6,0.8).
        float size = (float) Math.sqrt((float) (x * x + y * y));
        try {
            x /= size;
            y /= size;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return this;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        boolean equal = false;
        if (object instanceof Vec2f) {
            Vec2f other = (Vec2f) object;
            if (other.x == this.x && other.y == this.y) equal = true;
        }
        return equal;
    }

    @Override
    public String toString() {
        return new StringBuilder("Vec2f [x=").append(x).append(", y=").append(y).append("]").toString();
    }
}
