package structs;

import java.util.HashMap;

/**
 * Values looked up by name.
 */
public final class NamedMap<V> extends HashMap<String, V> {
}
