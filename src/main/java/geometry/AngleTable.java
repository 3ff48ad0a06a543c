package geometry;

/**
 * Sine lookup table over a full turn in 16384 steps: index 4096 is a quarter turn. Indices are
 * masked with 0x3fff.
 */
public final class AngleTable {
    public static final float[] values = new float[0x4000];

    static {
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) Math.sin(i * Math.PI * 2.0 / values.length);
        }
    }

    private AngleTable() {
    }
}
