package shapedata;

import structs.ParsedNode;

/**
 * The attributes of one shape entry of the body template: a circle's "x", "y" and "r", or a
 * polygon's "points", a comma-separated list of x,y pairs relative to the bitmap size.
 */
public final class ShapeProps {
    public final ParsedNode node;
    public final String points;

    public ShapeProps(ParsedNode node) {
        this.node = node;
        this.points = node.getString("points", null);
    }

    /** A missing attribute reads as 0. */
    public float getFloat(String key) {
        return node.getFloat(key, 0.0f);
    }
}
