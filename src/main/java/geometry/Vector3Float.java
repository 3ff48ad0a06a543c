package geometry;

/**
 * A float triple for camera vectors.
 */
public final class Vector3Float {
    public float x;
    public float y;
    public float z;

    public Vector3Float(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
