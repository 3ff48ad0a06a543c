/*
 * Stand-in for the vendor physics library's fixture definition (com.vivo.oricollision).
 */
package com.vivo.oricollision.box2d;

public class FixtureDef {
    public Shape shape;
    public float friction = 0.2f;
    public float restitution = 0.0f;
    public float density = 0.0f;

    org.jbox2d.dynamics.FixtureDef toJbox() {
        org.jbox2d.dynamics.FixtureDef def = new org.jbox2d.dynamics.FixtureDef();
        def.shape = shape == null ? null : shape.shape;
        def.friction = friction;
        def.restitution = restitution;
        def.density = density;
        return def;
    }
}
