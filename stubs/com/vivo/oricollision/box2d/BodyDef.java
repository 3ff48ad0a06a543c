/*
 * Stand-in for the vendor physics library's body definition (com.vivo.oricollision), with its
 * nested body type as in libGDX's Box2D port.
 */
package com.vivo.oricollision.box2d;

import com.vivo.oricollision.utils.vec.Vec2;

public class BodyDef {
    public enum BodyType {
        StaticBody(org.jbox2d.dynamics.BodyType.STATIC),
        DynamicBody(org.jbox2d.dynamics.BodyType.DYNAMIC);

        final org.jbox2d.dynamics.BodyType type;

        BodyType(org.jbox2d.dynamics.BodyType type) {
            this.type = type;
        }
    }

    public BodyType type = BodyType.StaticBody;
    public final Vec2 position = new Vec2();
    public float angle = 0.0f;

    org.jbox2d.dynamics.BodyDef toJbox() {
        org.jbox2d.dynamics.BodyDef def = new org.jbox2d.dynamics.BodyDef();
        def.type = type.type;
        def.position.set(position.x, position.y);
        def.angle = angle;
        return def;
    }
}
