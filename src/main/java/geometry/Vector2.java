package geometry;

/**
 * A mutable x/y pair used for particle positions, velocities and sizes. kind tells the two uses
 * apart: 1 for points and velocities, 0 for sizes.
 */
public final class Vector2 {
    public float x;
    public float y;
    public final int kind;

    public Vector2(float x, float y, int kind) {
        this.x = x;
        this.y = y;
        this.kind = kind;
    }
}
