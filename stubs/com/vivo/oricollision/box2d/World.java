/*
 * Stand-in for the vendor physics library's world (com.vivo.oricollision; on the device a native
 * library, liborienginecollision) over the pure-Java org.jbox2d.dynamics.World.
 */
package com.vivo.oricollision.box2d;

import com.vivo.oricollision.utils.vec.Vec2;

public class World {
    public final org.jbox2d.dynamics.World world;

    public World(Vec2 gravity, boolean doSleep) {
        world = new org.jbox2d.dynamics.World(gravity.toJbox());
        world.setAllowSleep(doSleep);
    }

    public Body createBody(BodyDef def) {
        return new Body(world.createBody(def.toJbox()));
    }

    public void destroyBody(Body body) {
        world.destroyBody(body.body);
    }

    public void step(float timeStep, int velocityIterations, int positionIterations) {
        world.step(timeStep, velocityIterations, positionIterations);
    }

    /** Destroys every body; the world can not be stepped with bodies afterwards. */
    public void dispose() {
        org.jbox2d.dynamics.Body body = world.getBodyList();
        while (body != null) {
            org.jbox2d.dynamics.Body next = body.getNext();
            world.destroyBody(body);
            body = next;
        }
    }
}
