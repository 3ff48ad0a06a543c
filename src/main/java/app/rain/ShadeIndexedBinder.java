/*
 * Pairs a SnowRenderer with an int index as an IndexedCallback; it has no methods beyond the
 * constructor.
 */
package app.rain;

import particle.IndexedCallback;

public final class ShadeIndexedBinder implements IndexedCallback {

    public final int index;
    public final SnowRenderer renderer;

    public ShadeIndexedBinder(SnowRenderer renderer, int index) {
        this.index = index;
        this.renderer = renderer;
    }
}
