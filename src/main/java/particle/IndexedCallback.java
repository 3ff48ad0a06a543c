package particle;

/**
 * A physics callback the particle renderer runs before each frame, switched on its index.
 */
public interface IndexedCallback {
}
