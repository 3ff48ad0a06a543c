// Stands in for the vendor physics engine's configuration (its "OriEngine_" logs): only the debug
// switch that CompatUtils.getSystemPropertyWithLog reads. Off unless a caller turns it on.
package engine;

public final class EngineConfig {
    public static boolean debug;

    private EngineConfig() {
    }
}
