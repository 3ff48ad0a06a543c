package geometry;

/**
 * A polygon as x,y pairs. points holds the local vertices; transformed is the output buffer that
 * the owner fills with the moved and scaled vertices.
 */
public final class VertexList {
    public final float[] points;
    public float[] transformed;

    public VertexList(float[] points) {
        this.points = points;
    }
}
