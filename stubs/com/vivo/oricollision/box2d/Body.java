/*
 * Stand-in for the vendor physics library's body (com.vivo.oricollision) over
 * org.jbox2d.dynamics.Body. getVec3 is the vendor call that returns x, y and the angle in one
 * vector.
 */
package com.vivo.oricollision.box2d;

import com.vivo.oricollision.utils.vec.Vec2;
import com.vivo.oricollision.utils.vec.Vec3;

public class Body {
    public final org.jbox2d.dynamics.Body body;

    Body(org.jbox2d.dynamics.Body body) {
        this.body = body;
    }

    public void createFixture(FixtureDef def) {
        body.createFixture(def.toJbox());
    }

    public boolean isActive() {
        return body.isActive();
    }

    public void setActive(boolean active) {
        body.setActive(active);
    }

    public boolean isAwake() {
        return body.isAwake();
    }

    public Vec2 getPosition() {
        org.jbox2d.common.Vec2 position = body.getPosition();
        return new Vec2(position.x, position.y);
    }

    public float getAngle() {
        return body.getAngle();
    }

    public Vec3 getVec3() {
        org.jbox2d.common.Vec2 position = body.getPosition();
        return new Vec3(position.x, position.y, body.getAngle());
    }

    public void setLinearVelocity(float x, float y) {
        body.setLinearVelocity(new org.jbox2d.common.Vec2(x, y));
    }

    public void setLinearDamping(float damping) {
        body.setLinearDamping(damping);
    }
}
