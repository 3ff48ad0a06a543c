package annotation;

/**
 * Marks members that another program calls by name (here: the settings-search index methods),
 * so they keep their names.
 */
public @interface KeepApi {
}
