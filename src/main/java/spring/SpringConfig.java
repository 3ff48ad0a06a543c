package spring;

/**
 * SpringConfig holds the tension and friction constants for a spring.
 */
public final class SpringConfig {

    /**
     * Default configuration for a spring.
     */
    public static final SpringConfig DEFAULT = new SpringConfig(176, 26);

    /**
     * Creates a config from tension and friction coefficients.
     */
    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }


    public final double tension;
    /**
     * friction is mutable and DEFAULT is one shared instance. Changing DEFAULT's friction affects
     * every spring still using it, and each new ReboundSpring starts with it.
     */
    public double friction;

    @Override
    public final String toString() {

        return "tension,friction=[" + tension + "," + friction + "]stiffness,damping=[" +
                0.0 + "," + 0.0 + "]";
    }
}
