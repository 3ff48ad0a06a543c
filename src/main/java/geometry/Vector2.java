package geometry;

/**
 * A mutable x/y pair used for particle positions, velocities and sizes. Callers pass kind 1 for
 * points and velocities and 0 for sizes; nothing reads it.
 */
public final class Vector2 {
    public float x;
    public float y;

    public Vector2(float x, float y, int kind) {
        this.x = x;
        this.y = y;
    }
}
