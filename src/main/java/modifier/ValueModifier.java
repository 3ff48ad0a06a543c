package modifier;

/**
 * Scales a particle's colour by a value read from the particle: source 1 is x, 2 is y, anything
 * else the remaining life. Inside (min, max) the colour becomes the start colour times
 * (value - min) / range * scale + offset.
 */
public class ValueModifier {
    public final int source;
    public final float min;
    public final float max;
    public final float range;
    public final float scale;
    public final float offset;

    public ValueModifier(int source, float min, float max, float scale, float offset) {
        this.source = source;
        this.min = min;
        this.max = max;
        this.range = max - min;
        this.scale = scale;
        this.offset = offset;
    }
}
