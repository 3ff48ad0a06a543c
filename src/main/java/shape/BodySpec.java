package shape;

import com.vivo.oricollision.box2d.BodyDef;

import structs.ObjectArray;

/**
 * One named body of the body template: its definition and its fixtures.
 */
public final class BodySpec {
    public final BodyDef bodyDef = new BodyDef();
    public final ObjectArray<FixtureSpec> fixtures = new ObjectArray<>();
}
