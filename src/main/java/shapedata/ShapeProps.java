package shapedata;

import org.json.JSONObject;

/**
 * The attributes of one shape entry of the body template: a circle's "x", "y" and "r", or a
 * polygon's "points", a comma-separated list of x,y pairs relative to the bitmap size.
 */
public final class ShapeProps {
    public final JSONObject node;
    public final String points;

    public ShapeProps(JSONObject node) {
        this.node = node;
        this.points = node.optString("points", null);
    }

    /** A missing attribute reads as 0. */
    public float getFloat(String key) {
        return (float) node.optDouble(key, 0.0);
    }
}
