/*
 * Keeps one BoostClient, created once when the class loads, in a static field.
 */
package boost;

public abstract class CacheHolder {

    public final static BoostClient holder = new BoostClient();
}
