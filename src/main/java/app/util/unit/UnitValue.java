/*
 * Exposes a shared instance, UNIT, and every instance prints the same fixed text.
 */
package app.util.unit;

// Unit: "kotlin.Unit" value.
public final class UnitValue {
    public static final UnitValue UNIT = new UnitValue();

    @Override
    public final String toString() {
        return "kotlin.Unit";
    }
}
