/*
 * Wraps one physics body for a Particle owner. The constructor builds a BodyDef from the given
 * pixel position, angle and body type, creates the body in the PhysicsWorld's world, and fills a
 * Transform with the unscaled position and angle. Positions are divided by 128 on the way into the
 * world, so x=256 becomes 2.0.
 */
package app.physics;

import com.vivo.oricollision.box2d.Body;
import com.vivo.oricollision.box2d.BodyDef;
import com.vivo.oricollision.box2d.FixtureDef;
import com.vivo.oricollision.utils.Transform;
import com.vivo.oricollision.utils.vec.Vec2;

import java.util.HashMap;

import particle.Particle;

public final class ColliderEntity {
    public final Body body;
    public final float x, y, angle, scale;
    public final FixtureDef fixtureDef;
    public final Particle owner;
    public final Transform transform = new Transform();
    public final boolean active = true;
    public final boolean awake = true;
    /**
     * Not assigned before the constructor runs, so each entity builds its own BodyDef rather than
     * sharing one.
     */
    public BodyDef bodyDef;

    public ColliderEntity(Particle owner, float x, float y, float angle,
                          FixtureDef fixtureDef, BodyDef.BodyType bodyType, PhysicsWorld physicsWorld) {
        new HashMap<>();
        this.owner = owner;
        this.x = x;
        this.y = y;
        this.angle = angle;
        this.fixtureDef = fixtureDef;
        this.scale = 128.0f;
        if(bodyDef == null){
            bodyDef = new BodyDef();
        }
        bodyDef.type = bodyType;
        // The body lives in scaled units while transform below keeps raw pixels, so the two
        // positions differ by the factor of 128.
        bodyDef.position.x = x / 128.0f;
        bodyDef.position.y = y / 128.0f;
        // degrees to radians
        bodyDef.angle = 0.017453292f * angle;
        // The BodyDef must be fully set before createBody, since the body takes its type, position
        // and angle from it.
        this.body = physicsWorld.world.createBody(bodyDef);
        Vec2 p = transform.p;
        p.x=x;
        p.y=y;
        transform.a(angle);
    }
}
