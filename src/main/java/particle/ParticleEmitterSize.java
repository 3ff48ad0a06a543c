package particle;

/**
 * Start speed of an emitter's particles in pixels per second: width is the base speed and height
 * the random spread around it.
 */
public final class ParticleEmitterSize {
    public float width;
    public float height;
}
