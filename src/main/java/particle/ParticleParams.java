package particle;

import geometry.Vector2;

/**
 * Motion of one particle: its velocity in pixels per second and the swirl terms that turn it
 * around the origin.
 */
public final class ParticleParams {
    public Vector2 velocity;
    public float swirlForce;
    public float swirlScale;
}
