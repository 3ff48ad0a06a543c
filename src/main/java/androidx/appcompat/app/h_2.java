package androidx.appcompat.app;

/**
 * Result of a weather SDK query (the obfuscator placed it under this name). b is the result code,
 * 0 for success and 3 when no city is found; c holds the Map of index to WeatherInfo on success.
 */
public final class h_2 {
    public int b;
    public Object c;

    @Override
    public final String toString() {
        return "WeatherResult{code=" + this.b + ", data=" + this.c + '}';
    }
}
