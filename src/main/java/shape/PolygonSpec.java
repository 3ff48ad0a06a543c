/*
 * Builds polygon data from ShapeProps. It parses the comma-separated points string into floats,
 * scales them by the density vector and wraps the result in a VertexList next to a new, empty
 * PolygonShape.
 */
package shape;

import com.vivo.oricollision.box2d.PolygonShape;
import com.vivo.oricollision.utils.vec.Vec2;

import geometry.VertexList;

import shapedata.ShapeProps;

public final class PolygonSpec {
    public final PolygonShape polygon;
    public final VertexList vertices;

    public PolygonSpec(ShapeProps shapeProps, Vec2 density) {
        // Whitespace around commas is dropped. For example, "1, 2" with density (2, 3) gives [2,
        // 6]. An empty or non-numeric entry makes Float.parseFloat throw NumberFormatException.
        String[] entries = shapeProps.points.split("\\s*,\\s*");
        float[] values = new float[entries.length];
        for (int i = 0; i < entries.length; i++) {
            values[i] = Float.parseFloat(entries[i].trim());
        }
        // Even indices are x coordinates, odd indices are y coordinates.
        float[] points = new float[values.length];
        for (int i2 = 0; i2 < values.length; i2++) {
            if (i2 % 2 == 0) {
                points[i2] = values[i2] * density.x;
            } else {
                points[i2] = values[i2] * density.y;
            }
        }
        this.polygon = new PolygonShape();
        this.vertices = new VertexList(points);
    }
}
