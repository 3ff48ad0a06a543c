package spring;

/**
 * Position and velocity of a spring.
 */
public final class SpringState {
    /**
     * Both fields start at 0, so a new state sits at position 0 with no motion.
     */
    public double velocity;
    public double position;
}
