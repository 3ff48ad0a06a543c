package geometry;

import com.vivo.oricollision.math.RandomXS128;

/**
 * Shared random source of the geometry helpers.
 */
public final class MathUtil {
    public static final RandomXS128 random = new RandomXS128();

    private MathUtil() {
    }
}
