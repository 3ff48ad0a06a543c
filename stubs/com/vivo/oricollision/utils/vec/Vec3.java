/*
 * Stand-in for the vendor physics library's 3-float vector (com.vivo.oricollision). Body.getVec3
 * fills it with x, y and the angle in radians.
 */
package com.vivo.oricollision.utils.vec;

public class Vec3 {
    public float x;
    public float y;
    public float z;

    public Vec3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
