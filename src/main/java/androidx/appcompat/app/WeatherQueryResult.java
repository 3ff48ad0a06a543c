package androidx.appcompat.app;

/**
 * Result of a weather SDK query (the obfuscator placed it in this package). code is 0 for success
 * and 3 when no city is found; data holds the Map of index to WeatherInfo on success.
 */
public final class WeatherQueryResult {
    public int code;
    public Object data;

    @Override
    public final String toString() {
        return "WeatherResult{code=" + this.code + ", data=" + this.data + '}';
    }
}
