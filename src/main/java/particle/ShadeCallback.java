package particle;

/**
 * A listener that the particle renderer asks, for each moving particle of its emitter, whether the
 * particle has reached the ground and gets a physics body.
 */
public interface ShadeCallback {
}
