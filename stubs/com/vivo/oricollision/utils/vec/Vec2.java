/*
 * Stand-in for the vendor physics library's 2D vector (com.vivo.oricollision, not served by any
 * registry). Plain x/y pair, converted to org.jbox2d.common.Vec2 where the adapter hands it on.
 */
package com.vivo.oricollision.utils.vec;

public class Vec2 {
    public float x;
    public float y;

    public Vec2() {
    }

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public org.jbox2d.common.Vec2 toJbox() {
        return new org.jbox2d.common.Vec2(x, y);
    }
}
