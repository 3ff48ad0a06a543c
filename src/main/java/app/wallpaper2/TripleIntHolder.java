/*
 * Plain mutable holder of three int fields, each zero on construction.
 */
package app.wallpaper2;

public final class TripleIntHolder {
    public int primary;
    public int secondary;
    public int tertiary;

    public TripleIntHolder() {
    }
}
