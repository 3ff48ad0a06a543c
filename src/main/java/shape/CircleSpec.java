package shape;

import com.vivo.oricollision.box2d.CircleShape;
import com.vivo.oricollision.utils.vec.Vec2;

import shapedata.ShapeProps;

/**
 * Holds a circle shape and a radius scaled by the given density.
 */
public final class CircleSpec {
    public final CircleShape circle = new CircleShape();
    public final float radius;

    public CircleSpec(ShapeProps shapeProps, float density) {
        new Vec2();
        // The position attributes are read but not applied to the shape.
        shapeProps.getFloat("x");
        shapeProps.getFloat("y");
        // Radius is scaled by density: r 10 with density 2 gives 20.
        this.radius = shapeProps.getFloat("r") * density;
    }
}
