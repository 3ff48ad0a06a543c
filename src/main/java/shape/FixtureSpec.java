package shape;

import com.vivo.oricollision.box2d.FixtureDef;

import structs.ObjectArray;

/**
 * One fixture of a template body: its definition plus a circle, polygons, or both.
 */
public final class FixtureSpec {
    public final FixtureDef fixtureDef = new FixtureDef();
    public CircleSpec circle;
    public ObjectArray<PolygonSpec> polygons;
}
