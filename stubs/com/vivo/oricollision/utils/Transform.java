/*
 * Stand-in for the vendor physics library's transform (com.vivo.oricollision): a position in p and
 * a rotation kept as in org.jbox2d.common.Rot.
 */
package com.vivo.oricollision.utils;

import com.vivo.oricollision.utils.vec.Vec2;

import org.jbox2d.common.Rot;

public class Transform {
    public final Vec2 p = new Vec2();
    public final Rot q = new Rot();

    /** Sets the rotation in radians. */
    public void setRotation(float angle) {
        q.set(angle);
    }

    /** Sets the rotation in degrees. */
    public void a(float degrees) {
        setRotation(degrees * 0.017453292f);
    }
}
