/*
 * Holds the shared physics World with velocity and position iteration counts both fixed at 8, plus
 * a batch manager typed to ColliderEntity. ColliderEntity creates its bodies through this world.
 */
package app.physics;

import com.vivo.oricollision.box2d.World;
import com.vivo.oricollision.physics.EntityWrapperBatchManager;
import com.vivo.oricollision.utils.vec.Vec2;

public final class PhysicsWorld {

   public final World world;
    public final int velocityIterations;
    public final int positionIterations;
    public final EntityWrapperBatchManager<ColliderEntity> batchManager = new EntityWrapperBatchManager<>();
    public boolean dirty = false;
    public boolean locked = false;

    // World is the pure-Java Box2D adapter, so no native collision library is loaded.

    public PhysicsWorld(Vec2 gravity) {
        this.world = new World(gravity, true);
        this.velocityIterations = 8;
        this.positionIterations = 8;
    }
}
